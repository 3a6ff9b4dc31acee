/*
 * Tracks the single player view in use for a recycled list and pairs it with play-statistics
 * sessions held as tokens. Starting on a different view stops the old view first, and each start
 * closes the sessions still open before opening new ones. A topicId of 0 opens a plain session.
 * Any other topicId opens a topic session and registers this manager for UI changes, so completion
 * can close that session with the play position. A null token means no session is open, so calling
 * a stop helper twice does nothing the second time.
 */
package com.raltalix.qsapp.player;

import android.text.TextUtils;

import com.raltalix.media.listener.VideoUiChangeListener;
import com.raltalix.qsapp.helper.StatPlayVideoHelper;
import com.raltalix.qsapp.model.videoplay.VideoPlayInfo;
import com.raltalix.qsapp.model.videoplay.VideoPlayType;

/**
 * 列表播放器管理类
 * 由于列表存在回收机制，需要注意播放数据与播放UI和视图的绑定问题。
 * (列表将被复用，播放UI不能绑定具体视图)
 */
public class ListPlayerManager implements VideoUiChangeListener {
    private NormVideoPlayerView mPlayerView; //播放视图
    private String mStatToken;
    private String mTopicStatToken;

    public NormVideoPlayerView getCurPlayerView(){
        return mPlayerView;
    }

    public void startPlay(NormVideoPlayerView view, String url, boolean showCover){
        startPlayForStat(view, url, showCover, null, null, 0, 0, null);
    }

    /**
     * 播放新的视频，如果关联了其他播放器，将自动停止
     * @param view 播放视图
     * @param url 视频地址
     * @param videoKey 直接构造播放信息进行行为埋点
     */
    public void startPlayForStat(NormVideoPlayerView view, String url, boolean hideCover, String videoKey, String playCMD, long topicId, long msgId, VideoPlayInfo videoPlayInfo){
        if(mPlayerView==view){//与当前播放控制器一致
            // Removing the listener first stops onStartPlay from registering it a second time on
            // the same view.
            mPlayerView.removeUiChangeListener(this);
            stopStat();
            stopTopicStat(mPlayerView.getCurrentPosition());
            onStartPlay(url, hideCover, videoKey, playCMD, topicId, msgId, videoPlayInfo);
        }else{
            //先结束正在播放的播放器，重新切换
            if(mPlayerView!=null){
                mPlayerView.stop();
                mPlayerView.removeUiChangeListener(this);
                // Both stat sessions of the old view are closed.
                stopTopicStat(mPlayerView.getCurrentPosition());
                stopStat();

            }
            mPlayerView = view;
            onStartPlay(url, hideCover, videoKey, playCMD, topicId, msgId, videoPlayInfo);
        }
    }

    public void onStartPlay(String url, boolean autoPlay, String videoKey, String playCMD, long topicId, long msgId, VideoPlayInfo videoPlayInfo){
        //优先使用传入的播放信息
        if(videoPlayInfo!=null && (mPlayerView instanceof CustomVideoPlayerView)){
            ((CustomVideoPlayerView)mPlayerView).playCustomVideo(url, msgId, videoPlayInfo._id,
                    VideoPlayType.getInstanceFromFullName(videoPlayInfo.num));
        }else{
            mPlayerView.startPlay(url, autoPlay);
        }
        // A nonzero topicId with msgId 0 still adds the listener but opens no topic session. The
        // later completion callback then finds no token and reports nothing.
        if(topicId != 0){
            mPlayerView.addUiChangeListener(this);
            startTopicStat(videoKey, playCMD, topicId, msgId);
        }else {
            startStat(videoKey, playCMD);
        }
    }

    public void stopPlay(){
        if(mPlayerView!=null){
            mPlayerView.stop();
            mPlayerView.removeUiChangeListener(this);
            stopStat();
        }
    }

    public void stopPlayEvent(){
        if(mPlayerView!=null){
            mPlayerView.stop();
            mPlayerView.removeUiChangeListener(this);
            stopStat();
            stopTopicStat(mPlayerView.getCurrentPosition());
        }
    }

    public void release(){
        if(mPlayerView!=null){
            mPlayerView.stop();
            // Both stat sessions are closed here.
            mPlayerView.removeUiChangeListener(this);
            stopTopicStat(mPlayerView.getCurrentPosition());
            // Clearing the view makes the next start treat any view as new. stopStat below runs
            // even with no view and acts only when a token is held.
            mPlayerView = null;
        }
        stopStat();
    }

    //********************************播放行为埋点********************************************

    private void startStat(String videoKey, String playCMD){
        // Both strings must be non-empty or no session starts. Topic and message ids are sent as
        // 0.
        if(!TextUtils.isEmpty(videoKey) && !TextUtils.isEmpty(playCMD)){
            StatPlayVideoHelper.VideoInfo info = new StatPlayVideoHelper.VideoInfo(videoKey, playCMD, 0, 0);
            mStatToken = StatPlayVideoHelper.INSTANCE.onStartPlay(info);
        }
    }

    private void stopStat(){
        if(!TextUtils.isEmpty(mStatToken)){
            StatPlayVideoHelper.INSTANCE.onStopPlay(mStatToken);
            mStatToken = null;
        }
    }

    private void startTopicStat(String videoKey, String playCMD, long topicId, long msgId){
        if(!TextUtils.isEmpty(videoKey) && !TextUtils.isEmpty(playCMD) && topicId != 0 && msgId != 0){
            StatPlayVideoHelper.VideoInfo info = new StatPlayVideoHelper.VideoInfo(videoKey, playCMD, topicId, msgId);
            mTopicStatToken = StatPlayVideoHelper.INSTANCE.onStartPlay(info);
        }
    }

    private void stopTopicStat(long playProgress){
        if(!TextUtils.isEmpty(mTopicStatToken)){
            StatPlayVideoHelper.INSTANCE.onStopPlayTopic(mTopicStatToken, playProgress);
            mTopicStatToken = null;
        }
    }

    @Override
    public void onVideoUiChange(int errorCode) {
        // 5: 播放完成
        if(errorCode == 5){
            // Closing the session here sets its token to null, so a later stop or restart does not
            // report it again.
            stopTopicStat(mPlayerView.getCurrentPosition());
        }
    }
}
