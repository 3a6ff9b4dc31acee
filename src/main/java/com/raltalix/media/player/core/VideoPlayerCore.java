/*
 * Keeps one MediaPlayer at a time behind a lazily made singleton and forwards its events to the
 * current listener. Each callback first checks that it comes from the current player, so events of
 * a replaced player are dropped. prepareAsync replaces the player, and onPrepared starts playback
 * and a ticker on the main handler. The ticker reports the position until playback stops. Getters
 * return 0 until the player is prepared.
 */
package com.raltalix.media.player.core;

import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;

import com.raltalix.media.listener.PlayerListener;
import com.raltalix.media.model.VideoModel;

/**
 * The one video decoder of the app (a MediaPlayer), shared by all VideoPlayer views: whoever set
 * the listener last holds it. Events go to that listener on the main thread; while playing, the
 * position is reported about every 40 ms through onFramecallback (in microseconds). Videos with a
 * filter get no shader frames here (setVideoFilter only records the filter).
 */
public class VideoPlayerCore implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener,
        MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnSeekCompleteListener, MediaPlayer.OnErrorListener,
        MediaPlayer.OnInfoListener, MediaPlayer.OnVideoSizeChangedListener {

    /**
     * 40 ms gives about 25 position reports per second.
     */
    private static final long FRAME_INTERVAL_MS = 40;

    private static VideoPlayerCore sInstance;

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private MediaPlayer mPlayer;
    private PlayerListener mListener;
    private VideoModel mModel;
    private boolean mPrepared;
    private boolean mNeedMute;
    private int mBufferPercent;
    private String mFilter;

    /**
     * Reposts itself only while playing, so the chain ends on its own after a pause or completion;
     * e.g. a position of 1,234 ms is reported as 1,234,000 µs.
     */
    private final Runnable mFrameTicker = new Runnable() {
        @Override
        public void run() {
            if (mPlayer != null && mPrepared && mPlayer.isPlaying()) {
                if (mListener != null) {
                    mListener.onFramecallback(mPlayer.getCurrentPosition() * 1000L);
                }
                mMainHandler.postDelayed(this, FRAME_INTERVAL_MS);
            }
        }
    };

    /**
     * Creation is synchronized so threads racing on the first call get the same instance.
     */
    public static synchronized VideoPlayerCore getInstance() {
        if (sInstance == null) {
            sInstance = new VideoPlayerCore();
        }
        return sInstance;
    }

    public PlayerListener getListener() {
        return mListener;
    }

    public void setListener(PlayerListener listener) {
        mListener = listener;
    }

    /**
     * Applied at once to the open player; at the next prepare either this flag or the model's own
     * flag mutes.
     */
    public void setNeedMute(boolean needMute) {
        mNeedMute = needMute;
        if (mPlayer != null) {
            float v = needMute ? 0f : 1f;
            mPlayer.setVolume(v, v);
        }
    }

    /**
     * Opens the model's video on its surface; onPrepared follows, and playback starts then.
     */
    public void prepareAsync(VideoModel model) {
        // The old player is released first, so only one is ever open.
        releasePlayer();
        mModel = model;
        mPrepared = false;
        mBufferPercent = 0;
        MediaPlayer player = new MediaPlayer();
        mPlayer = player;
        player.setOnPreparedListener(this);
        player.setOnCompletionListener(this);
        player.setOnBufferingUpdateListener(this);
        player.setOnSeekCompleteListener(this);
        player.setOnErrorListener(this);
        player.setOnInfoListener(this);
        player.setOnVideoSizeChangedListener(this);
        try {
            player.setDataSource(model.uri.toString());
            if (model.surface != null) {
                player.setSurface(model.surface);
            }
            player.setLooping(model.loop);
            float v = (mNeedMute || model.needMute) ? 0f : 1f;
            player.setVolume(v, v);
            player.prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();
            // A failed setup is reported through onError as an unknown error with extra 0, which
            // also stops the ticker.
            onError(player, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        }
    }

    public void setDisplay(Surface surface) {
        if (mPlayer != null) {
            mPlayer.setSurface(surface);
        }
    }

    /**
     * Only a prepared, playing player is paused, and only then is the listener told.
     */
    public void pause() {
        if (mPlayer != null && mPrepared && mPlayer.isPlaying()) {
            mPlayer.pause();
            if (mListener != null) {
                mListener.onVideoPause();
            }
        }
    }

    /**
     * The ticker has to be restarted because it stopped reposting when playback paused.
     */
    public void resume() {
        if (mPlayer != null && mPrepared && !mPlayer.isPlaying()) {
            mPlayer.start();
            startTicker();
            if (mListener != null) {
                mListener.onVideoResume();
            }
        }
    }

    public void seekTo(long timeMs) {
        if (mPlayer != null && mPrepared) {
            // Positions are cast to int milliseconds; calls before onPrepared are ignored.
            mPlayer.seekTo((int) timeMs);
        }
    }

    public int getCurrentVideoWidth() {
        return mPlayer != null && mPrepared ? mPlayer.getVideoWidth() : 0;
    }

    public int getCurrentVideoHeight() {
        return mPlayer != null && mPrepared ? mPlayer.getVideoHeight() : 0;
    }

    public boolean isPlaying() {
        return mPlayer != null && mPrepared && mPlayer.isPlaying();
    }

    public long getDuration() {
        return mPlayer != null && mPrepared ? mPlayer.getDuration() : 0;
    }

    public long getCurrentPosition() {
        return mPlayer != null && mPrepared ? mPlayer.getCurrentPosition() : 0;
    }

    /**
     * Holds the last percent reported by any player and is reset to 0 on each prepare.
     */
    public long getBufferPercentage() {
        return mBufferPercent;
    }

    /**
     * The path is only stored and returned by getVideoFilter.
     */
    public void setVideoFilter(String filePath) {
        mFilter = filePath;
    }

    public String getVideoFilter() {
        return mFilter;
    }

    /**
     * Stops and frees the decoder and forgets the holder.
     */
    public void releaseVideoPlayer() {
        releasePlayer();
        mListener = null;
    }

    /**
     * The ticker is removed first so it cannot touch a freed player; exceptions from reset are
     * ignored so release still runs.
     */
    private void releasePlayer() {
        mMainHandler.removeCallbacks(mFrameTicker);
        if (mPlayer != null) {
            try {
                mPlayer.reset();
            } catch (Exception ignored) {
            }
            mPlayer.release();
            mPlayer = null;
        }
        mPrepared = false;
    }

    /**
     * Removing before posting keeps a single ticker chain even when resume and onPrepared both
     * start it.
     */
    private void startTicker() {
        mMainHandler.removeCallbacks(mFrameTicker);
        mMainHandler.post(mFrameTicker);
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // Callbacks from a player that has since been replaced are ignored.
        if (mp != mPlayer) {
            return;
        }
        mPrepared = true;
        // Speed is set through PlaybackParams, available from API 23; a failure is ignored and
        // playback runs at normal speed.
        if (mModel != null && mModel.speed != 1f && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try {
                PlaybackParams params = mp.getPlaybackParams();
                params.setSpeed(mModel.speed);
                mp.setPlaybackParams(params);
            } catch (Exception ignored) {
            }
        }
        mp.start();
        startTicker();
        if (mListener != null) {
            mListener.onPrepared();
            // 3: the first video frame is shown
            mListener.onInfo(MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START, 0);
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        if (mp == mPlayer && mListener != null) {
            mListener.onCompletion();
        }
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        mBufferPercent = percent;
        if (mp == mPlayer && mListener != null) {
            mListener.onBufferingUpdate(percent);
        }
    }

    @Override
    public void onSeekComplete(MediaPlayer mp) {
        if (mp == mPlayer && mListener != null) {
            mListener.onSeekComplete();
        }
    }

    /**
     * The ticker is stopped for any player; returning true marks the error as handled, so
     * MediaPlayer does not go on to call onCompletion.
     */
    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        mMainHandler.removeCallbacks(mFrameTicker);
        if (mp == mPlayer && mListener != null) {
            mListener.onError(what, extra);
        }
        return true;
    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        // Rendering start is filtered out here because onPrepared already sends it, so the
        // listener gets it once per prepare.
        if (mp == mPlayer && mListener != null && what != MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
            mListener.onInfo(what, extra);
        }
        return true;
    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
        if (mp == mPlayer && mListener != null) {
            // The pixel aspect is always reported as 1:1.
            mListener.onVideoSizeChanged(width, height, 1, 1);
        }
    }
}
