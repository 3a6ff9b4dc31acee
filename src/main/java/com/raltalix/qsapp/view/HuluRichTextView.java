/*
 * A TextView that shows a sequence of text items, each with its own color and tap handling.
 * Callers use clearItems and addItem to build the list, then call apply. apply turns the items
 * into spans and sets the text. Each span's click goes through an internal listener to the
 * listener given to setItemClickListener, which receives the tapped ItemBean.
 */
package com.raltalix.qsapp.view;

import android.content.Context;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class HuluRichTextView extends TextView {
    private OnItemClickListener mListener;
    /**
     * The outer listener is read at click time, so a listener set after apply still gets clicks.
     * When none is set, clicks do nothing.
     */
    private OnItemClickListener mDefaultListener = new OnItemClickListener() {
        @Override
        public void onItemClick(ItemBean item) {
            if (mListener != null)
                mListener.onItemClick(item);
        }
    };

    /**
     * Changes to this list have no visible effect until apply is called again.
     */
    private List<ItemBean> mItems = new ArrayList<>();

    public HuluRichTextView(Context context) {
        super(context);
        // A transparent highlight hides the background that a tapped clickable span would
        // otherwise show.
        setHighlightColor(getResources().getColor(android.R.color.transparent));
    }

    public HuluRichTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHighlightColor(getResources().getColor(android.R.color.transparent));
    }

    public HuluRichTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setHighlightColor(getResources().getColor(android.R.color.transparent));
    }


    public void setItemClickListener(OnItemClickListener listener) {
        this.mListener = listener;
    }

    /**
     * Returns this, so clearItems().addItem(a).addItem(b).apply() can be chained.
     */
    public HuluRichTextView clearItems() {
        mItems.clear();
        return this;
    }

    public HuluRichTextView addItem(final ItemBean item) {
        mItems.add(item);
        return this;
    }

    public void apply() {
        // LinkMovementMethod is what sends taps to the ClickableSpans; without it the items cannot
        // be clicked.
        setMovementMethod(LinkMovementMethod.getInstance());
        SpannableStringBuilder builder = new SpannableStringBuilder();
        for (int i = 0; i < mItems.size(); i++) {
            final ItemBean item = mItems.get(i);
            SpannableString ss = new SpannableString(item.text);
            // set text color
            if (item.color == 0) {
                // A color of 0 means use the view's current text color. The item itself is
                // changed, so later apply calls keep that color even if the text color changes. As
                // a result, the color value 0 (fully transparent) cannot be chosen.
                item.color = getCurrentTextColor();
            }
            ss.setSpan(new ForegroundColorSpan(item.color), 0, ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // set callback
            ClickableListenerSpan clickableSpan = new ClickableListenerSpan(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    mDefaultListener.onItemClick(item);
                }
            });
            ss.setSpan(clickableSpan, 0, ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // Items are appended one after another with no separator, so any spacing must be part
            // of the item text.
            builder.append(ss);
        }
        setText(builder);
    }

    public interface OnItemClickListener {
        void onItemClick(ItemBean item);
    }

    public static class ItemBean {
        public String text;
        public int color;
        public Object tag;

        public ItemBean(Object tag, String text, int color){
            this.tag = tag;
            this.text = text;
            this.color = color;
        }

        /**
         * Leaves color at 0, so apply paints this item in the view's current text color.
         */
        public ItemBean(Object tag, String text){
            this.tag = tag;
            this.text = text;
        }
    }

    class ClickableListenerSpan extends ClickableSpan implements OnClickListener {
        private final OnClickListener mListener;

        public ClickableListenerSpan(OnClickListener l) {
            mListener = l;
        }

        @Override
        public void onClick(View widget) {
            mListener.onClick(widget);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // Not calling super skips ClickableSpan's link color and underline. The item's
            // ForegroundColorSpan color stays visible and no underline is drawn.
            ds.setUnderlineText(false);
        }
    }
}
