package com.raltalix.qsapp.presenter.base;

import retrofit2.SafeCaller;

/**
 * The logic behind one screen. It is a SafeCaller, so network answers are dropped once its view
 * is gone.
 */
public interface Presenter extends SafeCaller {
    /** Loads what the view shows first. */
    void start();
}
