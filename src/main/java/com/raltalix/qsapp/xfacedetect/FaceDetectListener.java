/*
 * Callback that lets detection toggle a loading indicator on the UI thread.
 */
package com.raltalix.qsapp.xfacedetect;

public interface FaceDetectListener{
    void onShowLoading(boolean isShow);
}
