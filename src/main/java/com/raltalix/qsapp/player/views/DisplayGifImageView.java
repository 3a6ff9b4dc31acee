/*
 * Passes both standard view constructors straight to GifImageView and adds no behaviour of its
 * own.
 */
package com.raltalix.qsapp.player.views;

import android.content.Context;
import android.util.AttributeSet;

import pl.droidsonroids.gif.GifImageView;

/**
 * One animated sticker of a display overlay.
 */
public class DisplayGifImageView extends GifImageView {

    public DisplayGifImageView(Context context) {
        super(context);
    }

    public DisplayGifImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
