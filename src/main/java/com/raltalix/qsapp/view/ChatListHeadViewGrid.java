/*
 * A RelativeLayout header that is created from the recommend-friends grid layout through
 * newInstance and gets its ButterKnife bindings once inflation finishes. It is always measured as
 * a square, with its height forced to equal its measured width.
 */
package com.raltalix.qsapp.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import com.raltalix.qsapp.R;

public class ChatListHeadViewGrid extends RelativeLayout {

    public ChatListHeadViewGrid(Context context) {
        super(context);
    }

    public ChatListHeadViewGrid(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ChatListHeadViewGrid(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Inflates with attachToRoot false, so the parent's layout params are applied but the caller
     * must add the view itself; the cast requires the layout's root element to be this class.
     */
    public static ChatListHeadViewGrid newInstance(ViewGroup parent) {
        return (ChatListHeadViewGrid) LayoutInflater.from(parent.getContext())
                .inflate(R.layout.header_recommend_friends_grid, parent, false);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        ButterKnife.bind(this);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Both dimensions use the width spec, so children are measured against a square box.
        // setMeasuredDimension then pins the result, e.g. a width of 320 gives 320x320.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);

        //强制是个正方形的布
        final int width = getMeasuredWidth();
        setMeasuredDimension(width, width);
    }

}
