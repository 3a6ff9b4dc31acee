/*
 * Drives the friend-circle pull-to-refresh header through IRefreshStatus. pullProgress turns the
 * loading image in step with the pull, and refreshing starts an endless 800 ms spin around its
 * center. Every other state stops the spin with clearAnimation.
 */
package com.raltalix.qsapp.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

import com.dinuscxj.refresh.IRefreshStatus;
import com.raltalix.qsapp.R;

/**
 * Pull-to-refresh header of the friend-circle lists: the loading image turns with the pull and
 * spins while refreshing.
 */
public class FCListRefreshHeader extends ImageView implements IRefreshStatus {
    private static final int SPIN_DURATION = 800;

    public FCListRefreshHeader(Context context) {
        this(context, null);
    }

    public FCListRefreshHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.CENTER);
        setImageResource(R.drawable.ic_chat_text_refresh_loading);
    }

    @Override
    public void reset() {
        clearAnimation();
        // Drops the angle left by pullProgress so the next pull starts upright.
        setRotation(0);
    }

    @Override
    public void refreshing() {
        clearAnimation();
        // Pivots at 0.5 of the view's own width and height, so the image turns in place around its
        // center.
        RotateAnimation spin = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        spin.setDuration(SPIN_DURATION);
        // The spin repeats until another state method calls clearAnimation.
        spin.setRepeatCount(Animation.INFINITE);
        spin.setInterpolator(new LinearInterpolator());
        startAnimation(spin);
    }

    @Override
    public void pullToRefresh() {
        clearAnimation();
    }

    @Override
    public void releaseToRefresh() {
        clearAnimation();
    }

    @Override
    public void pullProgress(float pullDistance, float pullProgress) {
        // Maps progress to degrees, e.g. 0.5 turns the image 180 degrees and 1.0 a full turn; the
        // spin in refreshing starts from this angle.
        setRotation(pullProgress * 360);
    }
}
