/*
 * A vertical layout, inflated from a resource, stacks a GIF image view above a caption text view.
 * All three constructors run init, so both child references exist before any other method is
 * called. setData shows or hides the caption, then frees the current GifDrawable and loads a new
 * looping one from the file. start and stop forward to the drawable when one is loaded, and
 * release recycles it and clears the image.
 */
package com.raltalix.qsapp.player.views.gif;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raltalix.qsapp.R;

import java.io.File;
import java.io.IOException;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

/**
 * 自定义gif图像
 */
public class VideoPlayGifView extends LinearLayout {

    private GifImageView mGifView;
    private TextView mWordView;
    private GifDrawable mGifDrawable;

    public VideoPlayGifView(Context context) {
        super(context);
        init();
    }

    public VideoPlayGifView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public VideoPlayGifView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Inflating with this layout as the root attaches the children to it, which is why the
        // findViewById lookups below succeed.
        inflate(getContext(), R.layout.view_videoplay_gif, this);
        this.setOrientation(VERTICAL);

        mGifView = (GifImageView) findViewById(R.id.gifview);
        mWordView = (TextView) findViewById(R.id.tv_word);
    }

    public void setData(File gifFile, String wordText) {
        // A null or empty caption uses GONE rather than INVISIBLE, so it takes no room in the
        // vertical layout.
        if (TextUtils.isEmpty(wordText)) {
            mWordView.setVisibility(GONE);
        } else {
            mWordView.setText(wordText);
            mWordView.setVisibility(VISIBLE);
        }

        try {
            // The previous drawable is recycled before the new one is built. If the GifDrawable
            // constructor throws, the view stays empty with mGifDrawable null, and start and stop
            // do nothing.
            release();
            mGifDrawable = new GifDrawable(gifFile);
            mGifView.setImageDrawable(mGifDrawable);
            mGifDrawable.setLoopCount(0);// 0 for looped, 1 for single shot, 2+ to specify repeat count
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    public void start() {
        if (mGifDrawable != null) {
            mGifDrawable.start();
        }
    }

    public void stop() {
        if (mGifDrawable != null) {
            mGifDrawable.stop();
        }
    }

    public void release() {
        // The isRecycled check avoids recycling twice. The image view is cleared so it never keeps
        // drawing a recycled drawable.
        if (mGifDrawable != null && !mGifDrawable.isRecycled()) {
            mGifDrawable.recycle();
        }
        mGifView.setImageDrawable(null);
        mGifDrawable = null;
    }

}
