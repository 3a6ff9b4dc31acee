/*
 * Plays one video into a caller-supplied ViewGroup and shares the player core from
 * VideoPlayerCore.getInstance() with any other VideoPlayer. A caller sets a Uri and calls
 * prepareAsync, which releases the core, registers this object as the core's listener, inserts a
 * fresh TextureRenderView and takes audio focus. Once that view's surface texture is available,
 * openVideo hands a VideoModel to the core. The core then reports back through the PlayerListener
 * methods, which update mCurrentState and forward to the caller's listener. The player that is
 * currently the core's listener holds the core, and most control calls check isCurrentHolder so
 * that a displaced player leaves the core alone.
 */
package com.raltalix.media.player.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.Surface;
import android.view.TextureView;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.raltalix.media.listener.PlayerListener;
import com.raltalix.media.model.VideoModel;
import com.raltalix.media.render.TextureRenderView;

import java.lang.ref.WeakReference;

/*
注意：
 1.VideoPlayer等待TextureView创建完成，再启动渲染及播放
 2.持有VideoPlayer对象，进行方法调用时需要使用isCurrentHolder()确保当前播放器正确;
 */
public class VideoPlayer implements TextureView.SurfaceTextureListener, PlayerListener {

    /**
     * Ordered so that isCanPlay can test mCurrentState > STATE_PREPARING: PREPARED, PLAYING,
     * PAUSED and PLAYBACK_COMPLETED pass, while ERROR, IDLE and PREPARING fail.
     */
    private static final int STATE_ERROR = -1;
    private static final int STATE_IDLE = 0;
    private static final int STATE_PREPARING = 1;
    private static final int STATE_PREPARED = 2;
    private static final int STATE_PLAYING = 3;
    private static final int STATE_PAUSED = 4;
    private static final int STATE_PLAYBACK_COMPLETED = 5;
    private static final String TAG = "VideoPlayer";
    private boolean mFilterEnable;
    //播放器当前所处状态
    private int mCurrentState = STATE_IDLE;
    /**
     * State the caller last asked for; a pause or release issued before preparation finishes is
     * recorded here and applied by onPrepared.
     */
    private int mTargetState = STATE_IDLE;
    //是否循环播放
    private boolean mLooping = false;
    //播放速度
    private float mSpeed = 1f;
    //视频存储的Uri
    private Uri mUri;
    //播放时视频渲染层
    private final ViewGroup mRenderConttainer;
    /**
     * Replaced by a new view on every prepare; its surface texture callbacks trigger openVideo.
     */
    private TextureRenderView mRenderView;
    //视频旋转角度
    private int mRotate = 0;
    //视频播放监听回调
    private PlayerListener mListener;
    //是否静音
    private boolean mNeedMute;
    /**
     * Last filter path forwarded to the core; release resets it, so a previously set path is
     * forwarded again after re-preparing.
     */
    private String mCurrFilter;
    //上下文
    private Context mContext;
    //音频管理器
    private AudioManager mAudioManager;
    private float[] mShaderParam;
    /**
     * Reused zero-length result that onShaderFramecallback returns when no listener is set, so the
     * core gets an array instead of null.
     */
    private float[] mEmptArr = new float[0];

