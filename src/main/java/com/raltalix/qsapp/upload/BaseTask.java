package com.raltalix.qsapp.upload;

import com.raltalix.qsapp.upload.task.TaskCallBack;
import com.raltalix.qsapp.upload.task.TaskStatus;

/**
 * One step of a project, run on VideoUploadCore's thread. A step ends by calling succeed or fail
 * exactly once.
 */
abstract class BaseTask implements Runnable {

    protected final VideoBean mBean;
    private final TaskCallBack mCallBack;

    BaseTask(VideoBean bean, TaskCallBack callBack) {
        mBean = bean;
        mCallBack = callBack;
    }

    protected void succeed() {
        mBean.mTaskStatus = TaskStatus.SUCCEED;
        mCallBack.onTaskSucceed(mBean);
    }

    /**
     * @param errorCode 20 and up can be retried, below cannot
     */
    protected void fail(int errorCode, String msg) {
        mBean.mTaskStatus = TaskStatus.FAILURE;
        mBean.setError(errorCode, msg);
        mCallBack.onTaskFailure(mBean);
    }

    protected void progress() {
        mCallBack.onTaskProgress(mBean);
    }
}
