package com.raltalix.qsapp.upload.task;

import com.raltalix.qsapp.upload.VideoBean;

/**
 * Result of one task step of a project.
 */
public interface TaskCallBack {

    void onTaskSucceed(VideoBean bean);

    void onTaskFailure(VideoBean bean);

    void onTaskProgress(VideoBean bean);
}
