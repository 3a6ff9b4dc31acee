/*
 * Editing player view with no progress bar or loading view. Unless the play type is DUBBING, it
 * pauses on the first rendered frame so that frame shows as a still image. startPlay or
 * pauseFirstFrame re-arms that pause, dubbing playback loops, and pausing the video also pauses
 * the dub.
 */
package com.raltalix.qsapp.player;

import android.content.Context;
import android.util.AttributeSet;

import com.raltalix.qsapp.model.videoplay.VideoParams;
import com.raltalix.qsapp.model.videoplay.VideoPlayType;

/**
 * 收制作-视频播放控件
 *
 */
public class EditVideoPlayerView extends CustomVideoPlayerView {
    private VideoPlayType mVideoPlayType;
    private boolean mFristRender = true;

    public EditVideoPlayerView(Context context) {
        super(context);
    }

    public EditVideoPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EditVideoPlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void findViews() {
        super.findViews();
        setProgressBar(null, false);
        setLoadingView(null);
    }

    public void startPlay(String path, VideoPlayType videoType){
        pauseFirstFrame();
        mVideoPlayType = videoType;
        // Autoplay is requested here, and the re-armed first-render flag then stops playback at
        // the first frame.
        super.startPlay(path, true);
    }

    public void pauseFirstFrame(){
        mFristRender = true;
    }

    @Override
    public void playLongVideo(VideoParams videoParams) {
        if(mVideoPlayType==VideoPlayType.DUBBING){
            setLooping(true, true);//开启循环播放
        }
        super.playLongVideo(videoParams);
    }

    @Override
    public void pauseVideo() {
        super.pauseVideo();
        pauseDub();
    }

    @Override
    protected void onVideoRenderingStart() {
        // The flag is cleared after one pause, so later rendering starts during the same playback
        // are not paused.
        if(mFristRender&&mVideoPlayType!=VideoPlayType.DUBBING){
            pauseVideo();
            mFristRender = false;
        }
        super.onVideoRenderingStart();
    }

    @Override
    public void playDub(String path) {
        // Audio is unmuted before the dub starts.
        setAllMute(false);
        super.playDub(path);
    }

    @Override
    public void onCompletion() {
        super.onCompletion();
        setCoverViewVisibi(false);
    }
}
