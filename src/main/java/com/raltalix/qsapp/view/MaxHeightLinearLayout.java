/*
 * Caps the measured height of a LinearLayout. When the parent leaves the height unspecified or
 * offers more than the limit, the height spec given to the superclass becomes AT_MOST the limit.
 */
package com.raltalix.qsapp.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * LinearLayout that grows with its content up to the height given by {@link #setMaxHeight} (no limit
 * until then).
 */
public class MaxHeightLinearLayout extends LinearLayout {
    private int mMaxHeight = Integer.MAX_VALUE;

    public MaxHeightLinearLayout(Context context) {
        super(context);
    }

    public MaxHeightLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMaxHeight(int maxHeight) {
        mMaxHeight = maxHeight;
        // Asks for a new layout so the changed limit takes effect at the next measure.
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = View.MeasureSpec.getSize(heightMeasureSpec);
        int mode = View.MeasureSpec.getMode(heightMeasureSpec);
        // With a limit of 400, an UNSPECIFIED spec or EXACTLY 600 both become AT_MOST 400, while
        // EXACTLY 300 stays exact at 300.
        if (mode == View.MeasureSpec.UNSPECIFIED || size > mMaxHeight) {
            heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(mMaxHeight, View.MeasureSpec.AT_MOST);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
