/*
 * Builds a sticker that shows an editable title inside a dashed frame, with a remove icon. Create
 * it through newInstance. When inflation finishes, onFinishInflate binds the child views and
 * applies the Din font, so the title accessors and changeDash only work after that. Taps on the
 * title or the remove icon go through onClick to the edit or remove listener, and each listener
 * receives the code 0.
 */
package com.raltalix.qsapp.view.stickers;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.raltalix.qsapp.R;
import com.raltalix.qsapp.listener.onEditClickListener;
import com.raltalix.qsapp.listener.onRemoveClickListener;
import com.raltalix.qsapp.utils.FontCache;

public class StickerView1 extends RelativeLayout {
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.layout_dash)
    LinearLayout layoutDash;
    @BindView(R.id.iv_remove)
    ImageView ivRemove;


    /**
     * Either listener may stay null. onClick checks each one first, so a tap with no listener set
     * does nothing.
     */
    public onRemoveClickListener listener;
    public onEditClickListener editListener;



    public StickerView1(Context context) {
        super(context);
    }

    public StickerView1(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StickerView1(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Binding must happen before the typeface call, because tvTitle stays null until
        // ButterKnife assigns it.
        ButterKnife.bind(this);
        Typeface tf = FontCache.getTypeface("font/Din.otf", getContext());
        tvTitle.setTypeface(tf, Typeface.NORMAL);
    }

    public static StickerView1 newInstance(Context context) {
        // The cast throws ClassCastException if the root of view_sticker_1 is not a StickerView1.
        // The null parent means the returned view is not attached to anything yet.
        return (StickerView1)LayoutInflater.from(context).inflate(R.layout.view_sticker_1, null);
    }

    /**
     * Both callbacks receive 0. The other sticker views in this package pass 1, 3, 4 and 5, so the
     * code tells the listener which sticker raised the event.
     */
    @OnClick({R.id.tv_title, R.id.iv_remove})
    void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_title:
                if (editListener != null) editListener.onEditClick(0);
                break;
            case R.id.iv_remove:
                if (listener != null) listener.onRemoveClick(0);
                break;
            default:
                break;
        }
    }


    public String getTitleText() {
        return tvTitle.getText().toString();
    }

    public void setTitleText(String text) {
        tvTitle.setText(text);
    }


    /**
     * true shows the remove icon and the dashed frame, and false hides both. INVISIBLE keeps the
     * icon's space, so toggling does not resize or shift the sticker.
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

    public void setListener(onRemoveClickListener listener) {
        this.listener = listener;
    }

    public void setEditListener(onEditClickListener editListener) {
        this.editListener = editListener;
    }
}
