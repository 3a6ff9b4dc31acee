/*
 * Image view that spins its drawable continuously about its centre on demand, and can restore the
 * drawable it had when built.
 */
package com.raltalix.qsapp.widgets;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

public class RotateImageView extends ImageView {

    private RotateAnimation mAnim;
    private boolean isRotateAnimation = false;
    private Drawable mDefSrc;

    public RotateImageView(Context context) {
        this(context, null);
    }

    public RotateImageView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RotateImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initAnimation();
    }

    private void initAnimation() {
        // One full turn, 0 to 359 degrees about the view centre, every 2000 ms at constant speed,
        // repeated until cleared.
        mAnim = new RotateAnimation(0f, 359f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        mAnim.setDuration(2000);
        mAnim.setInterpolator(new LinearInterpolator());
        mAnim.setRepeatCount(Animation.INFINITE);
        mAnim.setRepeatMode(Animation.INFINITE);

        isRotateAnimation = false;
        // Remembers the drawable set from layout at construction, so resetUI can bring it back
        // after other images have been shown.
        mDefSrc = getDrawable();
    }

    public void startRotate() {
        startAnimation(mAnim);
        isRotateAnimation = true;
    }

    public boolean isRotateAnimation() {
        return isRotateAnimation;
    }

    public void stopRotate() {
        clearAnimation();
        isRotateAnimation = false;
    }

    @Override
    protected void onDetachedFromWindow() {
        // Clears any running animation and the flag when the view leaves the window.
        stopRotate();
        super.onDetachedFromWindow();
    }

    public void resetUI() {
        setImageDrawable(mDefSrc);
    }
}
