/*
 * Extends the base player so a video can be named by a key instead of a url. The key is resolved
 * asynchronously into VideoParams, whose speed, mute and effect settings are applied before the
 * url reaches the base startPlay. An interactive overlay view can sit over the video and is
 * advanced on every frame callback with the current frame time. Two MusicPlayer instances follow
 * the video: a dub track that mutes the video and plays once, and looping background music that
 * pauses and resumes with it. One pending key lookup and one overlay are kept at a time, and
 * stop() tears all of them down.
 */
package com.raltalix.qsapp.player;

import android.content.Context;
import android.view.View;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.raltalix.qsapp.model.videoplay.VideoParams;
import com.raltalix.qsapp.model.videoplay.VideoPlayInfo;
import com.raltalix.qsapp.model.videoplay.VideoPlayType;
import com.raltalix.qsapp.player.observables.GetVideoPlayInfoObservable;
import com.raltalix.qsapp.player.observables.GetVideoPlayParamsObservable;
import com.raltalix.qsapp.player.observables.GetVideoSourceObservable;
import com.raltalix.qsapp.player.views.BaseDisplayView;
import com.raltalix.qsapp.player.views.doodle.DisplayDoodleView;
import com.raltalix.qsapp.player.views.gif.DisplayGifView;
import com.raltalix.qsapp.player.views.label.DisplayLabelView;
import com.raltalix.qsapp.player.views.sticker.DisplayDynamicStickerView;
import com.raltalix.qsapp.player.views.sticker.DisplayStickerView;

import java.io.File;

/**
 * Player of the app's own videos: long videos by key (their play url, speed, mute and effect
 * params come from GetVideoPlayParamsObservable), the interactive overlays drawn in time with the
 * video (doodle, gif, label, stickers), a dub track and background music.
 */
public class CustomVideoPlayerView extends NormVideoPlayerView {

    /**
     * The params currently playing; playParams merges a resolved lookup into them when the keys
     * match.
     */
    protected VideoParams mVideoParams;
    private BaseDisplayView mDisplayView;
    /**
     * The pending key lookup, disposed before a new one starts so only the newest lookup is kept.
     */
    private GetVideoSourceObservable mSourceFlow;
    private final MusicPlayer mDubPlayer = new MusicPlayer();
    private final MusicPlayer mMusicPlayer = new MusicPlayer();
    /**
     * True from playDub until the dub is stopped or the video completes; it gates pausing,
     * resuming and stopping the dub and restoring the video's sound.
     */
    private boolean mDubPlaying;

    public CustomVideoPlayerView(Context context) {
        super(context);
    }

    public CustomVideoPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomVideoPlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * A file path or url is played as it is; anything else is a long-video key.
     */
    @Override
    public void startPlay(String url, boolean autoPlay) {
        // A string such as "abc123" is treated as a key. A url with a scheme or an absolute path
        // goes to the base class, and so does an empty url, which the base class reports as an
        // error.
        if (!TextUtils.isEmpty(url) && !url.contains("://") && !url.startsWith(File.separator)) {
            playByKey(url, autoPlay);
        } else {
            super.startPlay(url, autoPlay);
        }
    }

    private void playByKey(final String videoKey, final boolean autoPlay) {
        // Drops any earlier lookup before starting this one.
        cancelSourceFlow();
        showLoading(true);
        mSourceFlow = GetVideoPlayParamsObservable.create(videoKey).subscribe(new GetVideoSourceObservable.GetVideoSourceObserver<VideoParams>() {
            @Override
            public void onSuccess(String key, VideoParams params) {
                playParams(params, autoPlay);
            }

            @Override
            public void onError(String key) {
                // Lookup failures go through the player's own error path, so the loading view
                // hides, the play button shows and listeners receive the error type.
                CustomVideoPlayerView.this.onError(0, 0);
            }
        });
    }

    /**
     * Plays a long video with its params (speed, mute, effects); params without a url are
     * resolved by key first.
     */
    public void playLongVideo(VideoParams videoParams) {
        if (videoParams == null) {
            return;
        }
        mVideoParams = videoParams;
        // Params without a url need a key lookup; keeping them in mVideoParams first lets
        // playParams preserve the caller's settings when the lookup returns.
        if (TextUtils.isEmpty(videoParams.url)) {
            playByKey(videoParams.videoKey, true);
        } else {
            playParams(videoParams, true);
        }
    }

