package com.raltalix.qsapp.upload;

import com.raltalix.qsapp.upload.status.TaskFlow;

/**
 * Kind of upload project, with the order of its task steps. Results go to LongVideoUploadMgr,
 * which runs the projects through VideoUploadCore.
 */
public enum ProjectType {
    /** Short-video types: their upload steps are not in this chain, so a submitted one fails. */
    ONLY_VIDEO(TaskFlow.START),
    UPLOAD_FRIENDS(TaskFlow.START),
    LONG_VIDEO(TaskFlow.START, TaskFlow.SEND_LONG_VIDEO_IM, TaskFlow.END),
    LONG_VIDEO_ADD_FRIEND(TaskFlow.START, TaskFlow.SEND_LONG_VIDEO_IM, TaskFlow.END),
    LONG_VIDEO_FRIENDS(TaskFlow.START, TaskFlow.SEND_LONG_VIDEO_FC, TaskFlow.END),
    /** A play resource file uploaded by UploadFilesMgr (not run through the task chain). */
    PLAY_RES(TaskFlow.START);

    public interface ProjectResultHandler {
        void onSucceed(VideoBean videoBean);

        void onFailure(VideoBean videoBean);

        void onStopTask(VideoBean videoBean);

        void onProgress(VideoBean videoBean);

        void onDataUpdate(VideoBean videoBean);
    }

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

    ProjectType(TaskFlow... flows) {
        mFlows = flows;
    }

    private ProjectResultHandler target() {
        return LongVideoUploadMgr.INSTANCE.getProjectHandler();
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
