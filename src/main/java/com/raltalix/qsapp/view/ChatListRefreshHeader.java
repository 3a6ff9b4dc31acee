/*
 * Drives the chat list's pull-to-refresh header through the refresh library's IRefreshStatus
 * callbacks. Each state method first clears any running animation and then sets the image and
 * rotation. While pulling, the arrow points one way; past the release point it turns 180 degrees;
 * while refreshing, it becomes a spinning loading image. Pull progress is ignored, so the arrow
 * only flips and never follows the pull distance.
 */
package com.raltalix.qsapp.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import com.dinuscxj.refresh.IRefreshStatus;
import com.raltalix.qsapp.R;

/**
 * Pull-to-refresh header of the chat list: an arrow that flips while pulling and a spinning
 * loading image while refreshing (the same pictures as the chat text header).
 */
public class ChatListRefreshHeader extends ImageView implements IRefreshStatus {

    public ChatListRefreshHeader(Context context) {
        this(context, null);
    }

    public ChatListRefreshHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        // CENTER draws the icon at its own size in the middle instead of stretching it to the
        // header.
        setScaleType(ScaleType.CENTER);
        setImageResource(R.drawable.icon_chat_text_refresh_arrow);
    }

    @Override
    public void reset() {
        clearAnimation();
        // The arrow image is set again because refreshing replaced it with the loading image.
        setImageResource(R.drawable.icon_chat_text_refresh_arrow);
        setRotation(0);
    }

    @Override
    public void refreshing() {
        clearAnimation();
        // releaseToRefresh may have left the view at 180 degrees, which would otherwise turn the
        // loading image upside down.
        setRotation(0);
        setImageResource(R.drawable.ic_chat_text_refresh_loading);
        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.chat_text_header);
        // A linear interpolator keeps the spin speed even, with no easing at the start and end of
        // each turn.
        animation.setInterpolator(new LinearInterpolator());
        startAnimation(animation);
    }

    @Override
    public void pullToRefresh() {
        clearAnimation();
        setRotation(0);
    }

    @Override
    public void releaseToRefresh() {
        clearAnimation();
        setRotation(180);
    }

    @Override
    public void pullProgress(float pullDistance, float pullProgress) {
    }
}
