/*
 * Converts a progress value against a settable maximum into the ring fraction.
 */
package com.raltalix.qsapp.main.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;

/**
 * Download / upload progress ring of the friend circle screens.
 */
public class FCRingView extends ArcProgressView {

    private double mMaxProgress = 100.0;
    private double mProgress;

    public FCRingView(Context context) {
        this(context, null);
    }

    public FCRingView(Context context, AttributeSet attrs) {
        super(context, attrs, 0x66FFFFFF, Color.WHITE);
    }

    public void setMaxProgress(double maxProgress) {
        // A maximum of zero or less falls back to 100, so the division below never uses zero; the
        // stored progress is redrawn against the new maximum.
        mMaxProgress = maxProgress > 0 ? maxProgress : 100.0;
        setFraction((float) (mProgress / mMaxProgress));
    }

    public void setProgress(double progress) {
        // The progress is kept so that a later setMaxProgress can rescale it: 30 against a maximum
        // of 60 shows half a ring.
        mProgress = progress;
        setFraction((float) (progress / mMaxProgress));
    }
}
