/*
 * Resolves a playable VideoPlayInfo through a chain of asynchronous steps. A nested
 * GetVideoPlayParamsObservable first loads the play params for the bare video key. The play info
 * is then read from the local database or fetched from the message's play list, and its zip is
 * downloaded. For sticker and label types, any gifts missing locally are looked up and downloaded
 * as well. Download completion comes back as EventBus events, so this flow registers before each
 * download and unregisters on each completion event and on dispose. Every step returns early once
 * the flow is disposed; failures end in onError, and the assembled play info ends in onSuccess.
 */
package com.raltalix.qsapp.player.observables;

import android.support.v4.util.Pair;
import android.text.TextUtils;

import com.raltalix.qsapp.datasource.FcDataSourceV2;
import com.raltalix.qsapp.datasource.base.DataSourceError;
import com.raltalix.qsapp.datasource.base.HuluDataSourceCallback;
import com.raltalix.qsapp.db.DbManager2;
import com.raltalix.qsapp.events.CommonEvent;
import com.raltalix.qsapp.helper.DownloadVideoResHelp;
import com.raltalix.qsapp.model.gift.GiftInfo;
import com.raltalix.qsapp.model.videoplay.VideoParams;
import com.raltalix.qsapp.model.videoplay.VideoPlayInfo;
import com.raltalix.qsapp.model.videoplay.VideoPlayInfoList;
import com.raltalix.qsapp.model.videoplay.VideoPlayType;
import com.raltalix.qsapp.network.ServiceManager;
import com.raltalix.qsapp.network.convert.rxjava2.HuluException;
import com.raltalix.qsapp.network.convert.rxjava2.HuluObserver;
import com.raltalix.qsapp.network.response.HuluResponse;
import com.raltalix.qsapp.network.response.ItemData;
import com.raltalix.qsapp.statis.IFStatisticsHandler;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class GetVideoPlayInfoObservable extends GetVideoSourceObservable<VideoPlayInfo> {

    private final String mVideoKey;
    private final long mMsgId;
    private final long mPlayInfoId;
    private final VideoPlayType mPlayType;
    /**
     * Filled from the database or from the fetched list. Every later step dereferences it, so
     * those steps run only after fetchPlayInfo has set it.
     */
    private VideoPlayInfo mPlayInfo;
    /**
     * Set when the nested params flow succeeds, and attached to the play info at delivery.
     */
    private VideoParams mVideoParams;
    /**
     * Kept so that onDispose can cancel the nested params flow.
     */
    private GetVideoSourceObservable mGetPlayParamsOb;
    /**
     * Set only when gift downloads start. Until then onEvent ignores the generic completion event,
     * so a gift batch finishing for some other flow cannot advance this one.
     */
    private boolean mWaitingGifts;

    public static GetVideoPlayInfoObservable create(final String videoKey, final long messageId,final long videoPlayInfoId, final VideoPlayType type){
        return new GetVideoPlayInfoObservable(videoKey, messageId, videoPlayInfoId, type);
    }

    public static String generateKey(final String videoKey,final long messageId,final long videoPlayInfoId,VideoPlayType type){
        // Joins the four values with hyphens. For example, key "abc", message 12, play info 7 and
        // a type whose getType() gives 3 produce "abc-12-7-3". This becomes mKey, so the zip
        // download and its completion event are named per combination rather than per video.
        return String.format("%s-%s-%s-%s", videoKey, messageId, videoPlayInfoId, type.getType());
    }

    protected GetVideoPlayInfoObservable(String videoKey,long msgId, long playInfoId, VideoPlayType type) {
        super(generateKey(videoKey, msgId, playInfoId, type));
        mVideoKey = videoKey;
        mMsgId = msgId;
        mPlayInfoId = playInfoId;
        mPlayType = type;
    }

    @Override
    protected void run() {
        // The params flow is keyed by the bare video key, unlike this flow. Keeping the returned
        // reference lets dispose cancel it.
        mGetPlayParamsOb = GetVideoPlayParamsObservable.create(mVideoKey).subscribe(new GetVideoSourceObserver<VideoParams>() {
            @Override
            public void onSuccess(String key, VideoParams params) {
                onParamsLoaded(key, params);
            }

            public void onParamsLoaded(String key, VideoParams params){
                mVideoParams = params;
                //获取到VideoParams，继续开始下一个步骤
                fetchPlayInfo();
            }

            @Override
            public void onError(String key) {
                logE("获取PlayParams失败");
                IFStatisticsHandler.getInstance().onErrorActionEvent(
                        "20005",
                        "视频下载失败，获取PlayParams失败");
                // Qualified so that the outer flow reports the error, not the anonymous observer's
                // own onError.
                GetVideoPlayInfoObservable.this.onError();
            }
        });
    }

    private void fetchPlayInfo(){
        if(isDispose()){
            return;
        }
        // A play info already stored locally skips the network list fetch.
        mPlayInfo = DbManager2.getInstance().getPlayInfoByid(mPlayInfoId);
        if(mPlayInfo == null) {
            FcDataSourceV2.getInstance().getVideoPlayList(mMsgId, new HuluDataSourceCallback<VideoPlayInfoList>() {
                @Override
                protected void onSafeSuccess(VideoPlayInfoList data) {
                    handlePlayInfoList(data);
                }

                protected void handlePlayInfoList(VideoPlayInfoList data) {
                    // A null or empty list leaves mPlayInfo null, which sends the flow to the
                    // error branch below.
                    if (data.videoPlayList != null && !data.videoPlayList.isEmpty()) {
                        for (VideoPlayInfo info : data.videoPlayList) {
                            // The first entry whose _id matches wins.
                            if (mPlayInfoId == info._id) {
                                mPlayInfo = info;
                                break;
                            }
                        }
                    }
                    if (mPlayInfo != null) {
                        //获取到资源Zip包，开始下载
                        startDownload();
                    } else {
                        IFStatisticsHandler.getInstance().onErrorActionEvent(
                                "20005",
                                "视频下载失败，没有找到对应的VideoPlayInfo");
                        logE("没有找到对应的VideoPlayInfo");
                        GetVideoPlayInfoObservable.this.onError();
                    }
                }

                @Override
                protected void onSafeFaile(DataSourceError error) {
                    logE("获取VideoPlayInfo失败");
                    IFStatisticsHandler.getInstance().onErrorActionEvent(
                            "20005",
                            "视频下载失败，获取VideoPlayInfo失败");
                    GetVideoPlayInfoObservable.this.onError();
                }
            });
        }else{
            startDownload();
        }
    }

    private void startDownload(){
        if(isDispose()){
            return;
        }
        // Registered before the download starts, so the completion event named with mKey reaches
        // onEvent.
        registerEventBus();
        //开始下载视频依赖的资源
        DownloadVideoResHelp.startDownload(mKey, Arrays.asList(mPlayInfo.zipUrl));
    }

    private void registerEventBus(){
        // Guarded so a second registration, such as the one for the gift step, does not register
        // the same subscriber twice.
        if(!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }
    }

    /**
     * Two completion events arrive here. The one named with mKey is for the play zip and carries a
     * url-to-path map. The generic one is for gift downloads, taken only once this flow has started
     * its own, and carries a pair of directory and map. Either one unregisters this flow.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CommonEvent event){
        // Unregistering first means each completion is handled at most once. A later gift step
        // registers again.
        if(event.equals("event_video_resdown_pre_" + mKey)){
            //单个Zip包下载完成
            EventBus.getDefault().unregister(this);
            // The map is keyed by download url, so the zip's local directory is looked up with
            // mPlayInfo.zipUrl.
            handleResDownloaded((Map<String, String>) event.data);
        }else if(mWaitingGifts && event.equals("event_video_resdown")){
            //多个Zip包下载完成
            EventBus.getDefault().unregister(this);
            onResDownloadDone((Pair<String, Map<String, String>>) event.data);
        }
    }

    private void handleResDownloaded(Map<String, String> urlAndPathMap){
        if(isDispose()){
            return;
        }
        //到这里，资源已经下载好了，如果只有一个资源包，就是要下载的资源型所在的文件夹路径，
        String resPath = urlAndPathMap.get(mPlayInfo.zipUrl);
        switch (mPlayType){
            case GIF:
            case DUBBING:
            case TRANSFORM:
            case DOODLEG:
                //这几种类型不涉及GiftInfo，所以可以直接进行播放，不需要下载其它资源
                deliverPlayInfo(resPath);
                break;
            case STICKER:
            case STICKER_DYNAMIC:
            case LABEL:
                //到这里，都需要进一步去下载礼物的资源
                loadGiftResources(resPath);
                break;
        }
    }

    private void loadGiftResources(final String resPath){
        String saveGiftsDir = getGiftDirPath();
        //拿到当前视频玩法依赖的礼物的ID集合
        String[] giftIdArray = mPlayInfo.getGiftIds();
        // Collects the ids with no local path in the type's gift directory, joined by commas. For
        // ids a, b and c where only b is local, the builder holds "a,c,", and the trailing comma
        // is cut to give "a,c" for the request.
        StringBuilder needDownloadGiftIdsBuilder = new StringBuilder();
        // A null id array counts as nothing to download, so delivery happens directly.
        if(giftIdArray != null){
            for(String id : giftIdArray){
                //在本地找不到对应的礼物
                if(TextUtils.isEmpty(DownloadVideoResHelp.getLocalPathByID(saveGiftsDir, id))){
                    //拼接
                    needDownloadGiftIdsBuilder.append(id).append(",");
                }
            }
        }
        String needDownloadGiftIds = needDownloadGiftIdsBuilder.toString();
        if(TextUtils.isEmpty(needDownloadGiftIds)){
            //本地存在所有的礼物，不需要下载
            deliverPlayInfo(resPath);
        }else{
            //将zip包路径设置进去
            mPlayInfo.resPath = resPath;
            //去掉最后一个逗号
            needDownloadGiftIds = needDownloadGiftIds.substring(0, needDownloadGiftIds.length()-1);
            // Only the missing ids are requested. mPlayInfo.resPath is set before this because
            // onResDownloadDone delivers from that field, having no path parameter of its own.
            ServiceManager.redPacketService.getFcPlayResource(needDownloadGiftIds).subscribe(new HuluObserver() {
                @Override
                public void onSafeResponse(Object data) {
                    handleGiftResponse((HuluResponse<ItemData<List<GiftInfo>>>) data);
                }

                public void handleGiftResponse(HuluResponse<ItemData<List<GiftInfo>>> data){
                    downloadGiftResources(data.data.items);
                }

                @Override
                public void onSafeFailure(HuluException e) {
                    logE("获取视频玩法资源详情失败");
                    IFStatisticsHandler.getInstance().onErrorActionEvent(
                            "20005",
                            "视频下载失败，获取视频玩法资源失败");
                    GetVideoPlayInfoObservable.this.onError();
                }
            });
        }
    }

    /**
     * The directory depends only on the play type, so the same path is produced when checking
     * local gifts, when downloading them and when matching the completion event.
     */
    private String getGiftDirPath(){
        return DownloadVideoResHelp.generateGiftLocalDirPath(mPlayType.fullName);
    }

    private void downloadGiftResources(List<GiftInfo> giftInfos){
        // With a null or empty list, no download starts and the flow ends in an error.
        if(giftInfos != null && !giftInfos.isEmpty()){
            // Maps each gift id to its resource url; if a giftId repeats, the last url is kept.
            HashMap<String, String> giftIdAndResUrlMap = new HashMap<>();
            for(GiftInfo info : giftInfos){
                giftIdAndResUrlMap.put(info.giftId, info.url);
            }
            // Set before registering, so onEvent accepts the generic completion event once it
            // arrives.
            mWaitingGifts = true;
            registerEventBus();
            DownloadVideoResHelp.startDownload(getGiftDirPath(), giftIdAndResUrlMap);
        }else{
            logE("视频玩法资源列表为空");
            onError();
        }
    }

    /**
     * A batch for this directory fails if any mapped value is empty or still begins with "http",
     * meaning it was not replaced by a local path. A batch for another directory is not checked
     * and goes straight to delivery.
     */
    private void onResDownloadDone(Pair<String, Map<String, String>> data){
        if(isDispose()){
            return;
        }
        boolean handled = false;
        if(TextUtils.equals(getGiftDirPath(), data.first)){
            for(String giftId : data.second.values()){
                if(TextUtils.isEmpty(giftId) || giftId.startsWith("http")){
                    //下载失败
                    logE("资源下载失败:"+ giftId);
                    IFStatisticsHandler.getInstance().onErrorActionEvent(
                            "20005",
                            "视频下载失败");
                    onError();
                    handled = true;
                    break;
                }
            }
        }
        if(!handled){
            deliverPlayInfo(mPlayInfo.resPath);
        }
    }

    /**
     * Final step for both the direct path and the gift path. An empty directory is reported as an
     * error. Otherwise the directory and the params from the first step are written onto the play
     * info before the observer receives it.
     */
    private void deliverPlayInfo(String videoResDir){
        if(isDispose()){
            return;
        }
        if(TextUtils.isEmpty(videoResDir)){
            logE("下载资源地址为空");
            IFStatisticsHandler.getInstance().onErrorActionEvent(
                    "20005",
                    "视频下载失败，下载资源为空");
            onError();
        }else{
            mPlayInfo.resPath = videoResDir;
            mPlayInfo.videoParams = mVideoParams;
            onSuccess(mPlayInfo);
        }
    }

    @Override
    protected void onDispose() {
        // Cancelling the nested flow stops it from calling fetchPlayInfo on this disposed flow.
        if(mGetPlayParamsOb != null){
            mGetPlayParamsOb.dispose();
            mGetPlayParamsOb = null;
        }
        // Covers a flow disposed while it is still waiting for a download event.
        EventBus.getDefault().unregister(this);
    }

}
