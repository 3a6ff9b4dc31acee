package com.raltalix.qsapp.tasksystem.task;

/**
 * A task for the TaskEngine: execute() does the (blocking) work, then the callback hears how it
 * went.
 */
public abstract class BaseTask<T> implements Runnable {
    protected final TaskInfo<T> mInfo;
    private TaskExeResultCallback<T> mCallback;

    protected BaseTask(TaskInfo<T> info) {
        mInfo = info;
    }

    public void setCallback(TaskExeResultCallback<T> callback) {
        mCallback = callback;
    }

    /** True when the work succeeded. */
    protected abstract boolean execute();

    @Override
    public void run() {
        boolean ok;
        try {
            ok = execute();
        } catch (RuntimeException e) {
            e.printStackTrace();
            ok = false;
        }
        if (mCallback != null) {
            if (ok) {
                mCallback.onSucceed(mInfo);
            } else {
                mCallback.onFailure(mInfo);
            }
        }
    }
}
