/*
 * A ViewPager that reports through EventBus whether touch interception should be allowed. When
 * there is more than one page, a DOWN or MOVE posts false at once, and an UP or CANCEL posts true
 * 1000 ms later. With no adapter or one page, every event posts true. Normal paging then proceeds
 * through super.
 */
package com.raltalix.qsapp.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.raltalix.qsapp.events.CommonEvent;

import org.greenrobot.eventbus.EventBus;

public class InterceptViewPager extends ViewPager {
    public InterceptViewPager(Context context) {
        super(context);
    }

    public InterceptViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (getAdapter() != null && getAdapter().getCount() > 1) {
            // Compared using getAction() without masking, so secondary-pointer actions match
            // neither branch and post nothing.
            if (ev.getAction() == MotionEvent.ACTION_DOWN || ev.getAction() == MotionEvent.ACTION_MOVE) {
                EventBus.getDefault().post(new CommonEvent<Boolean>("event_touch_intercept", false));
            } else if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
                // Each UP or CANCEL schedules its own delayed post, and no later touch cancels it.
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        EventBus.getDefault().post(new CommonEvent<Boolean>("event_touch_intercept", true));
                    }
                }, 1000);
            }
        } else {
            EventBus.getDefault().post(new CommonEvent<Boolean>("event_touch_intercept", true));
        }
        return super.dispatchTouchEvent(ev);
    }
}
