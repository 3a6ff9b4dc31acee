/*
 * Shows up to three icons from a three-character code, one character per ImageView. '0' hides an
 * icon, while '1', '2' or '3' shows it with the m, l or xl drawable. ButterKnife binds the icons
 * in onFinishInflate, so setRelation needs the view inflated from its layout first.
 */
package com.raltalix.qsapp.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.raltalix.qsapp.R;

public class RelationView extends LinearLayout {
    @BindView(R.id.relation1)
    ImageView relation1Icon;
    @BindView(R.id.relation2)
    ImageView relation2Icon;
    @BindView(R.id.relation3)
    ImageView relation3Icon;
    public RelationView(Context context) {
        super(context);
    }

    public RelationView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RelationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public RelationView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }


    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The three icon fields stay null until this binding runs.
        ButterKnife.bind(this);
    }

    /**
     * The string needs at least three characters, otherwise charAt throws; extra characters are
     * ignored. For "102", the first icon shows ucenter_most_like_m, the second is hidden and the
     * third shows ucenter_most_like_l.
     */
    public void setRelation(String relationStrInfo) {
        char relation1 = relationStrInfo.charAt(0);
        char relation2 = relationStrInfo.charAt(1);
        char relation3 = relationStrInfo.charAt(2);
        // Any character other than '0' to '3' matches no case and leaves that icon's visibility
        // and image as they were.
        switch (relation1) {
            case '0':
                relation1Icon.setVisibility(GONE);
                break;
            case '1':
                relation1Icon.setVisibility(VISIBLE);
                relation1Icon.setImageResource(R.drawable.ucenter_most_like_m);
                break;
            case '2':
                relation1Icon.setVisibility(VISIBLE);
                relation1Icon.setImageResource(R.drawable.ucenter_most_like_l);
                break;
            case '3':
                relation1Icon.setVisibility(VISIBLE);
                relation1Icon.setImageResource(R.drawable.ucenter_most_like_xl);
                break;
        }
        // Same mapping as the first character, applied to the second icon.
        switch (relation2) {
            case '0':
                relation2Icon.setVisibility(GONE);
                break;
            case '1':
                relation2Icon.setVisibility(VISIBLE);
                relation2Icon.setImageResource(R.drawable.ucenter_most_like_m);
                break;
            case '2':
                relation2Icon.setVisibility(VISIBLE);
                relation2Icon.setImageResource(R.drawable.ucenter_most_like_l);
                break;
            case '3':
                relation2Icon.setVisibility(VISIBLE);
                relation2Icon.setImageResource(R.drawable.ucenter_most_like_xl);
                break;
        }
        // Same mapping again, applied to the third icon.
        switch (relation3) {
            case '0':
                relation3Icon.setVisibility(GONE);
                break;
            case '1':
                relation3Icon.setVisibility(VISIBLE);
                relation3Icon.setImageResource(R.drawable.ucenter_most_like_m);
                break;
            case '2':
                relation3Icon.setVisibility(VISIBLE);
                relation3Icon.setImageResource(R.drawable.ucenter_most_like_l);
                break;
            case '3':
                relation3Icon.setVisibility(VISIBLE);
                relation3Icon.setImageResource(R.drawable.ucenter_most_like_xl);
                break;
        }
    }
}
