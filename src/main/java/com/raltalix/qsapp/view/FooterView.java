/*
 * Builds a "查看更多" (see more) list footer in code: a centered 13 sp TextView with 12 dp top and
 * bottom padding, inside a full-width FrameLayout. newInstance gives it list layout params so it
 * can be added straight to a RecyclerView.
 */
package com.raltalix.qsapp.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * "Load more" row put under a list through HeaderRecyclerViewAdapter.addFooter; the host sets
 * the click listener that fetches the next page.
 */
public class FooterView extends FrameLayout {

    public static FooterView newInstance(RecyclerView parent) {
        FooterView footer = new FooterView(parent.getContext());
        // RecyclerView.LayoutParams are needed because the footer is placed as a list item;
        // MATCH_PARENT makes the whole row width tappable.
        footer.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return footer;
    }

    public FooterView(Context context) {
        this(context, null);
    }

    public FooterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TextView text = new TextView(context);
        text.setText("查看更多");
        // SP units follow the user's font scale setting.
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        text.setGravity(Gravity.CENTER);
        // 12 dp at density 3.0 is 36 px; the int cast drops any fraction.
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12,
                getResources().getDisplayMetrics());
        text.setPadding(0, pad, 0, pad);
        addView(text, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }
}
