/*
 * Wraps a VideoPlayer that renders into a container from the inflated layout, and acts as its
 * PlayerListener. Player events become view changes (cover, loading view, play button, progress)
 * and VideoUiChangeListener notifications. startPlay either plays a url directly or, for a
 * long-video key, first resolves the key and then calls itself again with the resulting url. Mute
 * is kept as two flags, all-mute and video-mute, and the player is muted when either is set. The
 * frame callback records the current play time in milliseconds, which drives the progress bar and
 * is read by subclasses.
 */
package com.raltalix.qsapp.player;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;

import com.bumptech.glide.Glide;
import com.raltalix.media.listener.PlayerListener;
import com.raltalix.media.listener.VideoUiChangeListener;
import com.raltalix.media.player.core.VideoPlayer;
import com.raltalix.qsapp.R;
import com.raltalix.qsapp.model.videoplay.VideoParams;
import com.raltalix.qsapp.player.observables.GetVideoPlayParamsObservable;
import com.raltalix.qsapp.player.observables.GetVideoSourceObservable;

import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Video player view: a cover image until the first frame shows, the video (VideoPlayer) in the
 * render container, an optional progress bar, loading view and play button. State changes are
 * reported to the VideoUiChangeListeners with the VideoUiChangeListener.TYPE_TO_ codes.
 * Layout: getLayoutResId() with R.id.render_container (a ViewGroup) and R.id.iv_cover (an ImageView).
 */
public class NormVideoPlayerView extends FrameLayout implements PlayerListener {

    protected VideoPlayer mVideoPlayer;
    protected ViewGroup mRenderContainer;
    protected ImageView mCoverView;
    private ProgressBar mProgressBar;
    private View mLoadingView;
    /**
     * Copy-on-write, so a listener can remove itself inside onVideoUiChange without breaking the
     * loop.
     */
    private final List<VideoUiChangeListener> mUiListeners = new CopyOnWriteArrayList<>();
    protected String mUrl;
    /**
     * Pending key lookup; only one is kept, and it is disposed by a new startPlay or by stop.
     */
    private GetVideoSourceObservable mKeyFlow;
    private boolean mLooping;
    /**
     * Set through setLooping's applyNow; onCompletion restarts the video by hand only when both
     * this and mLooping are true.
     */
    private boolean mLoopNow;
    private boolean mAllMute;
    private boolean mVideoMute;
    /**
     * Play time in ms of the last reported frame, reset to 0 on each start and stop.
     */
    private long mFrameTime;

    public NormVideoPlayerView(Context context) {
        this(context, null);
    }

