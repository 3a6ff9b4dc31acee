package com.raltalix.qsapp.utils;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Tells when the soft keyboard opens and closes, from the visible height of the activity's
 * window. The navigation bar height is not counted as keyboard.
 */
public class SoftKeyboardStateHelper implements ViewTreeObserver.OnGlobalLayoutListener {

    public interface SoftKeyboardStateListener {
        void onSoftKeyboardOpened(int keyboardHeightInPx);

        void onSoftKeyboardClosed();
    }

    /** Less than this (px) of hidden window is not a keyboard. */
    private static final int MIN_KEYBOARD_HEIGHT = 200;

    private final View mRootView;
    private SoftKeyboardStateListener mListener;
    private int mNavigationBarHeight;
    private int mLastSoftKeyboardHeightInPx;
    private boolean mIsSoftKeyboardOpened;

    public SoftKeyboardStateHelper(Activity activity) {
        mRootView = activity.getWindow().getDecorView();
        mRootView.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    public void setNavigationBarHeight(int navigationBarHeight) {
        mNavigationBarHeight = navigationBarHeight;
    }

    public void setSoftKeyboardStateListener(SoftKeyboardStateListener listener) {
        mListener = listener;
    }

    public void removeSoftKeyboardStateListener() {
        mListener = null;
    }

    public void removeGlobalLayoutListener() {
        mRootView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
    }

    /** The height of the keyboard when it was last open. */
    public int getLastSoftKeyboardHeightInPx() {
        return mLastSoftKeyboardHeightInPx;
    }

    @Override
    public void onGlobalLayout() {
        Rect visible = new Rect();
        mRootView.getWindowVisibleDisplayFrame(visible);
        int hidden = mRootView.getRootView().getHeight() - visible.bottom - mNavigationBarHeight;
        if (!mIsSoftKeyboardOpened && hidden > MIN_KEYBOARD_HEIGHT) {
            mIsSoftKeyboardOpened = true;
            mLastSoftKeyboardHeightInPx = hidden;
            if (mListener != null) {
                mListener.onSoftKeyboardOpened(hidden);
            }
        } else if (mIsSoftKeyboardOpened && hidden < MIN_KEYBOARD_HEIGHT) {
            mIsSoftKeyboardOpened = false;
            if (mListener != null) {
                mListener.onSoftKeyboardClosed();
            }
        }
    }
}