    private void playParams(VideoParams params, boolean autoPlay) {
        // Merging happens only when the resolved params belong to the same key as those already
        // set and are a different object.
        if (mVideoParams != null && TextUtils.equals(mVideoParams.videoKey, params.videoKey) && params != mVideoParams) {
            // keep the caller's edits (speed, mute, magic) and take the resolved url
            mVideoParams.url = params.url;
            // Only null fields are filled, so a resource dir or magic string set by the caller
            // wins over the lookup's.
            if (mVideoParams.resDirPath == null) {
                mVideoParams.resDirPath = params.resDirPath;
            }
            if (mVideoParams.magicString == null) {
                mVideoParams.magicString = params.magicString;
            }
            params = mVideoParams;
        }
        mVideoParams = params;
        // Mute is stored in the base view and reapplied by its startPlay, so it holds for the new
        // source.
        setSpeed(params.speedRate);
        setVideoMute(params.mute);
        setEffectViewParams(params);
        // The resolved url has a scheme or path, so the second argument does not start another key
        // lookup in the base class.
        super.startPlay(params.url, autoPlay);
    }

    /** Hook for the effect layer of subclasses. */
    protected void setEffectViewParams(VideoParams playParams) {
    }

    /**
     * Plays a video with one of its interactive overlays (found by message and play info id).
     */
    public void playCustomVideo(String videoKey, long msgId, long playInfoId, final VideoPlayType type) {
        // Without a type there is no overlay; the key or url simply plays through startPlay.
        if (type == null) {
            startPlay(videoKey, true);
            return;
        }
        cancelSourceFlow();
        showLoading(true);
        mSourceFlow = GetVideoPlayInfoObservable.create(videoKey, msgId, playInfoId, type)
                .subscribe(new GetVideoSourceObservable.GetVideoSourceObserver<VideoPlayInfo>() {
                    @Override
                    public void onSuccess(String key, VideoPlayInfo info) {
                        // Video params may be absent from the reply; the overlay is still shown
                        // over whatever is playing.
                        if (info.videoParams != null) {
                            playParams(info.videoParams, true);
                        }
                        showDisplay(type, info.resPath);
                    }

                    @Override
                    public void onError(String key) {
                        CustomVideoPlayerView.this.onError(0, 0);
                    }
                });
    }

    private void showDisplay(VideoPlayType type, String resPath) {
        switch (type) {
            case DOODLEG:
                playDoodle(resPath);
                break;
            case GIF:
                playGif(resPath);
                break;
            case STICKER:
                addDisplayView(new DisplayStickerView(getContext(), resPath, type.fullName));
                break;
            case STICKER_DYNAMIC:
                playDySticker(resPath);
                break;
            case LABEL:
                playLabel(resPath);
                break;
            case DUBBING:
                // the dub's track is fetched as it is (no zip): resPath is the file itself
                File dub = new File(resPath).isFile() ? new File(resPath) : findAudio(resPath);
                // When no audio file is found, the dub is skipped without any error.
                if (dub != null) {
                    playDub(dub.getAbsolutePath());
                }
                break;
            default:
                break;
        }
    }

    /**
     * Returns the first file in dir whose name ends with .aac, .m4a or .mp3 (ignoring case), in
     * the unsorted order listFiles gives. Returns null for a missing directory or when nothing
     * matches.
     */
    private static File findAudio(String dir) {
        File[] files = dir == null ? null : new File(dir).listFiles();
        if (files != null) {
            for (File f : files) {
                String name = f.getName().toLowerCase();
                if (name.endsWith(".aac") || name.endsWith(".m4a") || name.endsWith(".mp3")) {
                    return f;
                }
            }
        }
        return null;
    }

    private void cancelSourceFlow() {
        if (mSourceFlow != null) {
            mSourceFlow.dispose();
            mSourceFlow = null;
        }
    }

    // ---------------- overlays ----------------

    public void playDoodle(String resPath) {
        addDisplayView(new DisplayDoodleView(getContext(), resPath, VideoPlayType.DOODLEG.fullName));
    }

