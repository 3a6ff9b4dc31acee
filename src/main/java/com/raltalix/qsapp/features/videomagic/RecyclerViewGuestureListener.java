/*
 * Passes every touch the RecyclerView sees to a GestureDetector, which reports a tapped or
 * long-pressed item with its adapter position. A long press stores the pressed child in
 * mLongPressed. From then on, onInterceptTouchEvent claims the gesture, so the RecyclerView sends
 * the remaining events to onTouchEvent. The lift or cancel that ends the gesture then fires
 * onItemLongClickEnd once, for the same child.
 */
package com.raltalix.qsapp.features.videomagic;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Taps, long presses and the end of a long press on the items of a RecyclerView.
 */
public class RecyclerViewGuestureListener implements RecyclerView.OnItemTouchListener {

    public interface OnItemClickListener {
        void onItemClick(View view, int position);

        void onItemLongClick(View view, int position);

        void onItemLongClickEnd(View view, int position);
    }

    private final GestureDetector mDetector;
    private final RecyclerView mRecyclerView;
    private final OnItemClickListener mListener;
    private View mLongPressed;

    public RecyclerViewGuestureListener(Context context, final RecyclerView recyclerView, OnItemClickListener listener) {
        mRecyclerView = recyclerView;
        mListener = listener;
        mDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
                if (child != null && mListener != null) {
                    // getChildAdapterPosition returns RecyclerView.NO_POSITION (-1) for a child
                    // that no longer matches an adapter item, so the listener can receive -1.
                    mListener.onItemClick(child, recyclerView.getChildAdapterPosition(child));
                }
                return child != null;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
                if (child != null && mListener != null) {
                    mLongPressed = child;
                    mListener.onItemLongClick(child, recyclerView.getChildAdapterPosition(child));
                }
            }
        });
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        mDetector.onTouchEvent(e);
        // Calls endLongPress here as well, in case the event that ends the press is the same one
        // being intercepted.
        if (mLongPressed != null) {
            endLongPress(e);
            return true;
        }
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {
        endLongPress(e);
    }

    private void endLongPress(MotionEvent e) {
        int action = e.getActionMasked();
        // mLongPressed is cleared before the listener runs, so each long press gets exactly one
        // end call.
        if (mLongPressed != null && (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)) {
            View view = mLongPressed;
            mLongPressed = null;
            if (mListener != null) {
                mListener.onItemLongClickEnd(view, mRecyclerView.getChildAdapterPosition(view));
            }
        }
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }
}
