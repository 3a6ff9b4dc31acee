package com.raltalix.qsapp.upload;

import com.raltalix.qsapp.upload.status.TaskFlow;

/**
 * Kind of upload project, with the order of its task steps. Projects run through VideoUploadCore;
 * results of the long-video types go to LongVideoUploadMgr, the others to VideoUploadManager.
 */
public enum ProjectType {
    /** Short video uploaded only (the game video). */
    ONLY_VIDEO(false, TaskFlow.START, TaskFlow.ENCRYPT_VIDEO, TaskFlow.GET_VIDEO_TOKEN, TaskFlow.UPLOAD_VIDEO,
            TaskFlow.UPLOAD_THUMB, TaskFlow.SEND_VIDEO, TaskFlow.END),
    /** Short video sent to friends, groups and / or the friend circle. */
    UPLOAD_FRIENDS(false, TaskFlow.START, TaskFlow.ENCRYPT_VIDEO, TaskFlow.GET_VIDEO_TOKEN, TaskFlow.UPLOAD_VIDEO,
            TaskFlow.UPLOAD_THUMB, TaskFlow.SEND_VIDEO, TaskFlow.END),
    LONG_VIDEO(true, TaskFlow.START, TaskFlow.SEND_LONG_VIDEO_IM, TaskFlow.END),
    LONG_VIDEO_ADD_FRIEND(true, TaskFlow.START, TaskFlow.SEND_LONG_VIDEO_IM, TaskFlow.END),
    LONG_VIDEO_FRIENDS(true, TaskFlow.START, TaskFlow.SEND_LONG_VIDEO_FC, TaskFlow.END),
    /** A play resource file uploaded by UploadFilesMgr (not run through the task chain). */
    PLAY_RES(false, TaskFlow.START);

    public interface ProjectResultHandler {
        void onSucceed(VideoBean videoBean);

        void onFailure(VideoBean videoBean);

        void onStopTask(VideoBean videoBean);

        void onProgress(VideoBean videoBean);

        void onDataUpdate(VideoBean videoBean);
    }

    private final boolean mLong;
    private final TaskFlow[] mFlows;

    /** Hands each result to the manager of this type. */
    public final ProjectResultHandler mHandler = new ProjectResultHandler() {
        @Override
        public void onSucceed(VideoBean videoBean) {
            target().onSucceed(videoBean);
        }

        @Override
        public void onFailure(VideoBean videoBean) {
            target().onFailure(videoBean);
        }

        @Override
        public void onStopTask(VideoBean videoBean) {
            target().onStopTask(videoBean);
        }

        @Override
        public void onProgress(VideoBean videoBean) {
            target().onProgress(videoBean);
        }

        @Override
        public void onDataUpdate(VideoBean videoBean) {
            target().onDataUpdate(videoBean);
        }
    };

    ProjectType(boolean isLong, TaskFlow... flows) {
        mLong = isLong;
        mFlows = flows;
    }

    private ProjectResultHandler target() {
        return mLong ? LongVideoUploadMgr.INSTANCE.getProjectHandler() : VideoUploadManager.getInstance().getProjectHandler();
    }

    /**
     * Name of the step after the given one, or "PROJECT_NEXT_NOT_FOUND".
     */
    public String getProjectNextTaskName(String flowName) {
        for (int i = 0; i < mFlows.length - 1; i++) {
            if (mFlows[i].name().equals(flowName)) {
                return mFlows[i + 1].name();
            }
        }
        return "PROJECT_NEXT_NOT_FOUND";
    }

    int getFlowProgress(String flowName) {
        for (int i = 0; i < mFlows.length; i++) {
            if (mFlows[i].name().equals(flowName)) {
                return (i + 1) * 100 / mFlows.length;
            }
        }
        return 0;
    }
}
