/*
 * Takes over a touch gesture from its children once the drag is clearly downward. It then moves
 * itself with translationY and, on release, asks the listener to refresh if the drag went far
 * enough. onInterceptTouchEvent records the down point and decides when to start tracking;
 * onTouchEvent then uses the same mDownY to place the layer and judge the release. scrollToFull
 * ends each tracked gesture by putting the layer back and clearing the tracking flag.
 */
package com.raltalix.qsapp.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.RelativeLayout;

/**
 * Video layer of the chat video screen: a mostly vertical downward drag moves it with the finger,
 * and letting go further down than the trigger distance calls the refresh listener (which shows
 * the camera). The layer then goes back to its full position.
 */
public class FcDetailLayout extends RelativeLayout {
    private static final int DEFAULT_DISTANCE = 200;

    private int mDistanceToTrigger = DEFAULT_DISTANCE;
    private OnRefreshListener mListener;
    private float mDownX;
    private float mDownY;
    private boolean mTracking;

    public FcDetailLayout(Context context) {
        super(context);
    }

    public FcDetailLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDistanceToTriggerSync(int distance) {
        mDistanceToTrigger = distance;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        mListener = listener;
    }

    public void scrollToFull() {
        mTracking = false;
        setTranslationY(0);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Raw screen coordinates are used because the layer moves under the finger;
                // view-local coordinates would shift with the translation.
                mDownX = event.getRawX();
                mDownY = event.getRawY();
                mTracking = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = event.getRawY() - mDownY;
                float dx = event.getRawX() - mDownX;
                // With a touch slop of 8 px, dy must exceed 16 and |dx| must stay under dy/2: dy
                // 40 with dx 15 starts tracking, dy 40 with dx 25 does not.
                if (dy > ViewConfiguration.get(getContext()).getScaledTouchSlop() * 2 && Math.abs(dx) < dy / 2) {
                    mTracking = true;
                }
                break;
            default:
                break;
        }
        // Returning true takes the rest of the gesture away from the children and sends it to
        // onTouchEvent.
        return mTracking;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches reach here untracked when no child handled the down event, and get the default
        // handling.
        if (!mTracking) return super.onTouchEvent(event);
        float dy = event.getRawY() - mDownY;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                // Clamped at 0 so dragging back above the start point never moves the layer up
                // past its full position.
                setTranslationY(Math.max(0, dy));
                break;
            case MotionEvent.ACTION_UP:
                // With the default 200 px, releasing 250 px below the down point triggers and 150
                // px does not; the layer is put back before the listener runs.
                boolean trigger = dy > mDistanceToTrigger;
                scrollToFull();
                if (trigger && mListener != null) mListener.onRefresh();
                break;
            case MotionEvent.ACTION_CANCEL:
                scrollToFull();
                break;
            default:
                break;
        }
        // Consuming every tracked event keeps the following moves and the up coming here.
        return true;
    }

    public interface OnRefreshListener {
        void onRefresh();
    }
}
