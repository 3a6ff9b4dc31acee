/*
 * Runs long-video upload projects as a process-wide enum singleton, from recording start through
 * streaming upload, IM message sending, retry and cleanup. Each recording becomes a VideoBean held
 * in one of two keyed maps in VideoTaskStore, active tasks or failed tasks awaiting retry, and
 * every add or remove is mirrored to the database through DBVideoBeanUtils. Segment progress
 * arrives from HlsUploadManager in PartUploadCallback, which moves lVUploadStatus through 1, 2 and
 * 3 and, depending on lVSendPolicy, hands the bean to VideoUploadCore. Project results come back
 * through mResultHandler and mDefaultLVCallBack, which update the maps and fan out to registered
 * listeners on the UI thread. CheckWorker re-arms a timer while any task remains, retrying or
 * resuming uploads with a growing delay and polling every 10 seconds while the network is down.
 */
package com.raltalix.qsapp.upload;

import android.text.TextUtils;

import com.raltalix.qsapp.HuLuApplication;
import com.raltalix.qsapp.chat.ui.adapter.UIMessage;
import com.raltalix.qsapp.chat.ui.service.MsgManager;
import com.raltalix.qsapp.media.HlsUploadManager;
import com.raltalix.qsapp.media.upload.TsUploadCallback;
import com.raltalix.qsapp.model.VideoInfo;
import com.raltalix.qsapp.statis.IFStatisticsHandler;
import com.raltalix.qsapp.statis.Statis;
import com.raltalix.qsapp.tasksystem.engine.TaskWorker;
import com.raltalix.qsapp.upload.extend.TaskDebugInfoReport;
import com.raltalix.qsapp.upload.status.LVProjectConfig;
import com.raltalix.qsapp.upload.status.ProjectStatus;
import com.raltalix.qsapp.upload.status.VBConst;
import com.raltalix.qsapp.upload.utils.DBVideoBeanUtils;
import com.raltalix.qsapp.utils.FileUtils;
import com.raltalix.qsapp.utils.L;
import com.raltalix.qsapp.utils.NetMonitor;
import com.sankuai.xm.im.IMVideoInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public enum LongVideoUploadMgr {
    INSTANCE;

    private static final String TAG = "LongVideoUploadMgr";
    //当前项目key
    private String currentVideoKey;
    //待上传数据
    private VideoTaskStore mData = new VideoTaskStore();

    /**
     * Receives project results from the project layer (handed out by getProjectHandler). Success
     * and failure are routed through mDefaultLVCallBack so map bookkeeping and listener fan-out
     * happen in one place.
     */
    private ProjectType.ProjectResultHandler mResultHandler = new ProjectType.ProjectResultHandler() {
        @Override
        public void onSucceed(VideoBean videoBean) {
            L.e(TAG, "onSucceed,videoKey=" + videoBean.getKey());
            mDefaultLVCallBack.onLVideoFinished(videoBean.getKey(), true, videoBean);
        }

        // Projects of type ONLY_VIDEO skip the IM status update, because only the other types
        // carry videoInfoList entries created by cacheLongVideoMsg2Db.
        @Override
        public void onFailure(VideoBean videoBean) {
            //更新消息状态为失败
            if (videoBean.getProjectType() != ProjectType.ONLY_VIDEO) {
                onSendVideoMsgFail(videoBean.isLongVideo(), videoBean.getErrorCode(), videoBean.errorMsg, videoBean.videoInfoList);
            }
            L.e(TAG, "onFailure,videoKey=" + videoBean.getKey());
            mDefaultLVCallBack.onLVideoFinished(videoBean.getKey(), false, videoBean);
        }

        // Returns a stopped project to the active map: it is removed from both maps first so that
        // addTask, which refuses keys it already holds, stores this bean and writes it back to the
        // database after the removals deleted the row.
        @Override
        public void onStopTask(VideoBean videoBean) {
            mData.removeTask(videoBean.getKey());
            mData.removeRetryTask(videoBean.getKey());
            mData.addTask(videoBean);
        }

        @Override
        public void onProgress(VideoBean videoBean) {
            mDefaultLVCallBack.onLVideoProgress(videoBean);
        }

        @Override
        public void onDataUpdate(VideoBean videoBean) {
            mData.updateTask(videoBean);
        }
    };

    /**
     * Package-private so the project types in this package can report back into this manager.
     */
    ProjectType.ProjectResultHandler getProjectHandler() {
        return mResultHandler;
    }

    /**
     * Recording state kept apart from the per-project ProjectStatus; it only decides which of
     * start, stop and cancel are accepted.
     */
    private enum Status {
        IDLE,
        RECORDING,
        CANCEL,
    }

    private Status mStatus = Status.IDLE;
    private final CheckWorker mCheckWorker;

    /**
     * Runs once when the enum constant is first used, so the segment-upload callback and the timer
     * listener are each registered a single time for the process.
     */
    LongVideoUploadMgr() {
        HlsUploadManager.getInstance().addUploadCallback(new PartUploadCallback());
        mCheckWorker = new CheckWorker();
        TaskWorker.INSTANCE.rigisterEventListener(TAG, mCheckWorker);
    }

    public String getVideoKey() {
        return currentVideoKey;
    }

    /**
     * Internal callback that first updates the task maps and the check timer, then posts the same
     * event to every registered listener via HuLuApplication.runOnUiThread, so listeners run on
     * the UI thread while the bookkeeping stays on the calling thread.
     */
    private OnLVideoProjectCallBack mDefaultLVCallBack = new OnLVideoProjectCallBack() {
        @Override
        public void onLVideoStart(final String videoKey, final VideoBean bean) {
            L.e(TAG, "onLVideoStart-->" + videoKey);
            // Starting a project adds a task, so the check timer is armed here; scheduleCheck does
            // nothing while both maps are empty.
            mCheckWorker.scheduleCheck();
            if (!mLvPojCallBacks.isEmpty()) {
                for (final OnLVideoProjectCallBack callBack : mLvPojCallBacks.values()) {
                    HuLuApplication.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            callBack.onLVideoStart(videoKey, bean);
                        }
                    });
                }
            }
        }

        @Override
        public void onLVideoProgress(final VideoBean bean) {
            L.d(TAG, "onLVideoProgress==key=>" + bean.getKey() + "##progress-->" + bean.getProgress());
            // The bean is written back on every progress tick, which also rewrites its database
            // row when isSaveToDB is set.
            mData.updateTask(bean);
            if (!mLvPojCallBacks.isEmpty()) {
                for (final OnLVideoProjectCallBack callBack : mLvPojCallBacks.values()) {
                    HuLuApplication.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            callBack.onLVideoProgress(bean);
                        }
                    });
                }
            }
        }

        @Override
        public void onLVideoFinished(final String videoKey, final boolean succeed, final VideoBean bean) {
            // A bean already marked CANCEL, DELETE or ERROR is dropped from both maps whatever
            // succeed says; otherwise success drops it and failure moves it into the retry map.
            L.e(TAG, "onLVideoFinished " + (succeed ? "succeed" : "failure") + " key==>" + videoKey);
            //取消
            if (bean.getProjectStatus() == ProjectStatus.CANCEL
                    || bean.getProjectStatus() == ProjectStatus.DELETE
                    || bean.getProjectStatus() == ProjectStatus.ERROR) {
                mData.removeTask(videoKey);
                mData.removeRetryTask(videoKey);
            } else {
                if (succeed) {
                    mData.removeTask(videoKey);
                    mData.removeRetryTask(videoKey);
                } else {
                    //重试
                    mCheckWorker.scheduleCheck();
                    // The stored instance is looked up by key and moved, not the passed bean; if
                    // the key is no longer in the active map nothing moves, yet listeners are
                    // still told of the failure.
                    VideoBean videoBean = mData.getTask(videoKey);
                    if (videoBean != null) {
                        mData.removeTask(videoKey);
                        mData.removeRetryTask(videoKey);
                        mData.addRetryTask(videoBean);
                    }
                }
            }
            //回调用户
            if (!mLvPojCallBacks.isEmpty()) {
                for (final OnLVideoProjectCallBack callBack : mLvPojCallBacks.values()) {
                    HuLuApplication.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            callBack.onLVideoFinished(videoKey, succeed, bean);
                        }
                    });
                }
            }
        }
    };

    /**
     * Listener registry keyed by caller tag; ConcurrentHashMap lets registration happen while the
     * callback loops iterate its values from worker threads.
     */
    private Map<String, OnLVideoProjectCallBack> mLvPojCallBacks = new ConcurrentHashMap<>();

    /**
     * Maps the error to a status code passed to MsgManager for every message in videoInfos: long
     * videos get 2 when errorCode is 21 and 3 otherwise, short videos 4 when it is 21 and 3
     * otherwise. Example: isLongVideo false with errorCode 21 gives 4. The statistics event is
     * sent even when the list is null or empty.
     */
    static void onSendVideoMsgFail(boolean isLongVideo, int errorCode, String error, List<VideoInfo> videoInfos) {
        int sCode;
        if (isLongVideo) {
            sCode = errorCode == 21 ? 2 : 3;
        } else {
            sCode = errorCode == 21 ? 4 : 3;
        }
        if (videoInfos != null && !videoInfos.isEmpty()) {
            for (VideoInfo info : videoInfos) {
                MsgManager.INSTANCE.updateVideoStatus(info.uuid, info.isGroup,
                        4, sCode, error);
            }
        }
        Statis.onSendVideoMsgFail(error);
    }

    /**
     * 录制开始
     */
    public void start(LVProjectConfig config, short chatFormat, long chatId) {
        // Only IDLE or CANCEL may start a recording; a second start while RECORDING is logged and
        // ignored, keeping the current key.
        L.e(TAG, "start,status=" + mStatus);
        switch (mStatus) {
            case IDLE:
            case CANCEL:
                //重置
                reset();
                mStatus = Status.RECORDING;
                // A fresh key is generated before the bean is built, since builderVideoBean tags
                // the new VideoBean with currentVideoKey.
                currentVideoKey = FileUtils.generateLongVideoKey();
                builderVideoBean(config, chatFormat, chatId);
                break;
            default:
                L.e(TAG, "start#状态异常-->" + mStatus.name());
                break;
        }
    }

    /**
     * A null config is replaced with a default LVProjectConfig so the switch and later field reads
     * do not fail.
     */
    private void builderVideoBean(LVProjectConfig config, short chatFormat, long chatId) {
        if (config == null)
            config = new LVProjectConfig();
        VideoBean videoBean = null;
        // lVLogicType picks the project type: 1 and 2 give LONG_VIDEO_ADD_FRIEND, 3 gives
        // LONG_VIDEO, 4 gives LONG_VIDEO_FRIENDS. Any other value leaves videoBean null.
        switch (config.lVLogicType) {
            case 1:
            case 2:
                videoBean = new VideoBean(currentVideoKey, ProjectType.LONG_VIDEO_ADD_FRIEND);
                break;
            case 3:
                videoBean = new VideoBean(currentVideoKey, ProjectType.LONG_VIDEO);
                break;
            case 4:
                videoBean = new VideoBean(currentVideoKey, ProjectType.LONG_VIDEO_FRIENDS);
                break;
            default:
                L.e(TAG, "不支持的类型");
                break;
        }
        // With no bean nothing is stored, started or sent, but start has already set RECORDING, so
        // a later stop or cancel is still accepted.
        if (videoBean == null) {
            L.e(TAG, "builderVideoBean videoBean is null!!!");
        } else {
            videoBean.mLvProjectConfig = config;
            // The old chat is deleted using the IDs from the config as passed, before the
            // LONG_VIDEO branch below may overwrite them.
            if (config.isClearOldChats) {
                MsgManager.INSTANCE.deleteChat(config.lVChatID, config.chatFormat);
            }
            L.e(TAG, "builderVideoBean -->" + videoBean.toString());
            //长视频项目使用传入的会话信息
            if (videoBean.getProjectType() == ProjectType.LONG_VIDEO) {
                // chatFormat 2 is treated as a group chat; clearIMChat relies on the same mapping
                // when it rebuilds the format from isGroupMsg.
                videoBean.isGroupMsg = (chatFormat == 2);
                videoBean.mLvProjectConfig.chatFormat = chatFormat;
                videoBean.mLvProjectConfig.lVChatID = chatId;
                L.e(TAG, "videoBean.mLvProjectConfig==Long_video,chatFormat=" + chatFormat + ",chatId=" + chatId);
            }
            //缓存
            mData.updateTask(videoBean);
            // Steps run in order: store the bean, report the build, fire onLVideoStart (which arms
            // the check timer), then create the IM message. videoInfoList is only filled by that
            // last step.
            TaskDebugInfoReport.INSTANCE.onEvent(TaskDebugInfoReport.InfoType.BUILD_PROJECT, videoBean);
            //开始
            mDefaultLVCallBack.onLVideoStart(videoBean.getKey(), videoBean);
            //缓存长视频消息
            cacheLongVideoMsg2Db(videoBean);
        }
    }


    /**
     * 重置
     */
    private void reset() {
        // Only the key is cleared; beans from earlier recordings stay in the maps and continue
        // uploading.
        currentVideoKey = null;
    }

    /**
     * 录制停止
     */
    public void stop() {
        // stop ends recording without touching the task, so its upload carries on; only cancel
        // removes it.
        switch (mStatus) {
            case RECORDING:
                mStatus = Status.IDLE;
                break;
            default:
                L.e(TAG, "stop#状态异常-->" + mStatus.name());
                break;
        }
    }

    /**
     * 录制取消
     */
    public void cancel() {
        // Cancelling deletes the task for the current key from both maps, the upload core and the
        // HLS uploader; currentVideoKey stays set until the next start resets it.
        switch (mStatus) {
            case RECORDING:
                mStatus = Status.CANCEL;
                deleteTask(currentVideoKey);
                break;
            default:
                L.e(TAG, "cancel#状态异常-->" + mStatus.name());
                break;
        }
    }

    /**
     * Hands the key to VideoUploadCore so its own submitted work for the project can be cancelled.
     */
    public void fireCancelTask(String videoKey) {
        VideoUploadCore.getInstance().addFireCancel(videoKey);
    }

    /**
     * 删除上传任务
     */
    public void deleteTask(String videoKey) {
        // An empty or null key is ignored. Cancellation is sent to the upload core first, then the
        // bean leaves both maps and HLS segment uploading stops.
        L.e(TAG, "deleteTask--->" + videoKey);
        if (!TextUtils.isEmpty(videoKey)) {
            fireCancelTask(videoKey);
            mData.removeRetryTask(videoKey);
            mData.removeTask(videoKey);
            HlsUploadManager.getInstance().cancelUpload(videoKey);
        }
    }

    /**
     * Looks in the active map first, then the retry map; if the key is in neither, no chat is
     * deleted.
     */
    public void clearIMChat(String currentVideoKey) {
        VideoBean videoBean = mData.getTask(currentVideoKey);
        if (videoBean == null) {
            videoBean = mData.getRetryTask(currentVideoKey);
        }
        if (videoBean != null) {
            MsgManager.INSTANCE.deleteChat(videoBean.mLvProjectConfig.lVChatID, videoBean.isGroupMsg ? (short) 2 : (short) 1);
        }
    }

    /**
     * 重试任务
     */
    public boolean reTryTask(String key) {
        // Returns true only when the key was in the retry map and its error code allows a retry; a
        // missing key returns false without side effects.
        L.e(TAG, "reTryTask-->" + key);
        boolean isSucceed = false;
        if (mData.containsRetryTask(key)) {
            VideoBean retryLVideoTask = mData.getRetryTask(key);
            L.e(TAG, "reTryTask-->" + retryLVideoTask.toString());
            if (checkTaskAvailable(retryLVideoTask)) {
                isSucceed = true;
                // init() and status IDLE prepare the bean for a fresh run; it is then moved from
                // the retry map to the active map before doUpload, so later callbacks find it
                // under getTask.
                retryLVideoTask.init();
                retryLVideoTask.setProjectStatus(ProjectStatus.IDLE);
                mData.removeRetryTask(retryLVideoTask.getKey());
                mData.updateTask(retryLVideoTask);
                doUpload(retryLVideoTask);
            } else {
                L.e(TAG, "重试任务不可用");
                // A task that cannot be retried is finished as an error and removed everywhere, so
                // it will not be offered again.
                dealErrorTask(key);
            }
        }
        return isSucceed;
    }

    /**
     * 处理不可重试的任务
     */
    private synchronized void dealErrorTask(String key) {
        // Synchronized on the enum instance. Marks the bean ERROR and reports failure, so
        // onLVideoFinished drops it through its cancel branch; deleteTask then also cancels the
        // core and HLS uploads. If the bean is missing from both maps, only deleteTask runs.
        L.e(TAG, "dealErrorTask--->" + key);
        VideoBean videoBean = mData.getRetryTask(key);
        if (videoBean == null) {
            videoBean = mData.getTask(key);
        }
        if (videoBean != null) {
            L.e(TAG, "dealErrorTask 处理不可重试项目-->" + videoBean.toString());
            videoBean.setProjectStatus(ProjectStatus.ERROR);
            mDefaultLVCallBack.onLVideoFinished(key, false, videoBean);
        }
        deleteTask(key);
    }

    /**
     * Error codes of 20 and above count as retryable, anything below does not. Example: 21 is
     * retried, 15 and 0 are not.
     */
    private boolean checkTaskAvailable(VideoBean retryLVideoTask) {
        int errorCode = retryLVideoTask.getErrorCode();
        boolean isAvail = false;
        if (errorCode >= 20) {
            isAvail = true;
        } else if (errorCode >= 10) {
            //该区间不可重试
        }
        return isAvail;
    }

    public interface OnReceiverImgListener {
        void onReceiverImg(String videoKey, String imgPath);
    }

    private OnReceiverImgListener mReceiverImgListener;

    private void onReceiveImg(String key, String imgPath) {
        L.e(TAG, "onReceiveImg##curtime-->" + System.currentTimeMillis());
        if (mReceiverImgListener != null) {
            mReceiverImgListener.onReceiverImg(key, imgPath);
        }
        VideoBean videoBean = mData.getTask(key);
        if (videoBean == null) {
            videoBean = mData.getRetryTask(key);
        }
        if (videoBean != null) {
            videoBean.thumbCache = imgPath;
            TaskDebugInfoReport.INSTANCE.onEvent(TaskDebugInfoReport.InfoType.RECEIVE_IMG, videoBean);
            fillImgForIMCache(videoBean);
            if (videoBean.mLvProjectConfig.lVSendPolicy == 0) {
                if (!videoBean.islVSending) {
                    videoBean.islVSending = true;
                    doUpload(videoBean);
                }
            } else if (videoBean.mLvProjectConfig.lVSendPolicy == 1) {
                if (!videoBean.islVSending && videoBean.lVUploadPartCount > 1) {
                    videoBean.islVSending = true;
                    doUpload(videoBean);
                }
            }
            mData.updateTask(videoBean);
        } else {
            L.e(TAG, "onReceiveImg task is null !!!");
            TaskDebugInfoReport.INSTANCE.onEvent(TaskDebugInfoReport.InfoType.RECEIVE_IMG, null, TextUtils.isEmpty(imgPath) ? "接收到缩略图为空" : "接收到缩略图");
            TaskDebugInfoReport.INSTANCE.showTestInfo(TextUtils.isEmpty(imgPath) ? "接收到缩略图为空" : "接收到缩略图");
        }
    }

    public String getCurImg(String videoKey) {
        VideoBean videoBean = mData.getTask(videoKey);
        if (videoBean == null) {
            videoBean = mData.getRetryTask(videoKey);
        }
        if (videoBean != null) {
            return videoBean.thumbCache;
        }
        return null;
    }

    /**
     * When no retry is possible, for instance the key is no longer in the retry map, the message
     * is resent through MsgManager using the fields stored in the IM video info.
     */
    public void retryLongVideoTask(UIMessage body, IMVideoInfo videoInfo) {
        boolean isSuc = reTryTask(videoInfo.videoId);
        if (isSuc) {
            L.e(TAG, "reTryTask success");
        } else {
            MsgManager.INSTANCE.resendLongVideoMsg(new VideoInfo(body.msgUuid, body.isGroup), videoInfo.videoId, videoInfo.thumbUrl, videoInfo.thumbCache, videoInfo.reward);
        }
    }


    /**
     * A task still in the retry map is promoted into the active map, so runPendingTask, which only
     * reads the active map, can find it.
     */
    public VideoBean getPendingTask(String videoKey) {
        L.e(TAG, "getPendingTask-key->" + videoKey);
        VideoBean videoBean = mData.getTask(videoKey);
        L.e(TAG, "getPendingTask--task->" + (videoBean == null ? "null" : videoBean.toString()));
        if (videoBean == null) {
            videoBean = mData.getRetryTask(videoKey);
            if (videoBean != null) {
                mData.removeRetryTask(videoKey);
                mData.updateTask(videoBean);
            }
            L.e(TAG, "getPendingTask--retryTask->" + (videoBean == null ? "null" : videoBean.toString()));
        }
        return videoBean;
    }


    /**
     * 完成视频
     */
    public void runPendingTask(VideoBean bean) {
        // Only a bean already in the active map is changed; the caller's bean supplies just the
        // fields copied in updatePendingTask.
        L.e(TAG, "runPendingTask-->" + bean.toString());
        VideoBean videoBean = mData.getTask(bean.getKey());
        TaskDebugInfoReport.INSTANCE.onEvent(TaskDebugInfoReport.InfoType.USER_CONFIRM, bean);
        if (videoBean != null) {
            //更新待完善信息
            updatePendingTask(bean, videoBean);
            // Branches on how far segment upload has got: PartUploadCallback sets 1 after a
            // segment, 2 on success and 3 on failure.
            switch (videoBean.lVUploadStatus) {
                // While segments are still uploading, policy 2 makes uploadFinish submit the task
                // once all segments succeed.
                case 0:
                case 1:
                    videoBean.mLvProjectConfig.lVSendPolicy = 2;
                    break;
                case 2:
                    //直接上传IM数据
                    doUpload(videoBean);
                    break;
                // Segment upload failed earlier; policy 2 plus a new checkUpload means a later
                // success submits the task and a second failure finishes it as failed.
                case 3:
                    //尝试上传Hls,修改上传策略
                    videoBean.mLvProjectConfig.lVSendPolicy = 2;
                    HlsUploadManager.getInstance().checkUpload(videoBean.getKey());
                    break;
                default:
                    break;
            }
            mData.updateTask(videoBean);
        }
    }

    /**
     * Returns a new list, active tasks first and then retry tasks, so callers can iterate it while
     * the maps change.
     */
    public List<VideoBean> getAllTaskBeans() {
        List<VideoBean> data = new ArrayList<>();
        data.addAll(mData.getTasks());
        data.addAll(mData.getRetryTasks());
        return data;
    }

    /**
     * Order matters: tasks must be loaded before scheduleCheck, which only arms the timer when a
     * map is non-empty, and before clearUselessTasks, which scans the loaded tasks.
     */
    public void init() {
        L.e(TAG, "init");
        // Passing true resets loaded DOING tasks to IDLE, so resumeUploads treats interrupted work
        // as pending.
        mData.loadFromDb(true);
        mCheckWorker.resetRetryCount();
        mCheckWorker.scheduleCheck();
        mCheckWorker.clearUselessTasks();
    }

    /**
     * Copies media resources, their readiness flag, user IDs and order ID onto the stored bean;
     * other fields of the stored bean are kept.
     */
    private void updatePendingTask(VideoBean bean, VideoBean videoBean) {
        videoBean.mMediaRes = bean.mMediaRes;
        videoBean.isMediaResFinished = bean.isMediaResFinished;
        videoBean.uids = bean.uids;
        videoBean.mOrderId = bean.mOrderId;
    }

    /**
     * Decides whether the task waits for HLS segments or goes straight to VideoUploadCore.
     */
    private void doUpload(VideoBean task) {
        L.w(TAG, "doUpload-->" + task.toString());
        // Under an all-part policy the task is submitted only after segment upload reached status
        // 2; otherwise checkUpload is called, and uploadFinish submits it when segments complete.
        if (VBConst.LV.SendPolicy.isAllPartPolicy(task.mLvProjectConfig.lVSendPolicy)) {
            if (task.lVUploadStatus == 2) {
                VideoUploadCore.getInstance().submitTask(task);
            } else {
                HlsUploadManager.getInstance().checkUpload(task.getKey());
            }
        } else {
            VideoUploadCore.getInstance().submitTask(task);
        }
    }


    /**
     * Timer listener registered with TaskWorker under TAG. Event 100 runs the retry and resume
     * pass, event 200 polls for network every 10 seconds while offline.
     */
    private class CheckWorker implements TaskWorker.OnTimerEventListener {
        private static final int ID_CHECK_TASK = 100;
        private static final int ID_CHECK_NET_TASK = 200;

        /**
         * Counts scheduled checks since the last reset and drives getRetryDelay; reset by init and
         * when the network comes back.
         */
        private int mReTryCount = 0;

        synchronized void resetRetryCount() {
            this.mReTryCount = 0;
        }

        boolean isNetworkAvailable() {
            return NetMonitor.hasNetwork(HuLuApplication.getAppContext());
        }

        @Override
        public void onTimerEvent(TaskWorker.Event event) {
            // Any pending network poll is removed before a new one is added, so repeated failed
            // checks re-arm a single 10 second poll instead of adding more.
            if (event.id == ID_CHECK_TASK) {
                if (!isNetworkAvailable()) {
                    TaskWorker.INSTANCE.removeTimer(new TaskWorker.Event(TAG, ID_CHECK_NET_TASK));
                    TaskWorker.INSTANCE.addTimer(new TaskWorker.Event(TAG, ID_CHECK_NET_TASK), 10000L);
                } else {
                    // With network, failed tasks are retried or discarded first, then idle tasks
                    // resumed, then the next check is scheduled; scheduleCheck stops the loop once
                    // both maps are empty.
                    retryErrorTasks();
                    resumeUploads();
                    scheduleCheck();
                }
            } else if (event.id == ID_CHECK_NET_TASK) {
                if (!isNetworkAvailable()) {
                    L.e(TAG, "onTimerEvent 网络不可用");
                    TaskWorker.INSTANCE.removeTimer(new TaskWorker.Event(TAG, ID_CHECK_NET_TASK));
                    TaskWorker.INSTANCE.addTimer(new TaskWorker.Event(TAG, ID_CHECK_NET_TASK), 10000L);
                } else {
                    // Network is back, so the delay starts again from 2 seconds instead of the
                    // backed-off value.
                    L.e(TAG, "onTimerEvent 网络可用");
                    //1.重置重试次数
                    resetRetryCount();
                    //2.调度任务
                    scheduleCheck();
                }
            }
        }

        /**
         * Candidates are split into two lists before acting, because reTryTask and dealErrorTask
         * remove entries from the retry map this loop is reading.
         */
        private synchronized void retryErrorTasks() {
            if (mData.getRetryTaskCount() > 0) {
                List<VideoBean> retryTasks = new ArrayList<>();
                List<String> errorTasks = new ArrayList<>();
                for (VideoBean retryTask : mData.getRetryTasks()) {
                    boolean isAva = checkTaskAvailable(retryTask);
                    L.e(TAG, "任务-->" + retryTask.getKey() + (isAva ? "可重试" : "不可重试==errorCode-->" + retryTask.getErrorCode()));
                    if (isAva) {
                        retryTasks.add(retryTask);
                    } else {
                        errorTasks.add(retryTask.getKey());
                    }
                }
                for (VideoBean task : retryTasks) {
                    reTryTask(task.getKey());
                }
                for (String errorTask : errorTasks) {
                    dealErrorTask(errorTask);
                }
            }
        }

        /**
         * 恢复上传
         */
        private synchronized void resumeUploads() {
            // Only LONG_VIDEO_FRIENDS tasks in IDLE are resumed. Unfinished segment uploads are
            // restarted through checkUpload; finished ones are submitted if their media is ready.
            if (mData.getTaskCount() > 0) {
                List<VideoBean> tasks = new ArrayList<>();
                for (VideoBean t : mData.getTasks()) {
                    if (t.getProjectType() == ProjectType.LONG_VIDEO_FRIENDS && t.getProjectStatus() == ProjectStatus.IDLE) {
                        if (t.lVUploadStatus != 2) {
                            //只有没有上传成功的情况，才需要试着上传
                            L.e(TAG, "doUpload-->checkUpload-->" + t.getKey());
                            boolean result = HlsUploadManager.getInstance().checkUpload(t.getKey());
                            if (!result) {
                                L.e(TAG, "doUpload-->checkUpload--->false");
                            }
                        } else {
                            if (t.isMediaResFinished) {
                                tasks.add(t);
                            } else {
                                L.e(TAG, "媒体资源没准备好");
                            }
                        }
                    }
                }
                // Submitted after the scan rather than inside it, so the active map is not read
                // while doUpload works on it.
                for (VideoBean task : tasks) {
                    doUpload(task);
                }
            }
        }

        /**
         * The count is incremented before the delay is computed. Example after a reset: calls one
         * and two wait 2000 ms, calls three to six 8000 ms, seven to nineteen 20000 ms, twentieth
         * onward 40000 ms.
         */
        private synchronized void scheduleCheck() {
            if (mData.getTaskCount() > 0 || mData.getRetryTaskCount() > 0) {
                mReTryCount++;
                TaskWorker.INSTANCE.addTimer(new TaskWorker.Event(TAG, ID_CHECK_TASK), getRetryDelay());
            }
        }

        private long getRetryDelay() {
            long res = 2000L;
            if (mReTryCount >= 20) {
                res = 40000;
            } else if (mReTryCount >= 7) {
                res = 20000;
            } else if (mReTryCount >= 3) {
                res = 8000;
            }
            return res;
        }

        /**
         * Deletes LONG_VIDEO_FRIENDS tasks that are IDLE with segments fully uploaded but media
         * not ready; resumeUploads would otherwise only log them on each pass. Keys are gathered
         * first because deleteTask changes the map being read.
         */
        public synchronized void clearUselessTasks() {
            List<String> uselessTasks = new ArrayList<>();
            for (VideoBean videoBean : mData.getTasks()) {
                if (videoBean.getProjectType() == ProjectType.LONG_VIDEO_FRIENDS) {
                    if (videoBean.getProjectStatus() == ProjectStatus.IDLE) {
                        if (videoBean.lVUploadStatus == 2) {
                            if (!videoBean.isMediaResFinished) {
                                uselessTasks.add(videoBean.getKey());
                            }
                        }
                    }
                }
            }
            for (String key : uselessTasks) {
                L.e(TAG, "clearUseless-->" + key);
                deleteTask(key);
            }
        }
    }

    /**
     * One callback per tag: a new registration with the same tag replaces the old one. A null
     * callback or empty tag is logged and ignored.
     */
    public void registerLvPojCallback(String tag, OnLVideoProjectCallBack lvPojCallback) {
        if (lvPojCallback != null && !TextUtils.isEmpty(tag)) {
            mLvPojCallBacks.remove(tag);
            mLvPojCallBacks.put(tag, lvPojCallback);
        } else {
            L.e(TAG, "callback or tag is null!!!");
        }
    }

    public void unRegisterLvPojCallback(String tag) {
        if (tag != null) {
            mLvPojCallBacks.remove(tag);
        }
    }

    public void setReceiverImgListener(OnReceiverImgListener receiverImgListener) {
        mReceiverImgListener = receiverImgListener;
    }

    private class PartUploadCallback implements TsUploadCallback {

        /**
         * Called per uploaded segment; index becomes lVUploadPartCount. Only the active map is
         * checked, so a bean in the retry map is not updated here.
         */
        @Override
        public void uploaded(String videoKey, int index) {
            L.i(TAG, "uploaded==key-->" + videoKey + "##index-->" + index + "##curtime-->" + System.currentTimeMillis());
            IFStatisticsHandler.getInstance().onErrorActionEvent("20003", "视频上传开始");
            VideoBean videoBean = mData.getTask(videoKey);
            if (videoBean != null) {
                videoBean.lVUploadStatus = 1;
                videoBean.lVUploadPartCount = index;
                TaskDebugInfoReport.INSTANCE.onEvent(TaskDebugInfoReport.InfoType.PART_UPLOAD, videoBean);
                // Under policy 1 the task is submitted after the first segment rather than waiting
                // for all of them; islVSending stops it being submitted again on later segments.
                if (videoBean.mLvProjectConfig.lVSendPolicy == 1) {
                    //上传第一片，之后再发送
                    if (!videoBean.islVSending) {
                        videoBean.islVSending = true;
                        doUpload(videoBean);
                    }
                }
                mData.updateTask(videoBean);
            }
            TaskDebugInfoReport.INSTANCE.onEvent(TaskDebugInfoReport.InfoType.PART_UPLOAD, null, "key-->" + videoKey + "#index-->" + index);
        }

        /**
         * Looks in the active map, then the retry map; if the key is in neither the event is only
         * reported.
         */
        @Override
        public void uploadFinish(String videoKey, boolean succeed) {
            L.e(TAG, "uploadFinish====>" + videoKey + "###succeed==>" + succeed);
            VideoBean videoBean = mData.getTask(videoKey);
            if (videoBean == null) {
                videoBean = mData.getRetryTask(videoKey);
                if (videoBean == null) {
                    L.e(TAG, "uploadFinish task is null!!!");
                    TaskDebugInfoReport.INSTANCE.onEvent(TaskDebugInfoReport.InfoType.PART_UPLOAD, null, "key-->" + videoKey + "#" + (succeed ? "成功" : "失败"));
                    return;
                }
            }
            L.e(TAG, "uploadFinish-->" + videoBean.toString());
            // On success status becomes 2 and the policy decides submission: 2 submits now, 4 only
            // once media is ready, 1 only if not already sending. Other policies leave submission
            // to runPendingTask or resumeUploads.
            if (succeed) {
                IFStatisticsHandler.getInstance().onErrorActionEvent("20003", "视频上传成功");
                videoBean.lVUploadStatus = 2;
                TaskDebugInfoReport.INSTANCE.onEvent(TaskDebugInfoReport.InfoType.PART_UPLOAD, videoBean);
                //上传
                if (videoBean.mLvProjectConfig.lVSendPolicy == 2) {
                    doUpload(videoBean);
                } else if (videoBean.mLvProjectConfig.lVSendPolicy == 4) {
                    if (videoBean.isMediaResFinished) {
                        doUpload(videoBean);
                    } else {
                        L.e(TAG, "资源还未准备完毕");
                    }
                } else if (videoBean.mLvProjectConfig.lVSendPolicy == 1) {
                    if (!videoBean.islVSending) {
                        //上传
                        doUpload(videoBean);
                        videoBean.islVSending = true;
                    }
                }
                //保存到db
                mData.updateTask(videoBean);
            } else {
                IFStatisticsHandler.getInstance().onErrorActionEvent("20003", "视频上传失败，分片上传");
                // On failure status becomes 3 and is stored before any finish callback, so a later
                // runPendingTask sees the failure.
                videoBean.lVUploadStatus = 3;
                TaskDebugInfoReport.INSTANCE.onEvent(TaskDebugInfoReport.InfoType.PART_UPLOAD, videoBean);
                mData.updateTask(videoBean);
                if (videoBean.mLvProjectConfig.lVSendPolicy == 2) {
                    L.e(TAG, "uploadFinish-->ALL_DO_失败");
                    mDefaultLVCallBack.onLVideoFinished(videoBean.getKey(), false, videoBean);
                } else {
                    // Outside policy 2, canCheckUpload decides whether segment upload is tried
                    // again; otherwise the project finishes as failed and, if still active, moves
                    // to the retry map.
                    if (videoBean.canCheckUpload()) {
                        L.e(TAG, "uploadFinish--checkUpload-->" + videoBean.getKey());
                        HlsUploadManager.getInstance().checkUpload(videoBean.getKey());
                    } else {
                        L.e(TAG, "uploadFinish-->失败");
                        mDefaultLVCallBack.onLVideoFinished(videoBean.getKey(), false, videoBean);
                    }
                }
            }
        }

        /**
         * An invalid upload is treated as non-retryable: the task is marked ERROR, reported and
         * deleted.
         */
        @Override
        public void uploadInvalid(String videoKey) {
            dealErrorTask(videoKey);
        }

        @Override
        public void getToken(String videoKey, String token, boolean qiniuCheck) {
        }
    }

    /**
     * Two keyed maps, active tasks and tasks awaiting retry, with every add and remove mirrored to
     * the database by key; a key is expected in at most one map.
     */
    private class VideoTaskStore {
        private Map<String, VideoBean> mVideoReTryTask = new ConcurrentHashMap<String, VideoBean>();
        private Map<String, VideoBean> mVideoTask = new ConcurrentHashMap<String, VideoBean>();
        /**
         * Guards compound check-then-act steps across both maps; Java monitors are reentrant, so
         * updateTask can call removeTask and addTask while holding it.
         */
        private final Object mLock = new Object();

        /**
         * Rebuilds the maps from the database, skipping keys already in memory so in-memory beans
         * win.
         */
        void loadFromDb(boolean isUnfinishedTaskReset) {
            List<VideoBean> videoBeans = DBVideoBeanUtils.selectAllVideoBean();
            if (videoBeans != null && !videoBeans.isEmpty()) {
                for (VideoBean videoBean : videoBeans) {
                    // Only LONG_VIDEO and LONG_VIDEO_FRIENDS rows are considered; DELETE, CANCEL
                    // and SUCCEED rows are deleted, IDLE and DOING go to the active map, FAILURE
                    // to the retry map, and any other status is left as it is.
                    if (videoBean != null && (videoBean.getProjectType() == ProjectType.LONG_VIDEO || videoBean.getProjectType() == ProjectType.LONG_VIDEO_FRIENDS)) {
                        if (videoBean.getProjectStatus() == ProjectStatus.DELETE
                                || videoBean.getProjectStatus() == ProjectStatus.CANCEL
                                || videoBean.getProjectStatus() == ProjectStatus.SUCCEED) {
                            DBVideoBeanUtils.deleteVideoBean(videoBean.getKey());
                        } else if (videoBean.getProjectStatus() == ProjectStatus.IDLE
                                || videoBean.getProjectStatus() == ProjectStatus.DOING) {
                            synchronized (mLock) {
                                if (!mVideoTask.containsKey(videoBean.getKey())) {
                                    if (isUnfinishedTaskReset) {
                                        videoBean.setProjectStatus(ProjectStatus.IDLE);
                                    }
                                    mVideoTask.put(videoBean.getKey(), videoBean);
                                }
                            }
                        } else if (videoBean.getProjectStatus() == ProjectStatus.FAILURE) {
                            synchronized (mLock) {
                                if (!mVideoReTryTask.containsKey(videoBean.getKey())) {
                                    mVideoReTryTask.put(videoBean.getKey(), videoBean);
                                }
                            }
                        }
                    }
                }
            }
        }

        int getTaskCount() {
            synchronized (mLock) {
                return mVideoTask.size();
            }
        }

        int getRetryTaskCount() {
            synchronized (mLock) {
                return mVideoReTryTask.size();
            }
        }

        /**
         * Returns the map's live values view, not a copy, so callers that remove tasks while
         * iterating first copy keys into lists.
         */
        Collection<VideoBean> getTasks() {
            synchronized (mLock) {
                return mVideoTask.values();
            }
        }

        Collection<VideoBean> getRetryTasks() {
            synchronized (mLock) {
                return mVideoReTryTask.values();
            }
        }

        /**
         * Remove then add so the new bean replaces any stored one; addTask alone refuses an
         * existing key. The remove deletes the row and the add rewrites it when isSaveToDB is set.
         */
        void updateTask(VideoBean videoBean) {
            synchronized (mLock) {
                mData.removeTask(videoBean.getKey());
                mData.addTask(videoBean);
            }
        }

        void moveToRetryTasks(VideoBean videoBean) {
            synchronized (mLock) {
                mData.removeRetryTask(videoBean.getKey());
                mData.addRetryTask(videoBean);
            }
        }

        /**
         * Returns false for a null bean, an empty key or a key already present, leaving the stored
         * bean unchanged.
         */
        boolean addTask(VideoBean task) {
            boolean isSucceed = false;
            synchronized (mLock) {
                if (task != null && !TextUtils.isEmpty(task.getKey())) {
                    if (!mVideoTask.containsKey(task.getKey())) {
                        mVideoTask.put(task.getKey(), task);
                        isSucceed = true;
                        if (task.isSaveToDB) {
                            DBVideoBeanUtils.updateVideoBean(task);
                        }
                    }
                }
            }
            return isSucceed;
        }

        /**
         * Returns true for any non-empty key, whether or not it was present, and always calls
         * deleteVideoBean for it. Since both maps share one row per key, this also removes the
         * persisted copy of a bean in the retry map.
         */
        boolean removeTask(String key) {
            boolean isSucceed = false;
            synchronized (mLock) {
                if (!TextUtils.isEmpty(key)) {
                    mVideoTask.remove(key);
                    isSucceed = true;
                    DBVideoBeanUtils.deleteVideoBean(key);
                }
            }
            return isSucceed;
        }

        /**
         * Same rules as addTask, applied to the retry map.
         */
        boolean addRetryTask(VideoBean task) {
            boolean isSucceed = false;
            synchronized (mLock) {
                if (task != null && !TextUtils.isEmpty(task.getKey())) {
                    if (!mVideoReTryTask.containsKey(task.getKey())) {
                        mVideoReTryTask.put(task.getKey(), task);
                        isSucceed = true;
                        if (task.isSaveToDB) {
                            DBVideoBeanUtils.updateVideoBean(task);
                        }
                    }
                }
            }
            return isSucceed;
        }

        /**
         * As with removeTask, the shared row is deleted, so moving a bean between maps must end
         * with an add to keep it persisted.
         */
        boolean removeRetryTask(String key) {
            boolean isSucceed = false;
            synchronized (mLock) {
                if (!TextUtils.isEmpty(key)) {
                    mVideoReTryTask.remove(key);
                    isSucceed = true;
                    DBVideoBeanUtils.deleteVideoBean(key);
                }
            }
            return isSucceed;
        }

        public boolean containsTask(String key) {
            synchronized (mLock) {
                return !TextUtils.isEmpty(key) && mVideoTask.containsKey(key);
            }
        }

        boolean containsRetryTask(String key) {
            synchronized (mLock) {
                return !TextUtils.isEmpty(key) && mVideoReTryTask.containsKey(key);
            }
        }

        /**
         * A null key returns null: the backing ConcurrentHashMap throws on null keys, so callers
         * pass keys checked elsewhere.
         */
        VideoBean getTask(String key) {
            synchronized (mLock) {
                return mVideoTask.get(key);
            }
        }

        VideoBean getRetryTask(String key) {
            synchronized (mLock) {
                return mVideoReTryTask.get(key);
            }
        }
    }

    /**
     * Listener contract for project events; implementations registered here are called on the UI
     * thread.
     */
    public interface OnLVideoProjectCallBack {
        public void onLVideoStart(String videoKey, VideoBean videoBean);

        public void onLVideoProgress(VideoBean videoBean);

        public void onLVideoFinished(String videoKey, boolean isSucceed, VideoBean videoBean);
    }


    /**
     * 将长视频消息缓存到IM
     */
    private boolean cacheLongVideoMsg2Db(VideoBean task) {
        L.i(TAG, "cacheLongVideoMsg2Db");
        // Returns true only when an IM message was created and MsgManager.sendMessage returned 0.
        boolean result = false;
        if (task == null) {
            return result;
        }
        // Only logic types 2 and 3 get a local IM message; types 1 and 4 never create one, leaving
        // videoInfoList unset.
        if (task.mLvProjectConfig.lVLogicType == 3
                || task.mLvProjectConfig.lVLogicType == 2) {
            UIMessage msg = createLVideoUIMessage(task);
            L.i(TAG, "cacheLongVideoMsg2Db,msg=" + msg.toString());
            // The message UUID and group flag are stored on the bean so onSendVideoMsgFail and
            // fillImgForIMCache can later address the same message.
            List<VideoInfo> videoInfois = new ArrayList<VideoInfo>();
            videoInfois.add(new VideoInfo(msg.msgUuid, task.isGroupMsg));
            task.videoInfoList = videoInfois;
            if (MsgManager.INSTANCE.sendMessage(msg) == 0) {
                result = true;
            }
            TaskDebugInfoReport.INSTANCE.onEvent(TaskDebugInfoReport.InfoType.CACHE_IM_MSG, task, result ? "缓存成功" : "缓存失败");
            TaskDebugInfoReport.INSTANCE.showTestInfo(result ? "IM缓存成功" : "IM缓存失败");
        }
        return result;
    }

    /**
     * 缓存图片
     */
    private void fillImgForIMCache(VideoBean task) {
        // Returns early when the bean has no thumbnail path or no message reference.
        if (task == null || TextUtils.isEmpty(task.thumbCache) || task.videoInfoList == null || task.videoInfoList.isEmpty()) {
            return;
        }
        // Only the first message is updated, and only when the thumbnail file exists on disk.
        VideoInfo v = task.videoInfoList.get(0);
        if (v != null && new File(task.thumbCache).exists()) {
            updateMsgThumb(v.uuid, task.isGroupMsg, task.thumbCache);
            TaskDebugInfoReport.INSTANCE.showTestInfo("缓存图片");
        }
    }

    private void updateMsgThumb(String msgUuid, boolean isGroup, String thumbUrl) {
        MsgManager.INSTANCE.updateMsg(msgUuid, isGroup, thumbUrl, true, 64);
    }

    /**
     * 根据VideoBean构建UIMessage
     */
    private UIMessage createLVideoUIMessage(VideoBean videoBean) {
        // A random UUID is used for both the video info and the message, so the message can be
        // found by the UUID stored in videoInfoList.
        IMVideoInfo videoInfo = new IMVideoInfo();
        videoInfo.videoId = videoBean.getKey();
        videoInfo.thumbCache = videoBean.thumbCache;
        videoInfo.msgUuid = UUID.randomUUID().toString();
        // Built with the bean's message type, group flag and the chat ID from its config; for
        // LONG_VIDEO these come from the arguments to start.
        UIMessage mUIMessage = UIMessage.createUIMessage(videoBean.getMsgType(),
                videoBean.isGroupMsg, videoBean.mLvProjectConfig.lVChatID);
        mUIMessage.body = videoInfo;
        mUIMessage.msgUuid = videoInfo.msgUuid;
        mUIMessage.isGroup = videoBean.isGroupMsg;
        mUIMessage.chatId = videoBean.mLvProjectConfig.lVChatID;
        return mUIMessage;
    }

}
