/*
 * A LinearLayout that starts a 1000 ms timer on DOWN and cancels it on UP or CANCEL. If the finger
 * stays down that long, the only effect is the L.i call in mLongPressed. All events still reach
 * LinearLayout's own touch handling.
 */
package com.raltalix.qsapp.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import com.raltalix.qsapp.utils.L;

public class LongClickView extends LinearLayout {

    private static final String TAG = "LongClickView";

    public LongClickView(Context context) {
        super(context);
    }

    public LongClickView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public LongClickView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();


    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                // Movement does not cancel the timer. DOWN is always claimed, even on a
                // non-clickable view, so that the later UP or CANCEL arrives.
                postDelayed(mLongPressed, 1000);
                super.onTouchEvent(event);
                return true;
            }

            // removeCallbacks removes every pending copy of the runnable, including extra copies
            // queued by repeated DOWN events.
            case MotionEvent.ACTION_UP:
                removeCallbacks(mLongPressed);
                break;
            case MotionEvent.ACTION_CANCEL:
                removeCallbacks(mLongPressed);
                break;

        }
        return super.onTouchEvent(event);
    }

    /**
     * Runs on the view's thread once 1000 ms have passed since a DOWN that had no UP or CANCEL.
     */
    private Runnable mLongPressed = new Runnable() {
        public void run() {
            L.i("", "Long press!");
        }
    };
}
