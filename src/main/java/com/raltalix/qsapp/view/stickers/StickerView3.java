/*
 * Builds a date sticker that shows month, day, time and noon texts, plus a remove icon. Create it
 * through newInstance. onFinishInflate binds the children, sets the Din font and fills all four
 * texts once from TimeUtils, so they reflect the moment of inflation. There is no setter for the
 * texts. A tap on the remove icon reports code 5 to the remove listener when one is set.
 * changeDash toggles only that icon.
 */
package com.raltalix.qsapp.view.stickers;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.raltalix.qsapp.R;
import com.raltalix.qsapp.listener.onRemoveClickListener;
import com.raltalix.qsapp.utils.FontCache;
import com.raltalix.qsapp.utils.TimeUtils;

public class StickerView3 extends LinearLayout {
    @BindView(R.id.tv_time)
    TextView tvTime;
    @BindView(R.id.tv_day)
    TextView tvDay;
    @BindView(R.id.tv_month)
    TextView tvMonth;
    @BindView(R.id.tv_noon)
    TextView tvNoon;
    @BindView(R.id.iv_remove)
    ImageView ivRemove;

    public onRemoveClickListener listener;

    public StickerView3(Context context) {
        super(context);
    }

    public StickerView3(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StickerView3(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Binding must happen before the typeface and text calls, since the fields are null until
        // then.
        ButterKnife.bind(this);
        Typeface tf = FontCache.getTypeface("font/Din.otf", getContext());
        tvMonth.setTypeface(tf, Typeface.NORMAL);
        // The month text takes two steps: getMonth's value goes through month2en and is then
        // upper-cased.
        tvMonth.setText(TimeUtils.month2en(TimeUtils.getMonth()).toUpperCase());
        tvDay.setTypeface(tf, Typeface.NORMAL);
        tvDay.setText(TimeUtils.getDay());
        tvTime.setTypeface(tf, Typeface.NORMAL);
        tvTime.setText(TimeUtils.getHourMinutesTime());
        tvNoon.setTypeface(tf, Typeface.NORMAL);
        // Like the other texts, noon is a snapshot taken at inflation time.
        tvNoon.setText(TimeUtils.getNoon());
    }

    /**
     * true shows the remove icon and false hides it. INVISIBLE keeps its space in the layout, so
     * the sticker does not change size.
     */
    public void changeDash(boolean isNeed) {
        if (isNeed) {
            ivRemove.setVisibility(VISIBLE);
        } else {
            ivRemove.setVisibility(INVISIBLE);
        }
    }

    public static StickerView3 newInstance(Context context) {
        // The cast fails if the root of view_sticker_3 is not a StickerView3.
        return (StickerView3) LayoutInflater.from(context).inflate(R.layout.view_sticker_3, null);
    }

    @OnClick({R.id.iv_remove})
    void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_remove:
                // The code 5 tells the remove listener that this sticker raised the event. A null
                // listener means nothing happens.
                if (listener != null) listener.onRemoveClick(5);
                break;
            default:
                break;
        }
    }

    public void setListener(onRemoveClickListener listener) {
        this.listener = listener;
    }
}
