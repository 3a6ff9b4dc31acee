package com.raltalix.qsapp.listener;

/**
 * A press on a record button ended; resId is the button, sendConfirmed whether the result is to
 * be sent.
 */
public interface TabUpListener {
    void onTabUp(int resId, boolean sendConfirmed);
}