    public void playGif(String resPath) {
        addDisplayView(new DisplayGifView(getContext(), resPath, VideoPlayType.GIF.fullName));
    }

    public void playLabel(String resPath) {
        addDisplayView(new DisplayLabelView(getContext(), resPath, VideoPlayType.LABEL.fullName));
    }

    public void playDySticker(String resPath) {
        addDisplayView(new DisplayDynamicStickerView(getContext(), resPath, VideoPlayType.STICKER_DYNAMIC.fullName));
    }

    /**
     * Only one overlay exists at a time: the old one is released and removed before the new one is
     * added full-size and started.
     */
    private void addDisplayView(BaseDisplayView view) {
        stopDisplayView();
        mDisplayView = view;
        addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        view.start();
    }

    public void stopDisplayView() {
        if (mDisplayView != null) {
            mDisplayView.release();
            removeView(mDisplayView);
            mDisplayView = null;
        }
    }

    @Override
    public void onFramecallback(long microsecond) {
        super.onFramecallback(microsecond);
        // Overlays follow the video by the millisecond frame time the base class has just stored,
        // not by wall-clock time.
        if (mDisplayView != null) {
            mDisplayView.updateFrame(getFrameTime());
        }
    }

    // ---------------- dub and music ----------------

    /** Plays a dub track over the muted video, from the video's start. */
    public void playDub(String path) {
        if (TextUtils.isEmpty(path)) {
            return;
        }
        // The video is muted and restarted at 0 so the dub lines up with the picture from the
        // beginning; resumeVideo also resumes the background music.
        setVideoMute(true);
        mDubPlayer.setLooping(false);
        mDubPlayer.start(path);
        mDubPlaying = true;
        seekTo(0);
        resumeVideo();
    }

    public void pauseDub() {
        if (mDubPlaying) {
            mDubPlayer.pause();
        }
    }

    public void resumeDub() {
        if (mDubPlaying) {
            mDubPlayer.resume();
        }
    }

    /**
     * Restores the video's sound only if a dub was playing, so a second call does nothing.
     */
    public void stopDub() {
        if (mDubPlaying) {
            mDubPlayer.stop();
            mDubPlaying = false;
            setVideoMute(false);
        }
    }

    /**
     * Background music looping with the video.
     *
     * @param videoMute whether the video's own sound is muted meanwhile
     */
    public void playMusicByFile(String path, boolean videoMute) {
        // Unlike the dub, the music loops and does not restart the video.
        setVideoMute(videoMute);
        mMusicPlayer.setLooping(true);
        mMusicPlayer.start(path);
    }

    public void stopMusic() {
        mMusicPlayer.stop();
    }

    @Override
    public void setAllMute(boolean mute) {
        // All-mute reaches the dub and music players too, while setVideoMute affects only the
        // video.
        super.setAllMute(mute);
        mDubPlayer.setMute(mute);
        mMusicPlayer.setMute(mute);
    }

    @Override
    public void pauseVideo() {
        super.pauseVideo();
        // Music pauses and resumes with the video; the dub is paused separately through pauseDub.
        mMusicPlayer.pause();
    }

    @Override
    public void resumeVideo() {
        super.resumeVideo();
        mMusicPlayer.resume();
    }

    @Override
    public void onCompletion() {
        // The dub plays once: when the video ends it stops and the video's sound comes back, even
        // if looping then restarts the video.
        super.onCompletion();
        if (mDubPlaying) {
            mDubPlayer.stop();
            mDubPlaying = false;
            setVideoMute(false);
        }
    }

    @Override
    public void stop() {
        // The pending lookup is cancelled first, then the overlay, dub and music are stopped, and
        // the base player is stopped last.
        cancelSourceFlow();
        stopDisplayView();
        stopDub();
        mMusicPlayer.stop();
        super.stop();
    }

    /**
     * Set from outside; the base class shows and hides this view through getPlayButton().
     */
    private View mPlayBtn;

    /** The screen's own play button, shown and hidden with playback. */
    public void setPlayButtonView(View view) {
        mPlayBtn = view;
    }

    @Override
    public View getPlayButton() {
        return mPlayBtn;
    }
}
