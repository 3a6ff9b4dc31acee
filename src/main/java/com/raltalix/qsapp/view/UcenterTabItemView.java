/*
 * Text tab that centres its title, pads it 12dp above and below, and starts out unselected in
 * gray. Callers set the title and index through initView, read the index back with
 * getCurrentPosition, and switch its colour through setSecletStatus.
 */
package com.raltalix.qsapp.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * One tab of the user-center tab row: its title, and its index among the tabs; the selected tab
 * is shown in yellow.
 */
public class UcenterTabItemView extends TextView {
    private int mPosition;

    public static UcenterTabItemView newInstance(Context context) {
        return new UcenterTabItemView(context);
    }

    public UcenterTabItemView(Context context) {
        this(context, null);
    }

    public UcenterTabItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        // 12dp converted to pixels by screen density and truncated; for example, density 2.75
        // gives 33px.
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        setPadding(0, pad, 0, pad);
        setSecletStatus(false);
    }

    public void initView(String title, int position) {
        setText(title);
        mPosition = position;
    }

    public int getCurrentPosition() {
        return mPosition;
    }

    public void setSecletStatus(boolean selected) {
        // The view's selected state is kept in step with the colour.
        setSelected(selected);
        setTextColor(selected ? Color.argb(255, 255, 211, 25) : Color.GRAY);
    }
}
