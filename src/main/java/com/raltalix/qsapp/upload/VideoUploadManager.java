package com.raltalix.qsapp.upload;

import android.text.TextUtils;

import com.raltalix.qsapp.HuLuApplication;
import com.raltalix.qsapp.chat.ui.adapter.UIMessage;
import com.raltalix.qsapp.chat.ui.service.MsgManager;
import com.raltalix.qsapp.upload.status.ProjectStatus;
import com.raltalix.qsapp.upload.task.TaskCallBack;
import com.raltalix.qsapp.upload.utils.DBVideoBeanUtils;
import com.raltalix.qsapp.utils.FileUtils;
import com.raltalix.qsapp.utils.L;
import com.sankuai.xm.im.IMVideoInfo;
import com.sankuai.xm.msg.MsgUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Short videos sent to friends, groups, the friend circle or a game friend: each is a VideoBean
 * run through VideoUploadCore (encrypt, tokens, upload video and thumbnail, send). Results go to
 * the registered TaskCallBacks on the main thread; failed projects stay (in memory and the DB)
 * for a retry.
 */
public class VideoUploadManager {

    private static final String TAG = "VideoUploadManager";

    private static volatile VideoUploadManager sInstance;

    private final Map<String, VideoBean> mTasks = new ConcurrentHashMap<>();
    private final List<TaskCallBack> mCallBacks = new CopyOnWriteArrayList<>();

