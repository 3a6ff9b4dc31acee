package com.raltalix.qsapp.tasksystem.task;

/**
 * The outcome of a task, called on the thread that ran it.
 */
public interface TaskExeResultCallback<T> {
    void onSucceed(TaskInfo<T> taskInfo);

    void onFailure(TaskInfo<T> taskInfo);
}
