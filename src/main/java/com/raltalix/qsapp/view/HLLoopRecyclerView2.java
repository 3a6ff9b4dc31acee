/*
 * A RecyclerView that moves its content upward 1 px every 30 ms while loopEnabled is set and there
 * are more than three items. Touch handling is RecyclerView's own, so users can drag the list and
 * children receive clicks. A drag does not pause the loop; the next tick scrolls again.
 */
package com.raltalix.qsapp.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class HLLoopRecyclerView2 extends RecyclerView {
    Boolean loopEnabled = true;

    Runnable scrollRunnable = new Runnable() {
        @Override
        public void run() {
            // With three items or fewer the loop idles. With four or more, each tick scrolls by
            // exactly one pixel.
            if (loopEnabled && getDataItemCount() > 3) {
                scrollBy(0, 1);
            }

            // The task reposts itself on every tick, so the loop keeps running until detach, even
            // while stopped.
            postDelayed(this, 30);
        }
    };


    public HLLoopRecyclerView2(Context context) {
        super(context);
    }

    public HLLoopRecyclerView2(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public HLLoopRecyclerView2(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setAdapter(Adapter adapter) {
        super.setAdapter(adapter);
    }

    public int getDataItemCount() {
        return getAdapter() != null ? getAdapter().getItemCount() : 0;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        return super.onInterceptTouchEvent(e);
    }

    public void stopLoop() {
        loopEnabled = false;
    }

    public void startLoop() {
        loopEnabled = true;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        scrollTo(0, 0);
        post(scrollRunnable);

    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // Removing the task on detach stops it from running against a view that has left the
        // window. The next attach posts it again.
        getHandler().removeCallbacks(scrollRunnable);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        return super.onTouchEvent(e);
    }
}
