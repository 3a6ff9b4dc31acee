/*
 * Shows a selectable amount tile. initview stores the amount, picks the icon background and text
 * colour by comparing it with 52, and prints it after a ¥ sign. setSecletStatus keeps the check
 * icon's selected flag and drawable in step.
 */
package com.raltalix.qsapp.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.raltalix.qsapp.R;

public class SelectView extends RelativeLayout {
    @BindView(R.id.iv_hight_money)
    ImageView mIvHightMoney;
    @BindView(R.id.tv_hight)
    TextView mTvHight;
    @BindView(R.id.iv_select_hight)
    ImageView mIvSelectHight;
    private boolean isSelect = false;
    /**
     * Stays 0 until initview sets it; returned as is by getMoney.
     */
    private float money = 0;
    public SelectView(Context context) {
        super(context);
    }

    public SelectView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public static SelectView newInstance(Context context) {
        // Inflating with a null parent means the root's layout_ attributes are not applied until a
        // parent sets new params.
        return (SelectView) LayoutInflater.from(context).inflate(R.layout.select_view,null);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        ButterKnife.bind(this);
    }


    public void setSecletStatus(boolean isSelect){
        // getSelectStatus reads the icon's selected flag rather than this field, so the two match
        // only when changed through this method.
        this.isSelect = isSelect;
        mIvSelectHight.setSelected(isSelect);
        mIvSelectHight.setImageResource(isSelect?R.drawable.select_true_icon:R.drawable.select_false);
    }
    public boolean getSelectStatus(){
        return mIvSelectHight.isSelected();
    }

    public void initview(float money){
        this.money = money;
        // 51.9 takes the red drawable and yellow text, while 52 and above take the other drawable
        // and red text; the label reads like "¥52.0" because the float is concatenated.
        if(money<52){
            mIvHightMoney.setBackgroundResource(R.drawable.ic_add_friend_red);
            mTvHight.setTextColor(Color.argb(255,255,243,38));

        }else{
            mIvHightMoney.setBackgroundResource(R.drawable.ic_add_friend_glod);
            mTvHight.setTextColor(Color.argb(255,243,28,40));
        }
        mTvHight.setText("¥"+money);
    }

    public float getMoney(){
        return money;
    }
}
