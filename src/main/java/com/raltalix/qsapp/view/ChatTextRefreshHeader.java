/*
 * An arrow image that acts as the header of a pull-to-refresh list through IRefreshStatus, whose
 * state callbacks drive it. reset shows the upright arrow, pullToRefresh turns it 180 degrees, and
 * refreshing swaps in a loading image with a looping animation. Each state method clears any
 * running animation first, so animations never stack.
 */
package com.raltalix.qsapp.view;

import android.content.Context;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import com.dinuscxj.refresh.IRefreshStatus;
import com.raltalix.qsapp.R;
import com.raltalix.qsapp.utils.L;

public class ChatTextRefreshHeader extends ImageView implements IRefreshStatus {
    private static final String TAG = "FCListRefreshHeader";
    private static final int ANIMATION_DURATION = 150;

    private static final Interpolator ANIMATION_INTERPOLATOR = new DecelerateInterpolator();

    public ChatTextRefreshHeader(Context context) {
        // Goes through the two-argument constructor so it also gets the arrow image. The three-
        // and four-argument constructors set no image, so those instances show the arrow only
        // after reset().
        this(context, null);
    }

    public ChatTextRefreshHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        initArrowImage();
    }

    public ChatTextRefreshHeader(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public ChatTextRefreshHeader(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    private void initArrowImage() {
        setImageResource(R.drawable.icon_chat_text_refresh_arrow);
    }

    @Override
    public void pullProgress(float pullDistance, float pullProgress) {

    }

    @Override
    public void reset() {
        clearAnimation();
        setImageResource(R.drawable.icon_chat_text_refresh_arrow);
        setRotation(0);
    }

    @Override
    public void refreshing() {
        clearAnimation();
        setImageResource(R.drawable.ic_chat_text_refresh_loading);
        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.chat_text_header);
        // Replaces whatever interpolator the animation resource declares, so the loading image
        // turns at a constant speed.
        animation.setInterpolator(new LinearInterpolator());
        if (animation != null) {
            startAnimation(animation);
        }
    }

    @Override
    public void pullToRefresh() {
        L.i(TAG,"pullToRefresh");
        clearAnimation();
        // The 180-degree turn stays until reset sets the rotation back to 0; releaseToRefresh
        // leaves it as it is.
        setRotation(180);
    }

    @Override
    public void releaseToRefresh() {
        L.i(TAG,"releaseToRefresh");
        clearAnimation();
    }
}