    private final ProjectType.ProjectResultHandler mHandler = new ProjectType.ProjectResultHandler() {
        @Override
        public void onSucceed(final VideoBean videoBean) {
            mTasks.remove(videoBean.getKey());
            DBVideoBeanUtils.deleteVideoBean(videoBean.getKey());
            HuLuApplication.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    for (TaskCallBack c : mCallBacks) {
                        c.onTaskSucceed(videoBean);
                    }
                }
            });
        }

        @Override
        public void onFailure(final VideoBean videoBean) {
            if (videoBean.getProjectStatus() == ProjectStatus.CANCEL || videoBean.getProjectStatus() == ProjectStatus.ERROR) {
                mTasks.remove(videoBean.getKey());
                DBVideoBeanUtils.deleteVideoBean(videoBean.getKey());
            } else {
                videoBean.setProjectStatus(ProjectStatus.FAILURE);
                save(videoBean);
            }
            HuLuApplication.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    for (TaskCallBack c : mCallBacks) {
                        c.onTaskFailure(videoBean);
                    }
                }
            });
        }

        @Override
        public void onStopTask(VideoBean videoBean) {
            save(videoBean);
        }

        @Override
        public void onProgress(final VideoBean videoBean) {
            HuLuApplication.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    for (TaskCallBack c : mCallBacks) {
                        c.onTaskProgress(videoBean);
                    }
                }
            });
        }

        @Override
        public void onDataUpdate(VideoBean videoBean) {
            save(videoBean);
        }
    };

    public static VideoUploadManager getInstance() {
        if (sInstance == null) {
            synchronized (VideoUploadManager.class) {
                if (sInstance == null) {
                    sInstance = new VideoUploadManager();
                }
            }
        }
        return sInstance;
    }

    private VideoUploadManager() {
        List<VideoBean> stored = DBVideoBeanUtils.selectAllVideoBean();
        if (stored != null) {
            for (VideoBean bean : stored) {
                if (bean != null && (bean.getProjectType() == ProjectType.UPLOAD_FRIENDS || bean.getProjectType() == ProjectType.ONLY_VIDEO)) {
                    if (bean.getProjectStatus() == ProjectStatus.DOING) {
                        // it cannot still run after a restart
                        bean.setProjectStatus(ProjectStatus.FAILURE);
                    }
                    mTasks.put(bean.getKey(), bean);
                }
            }
        }
    }

    ProjectType.ProjectResultHandler getProjectHandler() {
        return mHandler;
    }

    private void save(VideoBean bean) {
        if (bean.isSaveToDB && mTasks.containsKey(bean.getKey())) {
            DBVideoBeanUtils.deleteVideoBean(bean.getKey());
            DBVideoBeanUtils.saveVideoBean(bean);
        }
    }

    /** A project for sending a short video to friends; the caller fills in the receivers. */
    public static VideoBean createVideoBean() {
        return new VideoBean(FileUtils.generateVideoKey(), ProjectType.UPLOAD_FRIENDS);
    }

    /**
     * The video of a game round, sent to the game friend.
     *
     * @param isBurnAfterReading the message can be seen once
     * @param isOffi the friend is the official account (nothing is sent in the chat)
     */
    public static VideoBean createVideoBeanForGame(String videoPath, boolean isBurnAfterReading, String uid, boolean isOffi) {
        VideoBean bean = new VideoBean(FileUtils.generateVideoKey(), ProjectType.ONLY_VIDEO);
        bean.videoPath = videoPath;
        bean.isBurnAfterReading = isBurnAfterReading;
        bean.video_type = isBurnAfterReading ? "1" : "n";
        bean.uids = isOffi ? null : uid;
        bean.hasfc = 0;
        return bean;
    }

    public void addCallBack(TaskCallBack callBack) {
        if (callBack != null && !mCallBacks.contains(callBack)) {
            mCallBacks.add(callBack);
        }
    }

    public void removeCallBack(TaskCallBack callBack) {
        mCallBacks.remove(callBack);
    }

    public void addTask(VideoBean bean) {
        if (bean == null || TextUtils.isEmpty(bean.getKey())) {
            return;
        }
        mTasks.put(bean.getKey(), bean);
        save(bean);
        VideoUploadCore.getInstance().submitTask(bean);
    }

    /**
     * Runs a failed project again from the step that failed. Returns false for unknown keys.
     */
    public boolean reTryTask(String key) {
        VideoBean bean = key == null ? null : mTasks.get(key);
        if (bean == null) {
            L.e(TAG, "reTryTask, no task " + key);
            return false;
        }
        if (bean.getProjectStatus() == ProjectStatus.DOING) {
            return true;
        }
        bean.totalRetryCount = 0;
        bean.setProjectStatus(ProjectStatus.IDLE);
        VideoUploadCore.getInstance().removeFireCancel(key);
        VideoUploadCore.getInstance().submitTask(bean);
        return true;
    }

    /**
     * Retry from a chat message whose video did not go out: a short one through its failed
     * project, or else its message sent again; a long video through LongVideoUploadMgr.
     */
    public void retryTask(UIMessage msg, IMVideoInfo videoInfo) {
        if (videoInfo == null) {
            return;
        }
        if (!reTryTask(videoInfo.videoId)) {
            if (MsgUtil.isValidLongVideoMsg(msg.msgType)) {
                LongVideoUploadMgr.INSTANCE.retryLongVideoTask(msg, videoInfo);
            } else {
                MsgManager.INSTANCE.resendMessage(msg.msgUuid, msg.isGroup);
            }
        }
    }

    /**
     * The page that started the project is gone: the upload goes on and is still reported, but
     * the video is not sent in the chat any more.
     */
    public void cancelVideoTask(String key) {
        VideoBean bean = key == null ? null : mTasks.get(key);
        if (bean != null) {
            bean.skipSend = true;
            save(bean);
        }
    }

    /** Failed friend-circle projects, newest first. */
    public List<VideoBean> getFailureTasksForSendFriends() {
        List<VideoBean> list = new ArrayList<>();
        for (VideoBean bean : mTasks.values()) {
            if (bean.getProjectType() == ProjectType.UPLOAD_FRIENDS && bean.sendToFc
                    && bean.getProjectStatus() == ProjectStatus.FAILURE) {
                list.add(bean);
            }
        }
        java.util.Collections.sort(list, new java.util.Comparator<VideoBean>() {
            @Override
            public int compare(VideoBean a, VideoBean b) {
                return Long.compare(b.getCreateTime(), a.getCreateTime());
            }
        });
        return list;
    }
}
