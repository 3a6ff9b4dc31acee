/*
 * Callbacks a frame gift view uses to report animation start and end.
 */
package com.raltalix.qsapp.utils.frameanim;

import android.view.View;

public interface OnAnimFinishListener<T> {
    void onAnimationStart(View view, T bean);
    void onAnimationEnd(View view, boolean isError, T bean, boolean isContinue);
}
