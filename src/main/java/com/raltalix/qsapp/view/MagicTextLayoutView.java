package com.raltalix.qsapp.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

/**
 * Root of the magic-text editor: touches that reach the layout itself go to the
 * {@link OnTouchCallback} (moving, scaling and turning the text).
 */
public class MagicTextLayoutView extends RelativeLayout {
    private OnTouchCallback mTouchCallback;

    public MagicTextLayoutView(Context context) {
        super(context);
    }

    public MagicTextLayoutView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTouchCallback(OnTouchCallback callback) {
        mTouchCallback = callback;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mTouchCallback != null) return mTouchCallback.onTouchEvent(event);
        return super.onTouchEvent(event);
    }

    public interface OnTouchCallback {
        boolean onTouchEvent(MotionEvent event);
    }
}
