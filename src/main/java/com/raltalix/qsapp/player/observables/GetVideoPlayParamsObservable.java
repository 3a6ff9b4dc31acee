/*
 * Produces the VideoParams for a video key. The play url comes from HlsPlayManager. If the stored
 * effect info for the key has a zip url, that zip is downloaded, and info.json, text.png and
 * word.txt are read from its directory on an io thread. Without a zip url, the params hold only
 * the key and the play url. Download completion arrives as an EventBus event named with the key,
 * so registration comes before the download. Both the bus registration and the parse subscription
 * are released on dispose.
 */
package com.raltalix.qsapp.player.observables;

import android.text.TextUtils;

import com.raltalix.qsapp.db.CommonDB;
import com.raltalix.qsapp.events.CommonEvent;
import com.raltalix.qsapp.helper.DownloadVideoResHelp;
import com.raltalix.qsapp.media.HlsPlayCallback;
import com.raltalix.qsapp.media.HlsPlayManager;
import com.raltalix.qsapp.media.playurl.BuildPlayUrl;
import com.raltalix.qsapp.model.videoplay.VideoEffectUrlInfo;
import com.raltalix.qsapp.model.videoplay.VideoParams;
import com.raltalix.qsapp.utils.FileUtils;
import com.raltalix.qsapp.utils.L;
import com.google.gson.Gson;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.Arrays;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 获取一个视频相关的播放信息，通过videoKey。
 * 获取到的：播放视频地址，视频播放相关配置
 */
public class GetVideoPlayParamsObservable extends GetVideoSourceObservable<VideoParams> {

    /**
     * Kept from the play url callback so that params parsed later can carry it.
     */
    private String mVideoUrl;
    /**
     * Read when the play url is ready, and needed again in onEvent to find the zip's local path in
     * the event map.
     */
    private VideoEffectUrlInfo mUrlInfo;
    private VideoParams mVideoParams;
    /**
     * Subscription of the parse step, disposed in onDispose.
     */
    private Disposable mSub;

    public static GetVideoPlayParamsObservable create(String videoKey){
        return new GetVideoPlayParamsObservable(videoKey);
    }

    protected GetVideoPlayParamsObservable(String key) {
        super(key);
    }

    @Override
    protected void run() {
        // Exceptions thrown synchronously by getPlayUrl are turned into onError.
        try {
            HlsPlayManager.getInstance().getPlayUrl(mKey, new HlsPlayCallback() {
                @Override
                public void onFailed(String s) {
                    L.e(TAG, "videoKey="+mKey+",获取视频播放参数失败:"+s);
                    GetVideoPlayParamsObservable.this.onError();
                }

                @Override
                public void onSuccess(String s, BuildPlayUrl buildPlayUrl) {
                    onPlayUrlReady(s);
                }

                // Lets the manager stop its work early once this flow is disposed.
                @Override
                public boolean isCancel() {
                    return isDispose();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            onError();
        }
    }

    private void onPlayUrlReady(String videoUrl){
        mVideoUrl = videoUrl;
        mUrlInfo = CommonDB.instance.getVideoEffectUrlByKey(mKey);
        // The download path needs both a stored record and a non-empty zip url.
        if(mUrlInfo != null && !TextUtils.isEmpty(mUrlInfo.zipurl)){
            registerEventBus();
            //去下载相关zip包文件
            DownloadVideoResHelp.startDownload(mKey, Arrays.asList(mUrlInfo.zipurl));
        }else{
            //当前不需要下载zip，可以直接响应
            deliverParams(new VideoParams(mKey, videoUrl));
        }
    }

    private void registerEventBus(){
        if(!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CommonEvent event){
        // Unregistering first keeps a repeated event from being handled twice.
        if(event.equals("event_video_resdown_pre_" + mKey)){
            //播放zip已经下载好了
            EventBus.getDefault().unregister(this);
            String playInfo = ((Map<String, String>)event.data).get(mUrlInfo.zipurl);
            // An absent or empty path for the zip url means no directory was produced.
            if(TextUtils.isEmpty(playInfo)){
                logE("下载播放资源zip失败！");
                onError();
            }else{
                //开始解析视频播放相关参数
                parseVideoParams(playInfo);
            }
        }
    }

    private void parseVideoParams(final String resPath){
        // File reading runs on the io scheduler, and the result is observed on the main thread
        // before delivery.
        Observable.just(resPath).map(new Function() {
            @Override
            public Object apply(@NonNull Object o) throws Exception {
                return readParams((String)o);
            }
            public VideoParams readParams(@NonNull String videoResDir) throws Exception {
                VideoParams videoParams = null;
                File infoJsonFile = new File(videoResDir, "info.json");
                // A missing info.json is logged but is not fatal; the params then hold only the
                // key and the url.
                if(infoJsonFile.exists()){
                    //解析视频播放配置参数文件
                    String jsonText = FileUtils.readFile(infoJsonFile);
                    videoParams = new Gson().fromJson(jsonText, VideoParams.class);
                }else{
                    logE("视频配置文件不存在");
                }
                // The key and the play url from this flow always override any values parsed from
                // json.
                if(videoParams == null){
                    videoParams = new VideoParams(mKey, mVideoUrl);
                }else{
                    videoParams.videoKey = mKey;
                    videoParams.url = mVideoUrl;
                }
                videoParams.resDirPath = videoResDir;
                // Optional files: text.png becomes the sticker path and word.txt the word text,
                // each only when present.
                File textPng = new File(videoResDir, "text.png");
                if(textPng.exists()){
                    videoParams.stickerPath = textPng.getAbsolutePath();
                }
                File wordTxt = new File(videoResDir, "word.txt");
                if(wordTxt.exists()){
                    videoParams.word = FileUtils.readFile(wordTxt);
                }
                return videoParams;
            }

        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer() {
            @Override
            public void onSubscribe(@NonNull Disposable d) {
                mSub = d;
            }

            @Override
            public void onNext(@NonNull Object o) {
                onParamsParsed((VideoParams) o);
            }

            public void onParamsParsed(@NonNull VideoParams params) {
                deliverParams(params);
            }

            @Override
            public void onError(@NonNull Throwable e) {
                logE("获取视频配置信息失败: "+e.getMessage());
                e.printStackTrace();
                GetVideoPlayParamsObservable.this.onError();
            }

            @Override
            public void onComplete() {

            }
        });
    }

    private void deliverParams(VideoParams params){
        onSuccess(params);
    }

    @Override
    protected void onDispose() {
        EventBus.getDefault().unregister(this);
        // Disposes the parse only if it has started and is still running.
        if(mSub != null && !mSub.isDisposed()){
            mSub.dispose();
        }
    }
}
