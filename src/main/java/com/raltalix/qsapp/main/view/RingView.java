package com.raltalix.qsapp.main.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;

/**
 * Record button ring: fills as the recording time goes towards the 20 s limit of RecordHelper.
 */
public class RingView extends ArcProgressView {

    private static final long MAX_DURATION = 20000L;

    public RingView(Context context) {
        this(context, null);
    }

    public RingView(Context context, AttributeSet attrs) {
        super(context, attrs, 0x66FFFFFF, Color.parseColor("#FFE33F"));
    }

    /** Recorded time in ms; may be called from the timer thread. */
    public void setProgressNotInUiThread(double durationMs) {
        setFraction((float) (durationMs / MAX_DURATION));
    }
}
