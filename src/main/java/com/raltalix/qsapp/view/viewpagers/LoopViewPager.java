/*
 * A ViewPager subclass that adds no behaviour of its own: both constructors only pass their
 * arguments to the matching ViewPager constructors.
 */
package com.raltalix.qsapp.view.viewpagers;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * ViewPager of the preview screen's speed choices.
 */
public class LoopViewPager extends ViewPager {
    public LoopViewPager(Context context) {
        super(context);
    }

    public LoopViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
