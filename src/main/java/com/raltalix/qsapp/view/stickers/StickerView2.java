/*
 * Builds a clock sticker that shows day, time and noon texts, a city name and a remove icon.
 * Create it through newInstance. onFinishInflate binds the children, sets the Din font and fills
 * the day, noon and time texts once from TimeUtils. Those texts show the moment of inflation and
 * nothing here refreshes them. Only the city comes from outside, through setCityTv. A tap on the
 * remove icon reports code 3 to the remove listener if one is set.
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

public class StickerView2 extends LinearLayout {
    @BindView(R.id.tv_time)
    TextView tvTime;
    @BindView(R.id.tv_day)
    TextView tvDay;
    @BindView(R.id.tv_noon)
    TextView tvNoon;
    @BindView(R.id.tv_city)
    TextView tvCity;
    @BindView(R.id.iv_remove)
    ImageView ivRemove;

    public onRemoveClickListener listener;

    public StickerView2(Context context) {
        super(context);
    }

    public StickerView2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StickerView2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // ButterKnife.bind must come first, because every TextView used below is null until it
        // runs.
        ButterKnife.bind(this);
        Typeface tf = FontCache.getTypeface("font/Din.otf", getContext());
        tvDay.setTypeface(tf, Typeface.NORMAL);
        // The day text from date2en is upper-cased before it is shown.
        tvDay.setText(TimeUtils.date2en().toUpperCase());
        tvNoon.setTypeface(tf, Typeface.NORMAL);
        tvNoon.setText(TimeUtils.getNoon());
        tvCity.setTypeface(tf, Typeface.NORMAL);
        tvTime.setTypeface(tf, Typeface.NORMAL);
        // The time is read once here, so the displayed value stays fixed after inflation.
        tvTime.setText(TimeUtils.getHourMinutesTime());
    }

    /**
     * This sticker has no dashed frame, so only the remove icon is toggled. INVISIBLE keeps its
     * space in the layout.
     */
    public void changeDash(boolean isNeed) {
        if (isNeed) {
            ivRemove.setVisibility(VISIBLE);
        } else {
            ivRemove.setVisibility(INVISIBLE);
        }
    }

    /**
     * The cast fails if the root of view_sticker_2 is not a StickerView2.
     */
    public static StickerView2 newInstance(Context context) {
        return  ((StickerView2)LayoutInflater.from(context).inflate(R.layout.view_sticker_2, null));
    }

    @OnClick({R.id.iv_remove})
    void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_remove:
                // The code 3 tells the remove listener that this sticker raised the event. A null
                // listener makes the tap a no-op.
                if (listener != null) listener.onRemoveClick(3);
                break;
            default:
                break;
        }
    }

    /**
     * Call this only after inflation, because tvCity is bound in onFinishInflate.
     */
    public void setCityTv(String text) {
        tvCity.setText(text);
    }

    public void setListener(onRemoveClickListener listener) {
        this.listener = listener;
    }
}
