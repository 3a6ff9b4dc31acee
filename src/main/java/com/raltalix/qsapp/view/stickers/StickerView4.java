/*
 * Builds a text sticker with a city label and an editable text line inside a dashed frame, plus a
 * remove icon. Create it through newInstance. onFinishInflate binds the children and applies the
 * Din font. After that, setCityTv and setTextTv fill the texts and getTextTv reads the text back.
 * A tap on the text goes to the edit listener and a tap on the icon goes to the remove listener.
 * Both receive code 1, so the listener type tells them apart.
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

public class StickerView4 extends LinearLayout {
    @BindView(R.id.tv_city)
    TextView tvCity;
    @BindView(R.id.tv_text)
    TextView tvText;
    @BindView(R.id.layout_dash)
    LinearLayout layoutDash;
    @BindView(R.id.iv_remove)
    ImageView ivRemove;

    /**
     * Both listeners may stay null. onClick checks each one before calling it.
     */
    public onRemoveClickListener listener;
    public onEditClickListener editListener;


    public StickerView4(Context context) {
        super(context);
    }

    public StickerView4(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StickerView4(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Binding must precede the typeface calls, because tvCity and tvText are null until then.
        ButterKnife.bind(this);
        Typeface tf = FontCache.getTypeface("font/Din.otf", getContext());
        tvCity.setTypeface(tf, Typeface.NORMAL);
        tvText.setTypeface(tf, Typeface.NORMAL);
    }

    public static StickerView4 newInstance(Context context) {
        // The cast fails if the root of view_sticker_4 is not a StickerView4.
        return ((StickerView4)LayoutInflater.from(context).inflate(R.layout.view_sticker_4, null));
    }

    public void setCityTv(String text) {
        tvCity.setText(text);
    }

    public void setTextTv(String text) {
        tvText.setText(text);
    }

    /**
     * The result is trimmed, so " hi " returns "hi" and a text of only spaces returns "".
     * StickerView1.getTitleText returns its text untrimmed.
     */
    public String getTextTv() {
        return tvText.getText().toString().trim();
    }

    /**
     * true shows both the remove icon and the dashed frame, and false hides both. INVISIBLE keeps
     * the icon's space so the layout does not shift.
     */
    public void changeDash(boolean isNeed) {
        if (isNeed) {
            ivRemove.setVisibility(VISIBLE);
            layoutDash.setBackground(getResources().getDrawable(R.drawable.shape_sticker_dash_line));
        } else {
            ivRemove.setVisibility(INVISIBLE);
            layoutDash.setBackground(null);
        }
    }

    /**
     * Both branches pass 1. The other stickers use 0, 3, 4 and 5.
     */
    @OnClick({R.id.tv_text, R.id.iv_remove})
    void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_text:
                if (editListener != null) editListener.onEditClick(1);
                break;
            case R.id.iv_remove:
                if (listener != null) listener.onRemoveClick(1);
                break;
            default:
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
