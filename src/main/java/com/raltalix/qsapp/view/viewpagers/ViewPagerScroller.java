/*
 * Makes every page change of a ViewPager animate over a fixed 800 ms on an ease-out curve. The
 * duration the pager asks for is ignored. initViewPagerScroll must be called on the pager for any
 * of this to apply, because it puts this instance in place of the pager's private scroller.
 */
package com.raltalix.qsapp.view.viewpagers;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import java.lang.reflect.Field;

/**
 * Scroller that gives a ViewPager's page changes a fixed, slower duration (banners).
 */
public class ViewPagerScroller extends Scroller {
    private static final int SCROLL_DURATION = 800;

    private static final Interpolator INTERPOLATOR = new Interpolator() {
        @Override
        public float getInterpolation(float t) {
            // Quintic ease-out, (t-1)^5+1, which maps 0 to 0 and 1 to 1 and moves fastest at the
            // start; at t=0.5 it gives 1-0.03125=0.96875.
            t -= 1.0f;
            return t * t * t * t * t + 1.0f;
        }
    };

    public ViewPagerScroller(Context context) {
        super(context, INTERPOLATOR);
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        super.startScroll(startX, startY, dx, dy, SCROLL_DURATION);
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy) {
        super.startScroll(startX, startY, dx, dy, SCROLL_DURATION);
    }

    /**
     * Puts this scroller into the pager in place of its own.
     */
    public void initViewPagerScroll(ViewPager viewPager) {
        try {
            Field field = ViewPager.class.getDeclaredField("mScroller");
            field.setAccessible(true);
            field.set(viewPager, this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
