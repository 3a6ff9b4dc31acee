/*
 * A sticker layout that shows the current time, the noon marker, a city and editable text, all set
 * in one cached font. Instances come from newInstance, which inflates the layout. onFinishInflate
 * then binds the child views and writes the time and noon text once, so the shown time is the time
 * of inflation and nothing here refreshes it. Callers switch the edit border with changeDash and
 * register listeners for remove and edit taps. Both listeners receive the fixed sticker number 2.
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
import com.raltalix.qsapp.listener.onEditClickListener;
import com.raltalix.qsapp.listener.onRemoveClickListener;
import com.raltalix.qsapp.utils.FontCache;
import com.raltalix.qsapp.utils.TimeUtils;

public class StickerView6 extends LinearLayout {

    @BindView(R.id.tv_time)
    TextView tvTime;

    @BindView(R.id.tv_noon)
    TextView tvNoon;

    @BindView(R.id.tv_city)
    TextView tvCity;

    @BindView(R.id.tv_text)
    TextView tvText;

    @BindView(R.id.layout_dash)
    LinearLayout layoutDash;

    @BindView(R.id.iv_remove)
    ImageView ivRemove;

    public onRemoveClickListener listener;

    public onEditClickListener editListener;

    public StickerView6(Context context) {
        super(context);
    }

    public StickerView6(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    public StickerView6(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Binding must come first, because the tv fields are null until Butter Knife fills them.
        ButterKnife.bind(this);
        Typeface typeface = FontCache.getTypeface("font/Din.otf", getContext());
        tvCity.setTypeface(typeface, Typeface.NORMAL);
        tvNoon.setTypeface(typeface, Typeface.NORMAL);
        tvText.setTypeface(typeface, Typeface.NORMAL);
        tvTime.setTypeface(typeface, Typeface.NORMAL);

        tvTime.setText(TimeUtils.getHourMinutesTime());
        tvNoon.setText(TimeUtils.getNoon());
    }


    public static StickerView6 newInstance(Context context) {
        // The layout is inflated with no parent, so the caller must attach the view. The cast
        // requires the layout's root element to be a StickerView6.
        return (StickerView6) LayoutInflater.from(context).inflate(R.layout.view_sticker_6, null);
    }

    public void setCityText(String city) {
        tvCity.setText(city);
    }

    public void setTextTv(String text) {
        tvText.setText(text);
    }

    public String getTextTv() {
        // The text is trimmed, so text made only of whitespace comes back as an empty string.
        return tvText.getText().toString().trim();
    }

    /**
     * True shows the remove icon and the dashed border. False hides the icon with INVISIBLE, which
     * keeps its space in the layout, and removes the border.
     */
    public void changeDash(boolean needShow) {
        if (needShow) {
            ivRemove.setVisibility(VISIBLE);
            layoutDash.setBackground(getResources().getDrawable(R.drawable.shape_sticker_dash_line));
        } else {
            ivRemove.setVisibility(INVISIBLE);
            layoutDash.setBackground(null);
        }
    }

    @OnClick({R.id.iv_remove, R.id.tv_text})
    void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_remove:
                // Both listeners are optional, and a tap is ignored while its listener is null.
                if (listener != null) {
                    // The number 2 identifies this sticker type to the listener, like the edit
                    // callback below.
                    listener.onRemoveClick(2);
                }
                break;
            case R.id.tv_text:
                if (editListener != null) {
                    editListener.onEditClick(2);
                }
                break;
        }
    }

    public void setListener(onRemoveClickListener listener) {
        this.listener = listener;
    }

    public void setEditListener(onEditClickListener editListener) {
        this.editListener = editListener;
    }
}
