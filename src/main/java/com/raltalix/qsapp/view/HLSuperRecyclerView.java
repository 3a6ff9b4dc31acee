/*
 * A RecyclerView with a vertical auto-scroll loop that reports once when the last item becomes
 * fully visible. Attaching adds a listener that pauses the loop while the user drags and resumes
 * it at idle. Attaching also resets the offset and posts a task that scrolls 1 px and reposts
 * every 30 ms. stopLoop, startLoop, that listener and the task all share the isLoop and isLoopEnd
 * flags.
 */
package com.raltalix.qsapp.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class HLSuperRecyclerView extends RecyclerView {
    /**
     * Decides whether each tick scrolls. stopLoop, startLoop and the drag listener all change it.
     */
    private Boolean isLoop = true;
    /**
     * A latch that lets onLoopEnd fire only once. Only startLoop resets it.
     */
    private Boolean isLoopEnd = false;
    private float lastY;
    private LoopCallBack loopCallBack;

    Runnable scrollRunnable = new Runnable() {
        @Override
        public void run() {
            if (isLoop) {
                // The layout manager must be a LinearLayoutManager or a subclass, or the cast
                // throws. If none is set yet, the method returns without reposting, so no further
                // ticks run until the next attach.
                LinearLayoutManager layoutManager = (LinearLayoutManager) getLayoutManager();
                if (layoutManager == null) {
                    return;
                }
                int complete = layoutManager.findLastCompletelyVisibleItemPosition();
                // For example, with 10 items the end is reached when position 9 is fully visible.
                // Scrolling continues after that; only the callback is limited to one call.
                if (complete == layoutManager.getItemCount() - 1) {
                    if (!isLoopEnd) {
                        isLoopEnd = true;
                        if (loopCallBack != null) {
                            loopCallBack.onLoopEnd();
                        }
                    }
                }
                scrollBy(0, 1);
            }



            // The task reposts itself even while paused, so a drag or stopLoop only skips the
            // scroll and the loop can resume.
            postDelayed(this, 30);
        }
    };


    public HLSuperRecyclerView(Context context) {
        super(context);
    }

    public HLSuperRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public HLSuperRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public LoopCallBack getListener() {
        return loopCallBack;
    }

    public void setListener(LoopCallBack listener) {
        this.loopCallBack = listener;
    }

    @Override
    public void setAdapter(Adapter adapter) {
        super.setAdapter(adapter);
    }

    public void stopLoop() {
        this.isLoop = false;
    }

    public void startLoop() {
        this.isLoop = true;
        isLoopEnd = false;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // A drag pauses the loop, and returning to idle resumes it, even after stopLoop.
                // The settling state leaves the flag unchanged. Resuming at idle does not clear
                // isLoopEnd.
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_IDLE:
                        isLoop = true;
                        break;
                    case RecyclerView.SCROLL_STATE_DRAGGING:
                        isLoop = false;
                        break;
                }
            }
        });
        scrollTo(0, 0);
        post(scrollRunnable);

    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        getHandler().removeCallbacks(scrollRunnable);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The request is made on every event, so an enclosing parent that intercepts touches does
        // not take the gesture from this list.
        getParent().requestDisallowInterceptTouchEvent(true);
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        return super.onTouchEvent(e);
    }

    /**
     * 循环完成回调
     */
    public interface LoopCallBack {
        /**
         * Called on the view's thread, from the first tick that finds the last item fully visible
         * after the loop was last started.
         */
        void onLoopEnd();
    }


}
