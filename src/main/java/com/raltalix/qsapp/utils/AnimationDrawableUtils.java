/*
 * Drives the frames by hand instead of starting the AnimationDrawable: each frame is set as the
 * view's background, and a delayed post on the view shows the next one after that frame's
 * duration. All steps run on the view's handler thread.
 */
package com.raltalix.qsapp.utils;

import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.view.View;

/**
 * Plays a frame animation (an animation-list drawable) once on a view, frame by frame, so the
 * caller hears when it starts and when it has ended.
 */
public class AnimationDrawableUtils {

    public static void animateRawManuallyFromXML(int animationRes, final View view,
                                                 final Runnable onStart, final Runnable onComplete) {
        Drawable drawable = ContextCompat.getDrawable(view.getContext(), animationRes);
        // A drawable that is not an animation, or has no frames, still runs both callbacks right
        // away.
        if (!(drawable instanceof AnimationDrawable) || ((AnimationDrawable) drawable).getNumberOfFrames() == 0) {
            if (onStart != null) onStart.run();
            if (onComplete != null) onComplete.run();
            return;
        }
        final AnimationDrawable animation = (AnimationDrawable) drawable;
        if (onStart != null) {
            onStart.run();
        }
        showFrame(animation, 0, view, onComplete);
    }

    private static void showFrame(final AnimationDrawable animation, final int index, final View view,
                                  final Runnable onComplete) {
        view.setBackground(animation.getFrame(index));
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                // After the last frame's duration onComplete runs, and the last frame stays as
                // background.
                if (index + 1 < animation.getNumberOfFrames()) {
                    showFrame(animation, index + 1, view, onComplete);
                } else if (onComplete != null) {
                    onComplete.run();
                }
            }
        }, animation.getDuration(index));
    }
}
