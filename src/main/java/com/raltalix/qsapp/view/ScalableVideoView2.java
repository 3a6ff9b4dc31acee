/*
 * Plays video into a TextureView through a single, lazily created MediaPlayer. setDataSource has
 * to be called first: it creates the player or resets the existing one, and the prepare and
 * listener setters use that player directly. The output surface is set when the player is created
 * if the texture is already available, and otherwise when onSurfaceTextureAvailable fires.
 * Detaching from the window releases the player and clears the field, so a later setDataSource
 * builds a new one.
 */
package com.raltalix.qsapp.view;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.TextureView;

import java.io.IOException;

/**
 * Small video player view: a TextureView that a MediaPlayer draws into once its surface is
 * available. The player is made on first use and released with the view.
 */
public class ScalableVideoView2 extends TextureView implements TextureView.SurfaceTextureListener {
    private MediaPlayer mMediaPlayer;

    public ScalableVideoView2(Context context) {
        this(context, null);
    }

    public ScalableVideoView2(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSurfaceTextureListener(this);
    }

    private MediaPlayer player() {
        if (mMediaPlayer == null) {
            mMediaPlayer = new MediaPlayer();
            // If the texture is not available yet, the surface is attached later in
            // onSurfaceTextureAvailable.
            if (isAvailable()) mMediaPlayer.setSurface(new Surface(getSurfaceTexture()));
        } else {
            // Reset returns a reused player to the idle state that setDataSource requires.
            mMediaPlayer.reset();
        }
        return mMediaPlayer;
    }

    public void setDataSource(String path) throws IOException {
        player().setDataSource(path);
    }

    public void prepare(MediaPlayer.OnPreparedListener listener) throws IOException, IllegalStateException {
        mMediaPlayer.setOnPreparedListener(listener);
        // Preparation runs asynchronously, and the listener is called once playback can start.
        mMediaPlayer.prepareAsync();
    }

    public void setOnInfoListener(MediaPlayer.OnInfoListener listener) {
        mMediaPlayer.setOnInfoListener(listener);
    }

    public void setOnErrorListener(MediaPlayer.OnErrorListener listener) {
        mMediaPlayer.setOnErrorListener(listener);
    }

    public void setOnCompletionListener(MediaPlayer.OnCompletionListener listener) {
        mMediaPlayer.setOnCompletionListener(listener);
    }

    public boolean isPlaying() {
        return mMediaPlayer != null && mMediaPlayer.isPlaying();
    }

    public void stop() {
        if (mMediaPlayer != null) mMediaPlayer.stop();
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        if (mMediaPlayer != null) mMediaPlayer.setSurface(new Surface(surface));
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        // Returning true lets the TextureView release the SurfaceTexture itself.
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }
}
