package com.raltalix.qsapp.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/**
 * FrameLayout that shows every touch to its listener before the children get it; when the
 * listener answers true the touch is taken from the children.
 */
public class InterceptFrameLayout extends FrameLayout {
    private InterceptEventlistener mListener;

    public InterceptFrameLayout(Context context) {
        super(context);
    }

    public InterceptFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setInterceptEventlistener(InterceptEventlistener listener) {
        mListener = listener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean take = mListener != null && mListener.onMotionEvent(ev);
        return take || super.onInterceptTouchEvent(ev);
    }

    public interface InterceptEventlistener {
        boolean onMotionEvent(MotionEvent ev);
    }
}
