package com.raltalix.qsapp.main.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;

/**
 * Ring around the small video being recorded in a comment: fills towards the 21 s limit.
 */
public class MessageRingView extends ArcProgressView {

    private static final long MAX_DURATION = 21000L;

    public MessageRingView(Context context) {
        this(context, null);
    }

    public MessageRingView(Context context, AttributeSet attrs) {
        super(context, attrs, Color.TRANSPARENT, Color.parseColor("#FFE33F"));
    }

    /** Recorded time in ms; may be called from the timer thread. */
    public void setProgressNotInUiThread(long durationMs) {
        setFraction((float) durationMs / MAX_DURATION);
    }
}