    public VideoPlayer(Context context, ViewGroup renderConttainer) {
        mContext = context;
        // Audio focus is requested through this manager in onParepare and abandoned in release.
        mAudioManager =( AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        mRenderConttainer = renderConttainer;

    }

    /**
     * @param uri 视频链接地址
     */
    public void setDataSource(String uri) {
        // Rejects empty or null strings before parsing by throwing a NullPointerException.
        if (TextUtils.isEmpty(uri)) {
            throw new NullPointerException("视频地址不能为空");
        }
        setDataSource(Uri.parse(uri));
    }

    public void setDataSource(Uri uri) {
        // Only stores the Uri; nothing is loaded until prepareAsync.
        if (uri != null) {
            mUri = uri;
        } else {
            throw new NullPointerException("视频资源地址不能为空");
        }
    }

    public void setShaderParam(float[] shaderparam) {
        this.mShaderParam = shaderparam;
    }

    public void prepareAsync() {
        onParepare();
    }

    public Bitmap getScreenshot() {
        return (mRenderView != null) ? mRenderView.getBitmap() : null;
    }

    public int getCurrentState(){
        return mCurrentState;
    }

    /**
     * Does nothing when no data source is set. Both release steps below free the core: reset
     * releases it if this player holds it, and the next check releases it if another player holds
     * it, so the core is freed before this player claims it.
     */
    protected void onParepare() {
        if (mUri != null) {
            reset();

            if(!isCurrentHolder()){
                getPlayerCore().releaseVideoPlayer();
            }

            mCurrentState = STATE_PREPARING;
            mTargetState = STATE_PREPARING;
            // Claiming the core here makes isCurrentHolder true for this player and false for any
            // other, and that check gates the surface callback that starts loading.
            VideoPlayerCore.getInstance().setListener(this);

            // Loading starts later: openVideo runs only when this new view's surface texture
            // becomes available.
            addRenderView();
            mAudioManager.requestAudioFocus(mAudioFocusChangeListener,
                    AudioManager.STREAM_MUSIC,
                    AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);

            mRenderConttainer.setKeepScreenOn(true);
        }
    }



    /**
     * Only RelativeLayout and FrameLayout containers get the view added, full size and centered;
     * with any other container the view is created but not attached, so its surface texture won't
     * become available.
     */
    private void addRenderView() {
        if (mRenderConttainer.getChildCount() > 0) {
            mRenderConttainer.removeAllViews();
        }
        mRenderView = null;

        mRenderView = new TextureRenderView(mRenderConttainer.getContext());
        mRenderView.setSurfaceTextureListener(this);

        // Reapplies the last rotation reported through onInfo, so a recreated view keeps it.
        mRenderView.setRotation(mRotate);
        if (mRenderConttainer instanceof RelativeLayout) {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            params.addRule(RelativeLayout.CENTER_IN_PARENT);
            mRenderConttainer.addView(mRenderView, params);

        } else if (mRenderConttainer instanceof FrameLayout) {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            params.gravity = Gravity.CENTER;
            mRenderConttainer.addView(mRenderView, params);
        }
    }

    /**
     * 重置播放器
     */
    public void reset() {
        release();
    }

    /**
     * 停止播放并释放占用资源
     */
    public void release() {
        // Only the holder gives up audio focus and releases the core; a displaced player just
        // resets its own state.
        if (isCurrentHolder()) {
            mAudioManager.abandonAudioFocus(mAudioFocusChangeListener);
            VideoPlayerCore.getInstance().releaseVideoPlayer();
        }
        mCurrFilter = "";
        mCurrentState = STATE_IDLE;
        mTargetState = STATE_IDLE;
        mRenderConttainer.setKeepScreenOn(false);

    }

    /**
     * 当前视频播放器是否被自己霸占
     */
    public boolean isCurrentHolder() {
        // A player holds the core exactly when the core's current listener is this object;
        // onParepare is where a player makes itself that listener.
        return VideoPlayerCore.getInstance().getListener() != null
                && VideoPlayerCore.getInstance().getListener() == this;
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        // A target state of IDLE means release ran after prepare, so a surface that arrives late
        // does not start loading.
        if(isCurrentHolder() && mTargetState != STATE_IDLE){
            openVideo(new Surface(surface));
        }
    }

    /**
     * 开始准备加载视频数据
     * @param surfaceHolder 视频渲染层
     */
    public void openVideo(Surface surfaceHolder) {
        // Mute is pushed to the core before the model is prepared, and the same flag also travels
        // in the model.
        getPlayerCore().setNeedMute(isNeedMute());
        VideoModel model = new VideoModel(mUri,
                mLooping,
                mSpeed,
                isNeedMute(),
                isFilterEnable(),
                surfaceHolder);

        getPlayerCore().prepareAsync(model);
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {

    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        // Only the holder detaches the core's display, so destroying a stale view can't clear
        // another player's output.
        if (isCurrentHolder()){
            getPlayerCore().setDisplay(null);
        }
        surface.release();
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {

    }

     /**
     * 暂停播放
     */
    public void pause() {
        // mTargetState is updated even when the core can't be paused yet, which lets onPrepared
        // pause once preparation finishes.
        if (isCurrentHolder() && isCanPlay()) {
            getPlayerCore().pause();
            mCurrentState = STATE_PAUSED;
        }
        mTargetState = STATE_PAUSED;
    }

    /**
     * 恢复播放
     */
    public void resume() {
        // Acts only where isCanPlay holds and records the target either way; completion and error
        // turn keep-screen-on off, so resuming turns it back on.
        if (isCurrentHolder() && isCanPlay()) {
            getPlayerCore().resume();
            mCurrentState = STATE_PLAYING;
            mRenderConttainer.setKeepScreenOn(true);
        }
        mTargetState = STATE_PLAYING;
    }

    public boolean isCanPlay() {
        return mCurrentState > STATE_PREPARING;
    }

    /**
     * 视频seek到time位置
     */
    public void seekTo(long time) {
        // Logs the request even when it is then ignored for a non-holder or a player that is not
        // yet prepared.
        logDebug("seekTo", "time = " + time + " t=" + getDuration() + " c=" + getCurrentPosition());
        if (isCurrentHolder() && isCanPlay()){
            getPlayerCore().seekTo(time);
        }
    }

    /**
     * @return 获取视频宽度(单位像素值)
     */
    public int getVideoWidth() {
        // Reads from the core no matter which player holds it.
        return getPlayerCore().getCurrentVideoWidth();
    }

    /**
     * @return 获取视频高度(单位像素值)
     */
    public int getVideoHeight() {
        return getPlayerCore().getCurrentVideoHeight();
    }

    /**
     * @return 视频是否正在播放
     */
    public boolean isPlaying() {
        // A player that doesn't hold the core reports false or zero from this and the following
        // getters instead of another player's values.
        return isCurrentHolder() ? getPlayerCore().isPlaying() : false;
    }

    /**
     * @return 获取视频时间总时长
     */
    public long getDuration() {
        return isCurrentHolder() ? getPlayerCore().getDuration() : 0;
    }

    /**
     * @return 获取当前播放时间
     */
    public long getCurrentPosition() {
        return isCurrentHolder() ? getPlayerCore().getCurrentPosition() : 0;
    }

    private VideoPlayerCore getPlayerCore() {
        return VideoPlayerCore.getInstance();
    }

    public boolean isLooping() {
        return mLooping;
    }

    public void setLooping(boolean looping) {
        this.mLooping = looping;
    }

    public float getSpeed() {
        return mSpeed;
    }

    public void setSpeed(float speed) {
        this.mSpeed = speed;
    }

    public void setVideoFilter(String filepath) {
        // TextUtils.equals handles null, so the first non-null path is forwarded; repeats of the
        // current filter and calls from a non-holder are skipped, and mCurrFilter is left
        // unchanged when skipped.
        if (!TextUtils.equals(mCurrFilter, filepath) && isCurrentHolder()) {
            getPlayerCore().setVideoFilter(filepath);
            mCurrFilter = filepath;
        }
    }

    /**
     * 是否需要静音
     */
    public boolean isNeedMute() {
        return mNeedMute;
    }

    /**
     * 设置是否需要静音
     */
    public void setNeedMute(boolean needMute) {
        // Stored locally so that openVideo can apply it later, even when this player doesn't hold
        // the core now.
        this.mNeedMute = needMute;
        if(isCurrentHolder()){
            (getPlayerCore()).setNeedMute(needMute);
        }
    }

    /**
     * 返回当前的缓冲百分比
     */
    public long getBufferPercentage() {
        return isCurrentHolder() ? getPlayerCore().getBufferPercentage() : 0;
    }

    public PlayerListener getListener() {
        return mListener;
    }

    public void setListener(PlayerListener l) {
        mListener = l;
    }

    @Override
    public void onPrepared() {
        // Worked case: pause() during preparation leaves mTargetState PAUSED; here mCurrentState
        // becomes PREPARED, isCanPlay turns true, and the pause() below now reaches the core. A
        // target left at IDLE leads to release instead.
        mCurrentState = STATE_PREPARED;
        if (hasListener())
            mListener.onPrepared();

        if (mTargetState == STATE_PAUSED) {
            pause();
        } else if (mTargetState == STATE_IDLE) {
            release();
        }
    }

    @Override
    public void onCompletion() {
        // Completed still counts as playable in isCanPlay, so seekTo and resume keep working after
        // the end.
        mCurrentState = STATE_PLAYBACK_COMPLETED;
        mTargetState = STATE_PLAYBACK_COMPLETED;
        mRenderConttainer.setKeepScreenOn(false);
        if (hasListener())
            mListener.onCompletion();
    }

    @Override
    public void onBufferingUpdate(int percent) {
        if (hasListener()){
            mListener.onBufferingUpdate(percent);
        }
    }

    @Override
    public void onSeekComplete() {
        if (hasListener()){
            mListener.onSeekComplete();
        }
    }

    @Override
    public void onError(int what, int extra) {
        // ERROR fails isCanPlay, so pause, resume and seekTo are ignored until prepareAsync runs
        // again.
        mCurrentState = STATE_ERROR;
        mTargetState = STATE_ERROR;
        mRenderConttainer.setKeepScreenOn(false);
        if (hasListener()){
            mListener.onError(what, extra);
        }
    }

    @Override
    public void onInfo(int what, int extra) {
        // 10001: 视频旋转角度变化，extra为旋转角度
        if (what == 10001) {
            // Stored as well as applied, so addRenderView can reapply it to a replacement view.
            mRotate = extra;
            if (mRenderView != null) {
                mRenderView.setRotation(mRotate);
            }
        }
        if (hasListener()) {
            mListener.onInfo(what, extra);
        }
    }

    @Override
    public void onVideoSizeChanged(int width, int height, int sar_num, int sar_den) {
        // Zero sizes are not laid out; any other size asks the render view to re-measure for the
        // new dimensions.
        if (width != 0 && height != 0) {
            mRenderView.requestLayout();
        }
        if (hasListener()) {
            mListener.onVideoSizeChanged(width, height, sar_num, sar_den);
        }


    }

    @Override
    public void onVideoPause() {
        // Pauses and resumes that the core starts update mCurrentState here, after the caller's
        // listener has been notified.
        if (hasListener()) {
            mListener.onVideoPause();
        }
        mCurrentState = STATE_PAUSED;
    }

    @Override
    public void onVideoResume() {
        if (hasListener()) {
            mListener.onVideoResume();
        }
        mCurrentState = STATE_PLAYING;
    }

    @Override
    public void onFramecallback(long macrosecond) {
        if (null != mListener) {
            mListener.onFramecallback(macrosecond);
        }
    }

    @Override
    public float[] onShaderFramecallback(long pro,byte[] data, int rotation, int videosize) {
        // Whatever array the caller's listener returns goes back to the core unchanged.
        if (null != mListener) {
            return mListener.onShaderFramecallback(pro,data, rotation, videosize);
        }
        return mEmptArr;
    }



    private boolean hasListener() {
        return mListener != null;
    }

    private void logDebug(String method, String Message) {
        Log.d(TAG, "[" + method + "]=> " + Message);
    }

    public void setFilterEnable(boolean enable){
        mFilterEnable = enable;
    }

    public boolean isFilterEnable(){
        return mFilterEnable;
    }

    /**
     * 音频焦点管理
     */
    static class AudioFocusHandler implements AudioManager.OnAudioFocusChangeListener {

        /**
         * Held weakly so that the AudioManager's reference to this handler doesn't keep the player
         * alive; a cleared reference turns every focus change into a no-op.
         */
        private WeakReference<VideoPlayer> mPlayer;

        public AudioFocusHandler(VideoPlayer player) {
            mPlayer = new WeakReference<>(player);
        }

        @Override
        public void onAudioFocusChange(int focusChange) {
            if (mPlayer == null || mPlayer.get() == null)
                return;
            // Regaining focus never resumes playback; a transient loss pauses the player and a
            // permanent loss releases it.
            switch (focusChange) {

                case AudioManager.AUDIOFOCUS_GAIN:
                    break;

                case AudioManager.AUDIOFOCUS_GAIN_TRANSIENT:
                    break;

                case AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK:
                    break;

                // Lost audio focus,but will gain it back (shortly),so note whatever playback
                // is running,but don't resume
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                    mPlayer.get().pause();
                    break;

                // Lost audio focus,probably "permanently"
                case AudioManager.AUDIOFOCUS_LOSS:
                    mPlayer.get().release();
                    break;
            }
        }
    }

    /**
     * Field initializers run before the constructor body, so this handler exists by the time
     * onParepare requests focus.
     */
    private AudioFocusHandler mAudioFocusChangeListener = new AudioFocusHandler(VideoPlayer.this);

}
