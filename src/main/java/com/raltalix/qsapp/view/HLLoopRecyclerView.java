/*
 * A RecyclerView that moves its content upward one pixel at a time and ignores touch input.
 * Attaching resets the scroll offset and starts a task that reposts itself every 30 ms. Detaching
 * removes that task. stopLoop and startLoop only decide whether each tick scrolls.
 */
package com.raltalix.qsapp.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class HLLoopRecyclerView extends RecyclerView {
    Boolean loopEnabled = true;

    Runnable scrollRunnable = new Runnable() {
        @Override
        public void run() {
            // Lists of three items or fewer never move. At 1 px per 30 ms tick, the content moves
            // about 33 px per second.
            if (loopEnabled && getDataItemCount() > 3) {
                scrollBy(0, 1);
            }

            // The task reposts itself even when it did not scroll, so startLoop resumes the motion
            // without restarting the task.
            postDelayed(this, 30);
        }
    };


    public HLLoopRecyclerView(Context context) {
        super(context);
    }

    public HLLoopRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public HLLoopRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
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
        // Returning true here means children never receive touch events, so their click handlers
        // never run.
        return true;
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

        getHandler().removeCallbacks(scrollRunnable);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        // Returning false on the first event of a gesture means this view does not consume it, so
        // the gesture goes to the parent.
        return false;
    }
}