    public NormVideoPlayerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NormVideoPlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // getLayoutResId, findViews and resetView (through getPlayButton) run in this constructor
        // before subclass fields are initialized, so overrides see those fields still at their
        // defaults.
        LayoutInflater.from(context).inflate(getLayoutResId(), this, true);
        findViews();
        mVideoPlayer = new VideoPlayer(context, mRenderContainer);
        mVideoPlayer.setListener(this);
        resetView();
    }

    protected int getLayoutResId() {
        return R.layout.view_norm_video_player;
    }

    protected void findViews() {
        mRenderContainer = (ViewGroup) findViewById(R.id.render_container);
        mCoverView = (ImageView) findViewById(R.id.iv_cover);
    }

    /** Back to the idle look: cover shown, loading hidden, play button shown. */
    protected void resetView() {
        setCoverViewVisibi(true);
        showLoading(false);
        setPlayButtonVisibi(true);
        if (mProgressBar != null) {
            mProgressBar.setProgress(0);
        }
    }

    /**
     * @param seekable dragging the bar (a SeekBar) seeks the video
     */
    public void setProgressBar(ProgressBar progressBar, boolean seekable) {
        mProgressBar = progressBar;
        if (progressBar != null) {
            // The bar works in thousandths of the duration. For example, progress 250 on a 60000
            // ms video seeks to 60000*250/1000 = 15000 ms.
            progressBar.setMax(1000);
            if (seekable && progressBar instanceof SeekBar) {
                ((SeekBar) progressBar).setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                        // Only user drags seek; setProgress from the frame callback also fires
                        // this listener, but with fromUser false.
                        if (fromUser) {
                            seekTo(getDuration() * progress / 1000);
                        }
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {
                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {
                    }
                });
            }
        }
    }

    public void setLoadingView(View view) {
        mLoadingView = view;
    }

    public void showLoading(boolean show) {
        if (mLoadingView != null) {
            // INVISIBLE keeps the loading view's space in the layout, unlike the play button,
            // which goes GONE.
            mLoadingView.setVisibility(show ? VISIBLE : INVISIBLE);
        }
    }

    public View getPlayButton() {
        return null;
    }

    public void setPlayButtonVisibi(boolean visible) {
        // The base getPlayButton returns null, so without an override this does nothing.
        View button = getPlayButton();
        if (button != null) {
            button.setVisibility(visible ? VISIBLE : GONE);
        }
    }

    public ImageView getCoverViewForImage() {
        return mCoverView;
    }

    public void setCoverUrl(String url) {
        if (mCoverView != null && !TextUtils.isEmpty(url)) {
            Glide.with(getContext()).load(url).dontAnimate().into(mCoverView);
        }
    }

    public void setCoverViewVisibi(boolean visible) {
        if (mCoverView != null) {
            mCoverView.setVisibility(visible ? VISIBLE : INVISIBLE);
        }
    }

    public void addUiChangeListener(VideoUiChangeListener listener) {
        // Null and duplicate listeners are ignored, so each listener gets one notification per
        // change.
        if (listener != null && !mUiListeners.contains(listener)) {
            mUiListeners.add(listener);
        }
    }

    public void removeUiChangeListener(VideoUiChangeListener listener) {
        mUiListeners.remove(listener);
    }

    protected void notifyUiChange(int type) {
        for (VideoUiChangeListener l : mUiListeners) {
            l.onVideoUiChange(type);
        }
    }

    // ---------------- playback ----------------

    /**
     * @param longVideo a long video given by its key plays its play list (GetVideoPlayParamsObservable), as the
     *                  list player's callers hand on a message's or post's long-video flag
     */
    public void startPlay(String url, boolean longVideo) {
        // An empty url is reported as an error instead of reaching the player.
        if (TextUtils.isEmpty(url)) {
            onError(MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
            return;
        }
        cancelKeyFlow();
        // A key is a string with no scheme and no leading path separator. For example, "abc" with
        // longVideo true is looked up, while the same string with longVideo false is handed to the
        // player as its data source.
        if (longVideo && !url.contains("://") && !url.startsWith(File.separator)) {
            showLoading(true);
            mKeyFlow = GetVideoPlayParamsObservable.create(url).subscribe(new GetVideoSourceObservable.GetVideoSourceObserver<VideoParams>() {
                @Override
                public void onSuccess(String key, VideoParams params) {
                    // Calls startPlay again with the resolved url; once that url has a scheme or
                    // an absolute path, it plays directly.
                    startPlay(params.url, true);
                }

                @Override
                public void onError(String key) {
                    NormVideoPlayerView.this.onError(0, 0);
                }
            });
            return;
        }
        mUrl = url;
        mFrameTime = 0;
        // Looping and mute are reapplied for each new source, so settings made before startPlay
        // are kept.
        mVideoPlayer.setDataSource(url);
        mVideoPlayer.setLooping(mLooping);
        mVideoPlayer.setNeedMute(mAllMute || mVideoMute);
        // The cover stays up until the first frame renders in onVideoRenderingStart, and the play
        // button is hidden meanwhile.
        setCoverViewVisibi(true);
        setPlayButtonVisibi(false);
        showLoading(true);
        mVideoPlayer.prepareAsync();
        notifyUiChange(VideoUiChangeListener.TYPE_TO_PREPAREING);
    }

    private void cancelKeyFlow() {
        if (mKeyFlow != null) {
            mKeyFlow.dispose();
            mKeyFlow = null;
        }
    }

    public void stop() {
        cancelKeyFlow();
        // After the release, resetView returns the view to the cover and play-button look and
        // clears the progress.
        mVideoPlayer.release();
        mFrameTime = 0;
        resetView();
    }

    public void pauseVideo() {
        mVideoPlayer.pause();
        setPlayButtonVisibi(true);
    }

    public void resumeVideo() {
        mVideoPlayer.resume();
        setPlayButtonVisibi(false);
    }

    public void seekTo(long timeMs) {
        mVideoPlayer.seekTo(timeMs);
    }

    public boolean isPlaying() {
        return mVideoPlayer.isPlaying();
    }

    public long getCurrentPosition() {
        return mVideoPlayer.getCurrentPosition();
    }

    public long getDuration() {
        return mVideoPlayer.getDuration();
    }

    /** Time (ms) of the last frame reported while playing. */
    public long getFrameTime() {
        return mFrameTime;
    }

    public float getSpeed() {
        return mVideoPlayer.getSpeed();
    }

    public void setSpeed(float speed) {
        mVideoPlayer.setSpeed(speed);
    }

    public int getVideoWidth() {
        return mVideoPlayer.getVideoWidth();
    }

    public int getVideoHeight() {
        return mVideoPlayer.getVideoHeight();
    }

    public Bitmap getScreenshot() {
        return mVideoPlayer.getScreenshot();
    }

    /**
     * @param applyNow also restart the video playing now when it ends
     */
    public void setLooping(boolean looping, boolean applyNow) {
        mLooping = looping;
        mLoopNow = applyNow;
        mVideoPlayer.setLooping(looping);
    }

    /** Mutes everything this view plays. */
    public void setAllMute(boolean mute) {
        mAllMute = mute;
        // The player is muted if either flag is set, so turning all-mute off leaves the video
        // muted while video-mute is still on.
        mVideoPlayer.setNeedMute(mAllMute || mVideoMute);
    }

    /** Mutes the video's own sound. */
    public void setVideoMute(boolean mute) {
        mVideoMute = mute;
        mVideoPlayer.setNeedMute(mAllMute || mVideoMute);
    }

    public boolean isVideoMute() {
        return mVideoMute;
    }

    public boolean isAllMute() {
        return mAllMute;
    }

    public void setVideoFilter(String filterPath) {
        mVideoPlayer.setVideoFilter(filterPath);
    }

    /** The first frame is on screen. */
    protected void onVideoRenderingStart() {
        setCoverViewVisibi(false);
        showLoading(false);
        notifyUiChange(VideoUiChangeListener.TYPE_TO_RENDERING_START);
    }

    // ---------------- PlayerListener ----------------

    @Override
    public void onPrepared() {
        notifyUiChange(VideoUiChangeListener.TYPE_TO_PREPARED);
    }

    @Override
    public void onCompletion() {
        notifyUiChange(VideoUiChangeListener.TYPE_TO_COMPLETE);
        // With looping and applyNow set, the video restarts here by seek and resume; otherwise the
        // play button shows at the end.
        if (mLooping && mLoopNow) {
            mVideoPlayer.seekTo(0);
            mVideoPlayer.resume();
        } else {
            setPlayButtonVisibi(true);
        }
    }

    @Override
    public void onBufferingUpdate(int percent) {
    }

    @Override
    public void onSeekComplete() {
        notifyUiChange(VideoUiChangeListener.TYPE_TO_SEEKCOMPLETE);
    }

    @Override
    public void onError(int what, int extra) {
        // Errors from the player and from key lookups both arrive here: the loading view hides,
        // the play button returns and listeners get TYPE_TO_ERROR.
        showLoading(false);
        setPlayButtonVisibi(true);
        notifyUiChange(VideoUiChangeListener.TYPE_TO_ERROR);
    }

    @Override
    public void onInfo(int what, int extra) {
        switch (what) {
            // The first rendered frame hides the cover, and buffering shows the loading view until
            // buffering ends.
            case MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
                onVideoRenderingStart();
                break;
            case MediaPlayer.MEDIA_INFO_BUFFERING_START:
                showLoading(true);
                notifyUiChange(VideoUiChangeListener.TYPE_TO_PLAYING_BUFFERING);
                break;
            case MediaPlayer.MEDIA_INFO_BUFFERING_END:
                showLoading(false);
                break;
            default:
                break;
        }
    }

    @Override
    public void onVideoSizeChanged(int width, int height, int sar_num, int sar_den) {
        notifyUiChange(VideoUiChangeListener.TYPE_TO_VIDEOSIZE_CHANGE);
    }

    @Override
    public void onVideoPause() {
        setPlayButtonVisibi(true);
        notifyUiChange(VideoUiChangeListener.TYPE_TO_PAUSE);
    }

    @Override
    public void onVideoResume() {
        setPlayButtonVisibi(false);
    }

    @Override
    public void onFramecallback(long microsecond) {
        // Converts microseconds to ms, then to thousandths of the duration. A frame at 30000000 µs
        // of a 60000 ms video stores 30000 and sets progress 500. The progress step is skipped
        // while the duration is 0 or less.
        mFrameTime = microsecond / 1000;
        long duration = getDuration();
        if (mProgressBar != null && duration > 0) {
            mProgressBar.setProgress((int) (mFrameTime * 1000 / duration));
        }
    }

    @Override
    public float[] onShaderFramecallback(long pts, byte[] data, int rotation, int dataLen) {
        // Returns an empty array, so no shader data is supplied.
        return new float[0];
    }
}
