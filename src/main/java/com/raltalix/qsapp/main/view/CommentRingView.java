/*
 * A white arc over a translucent white track.
 */
package com.raltalix.qsapp.main.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;

/**
 * Play progress ring of a mini video, in percent.
 */
public class CommentRingView extends ArcProgressView {

    public CommentRingView(Context context) {
        this(context, null);
    }

    public CommentRingView(Context context, AttributeSet attrs) {
        super(context, attrs, 0x33FFFFFF, Color.WHITE);
    }

    /**
     * 50 percent becomes 0.5; values outside 0..100 are clamped by setFraction.
     */
    public void setProgress(int percent) {
        setFraction(percent / 100f);
    }
}
