/*
 * Drives a video upload as a chain of steps on one background looper thread. submitTask marks the
 * bean as running and calls runTask, which asks the bean's project type for the next TaskFlow
 * step, builds it through TaskFactory and posts it to the handler. Each step reports back through
 * the shared TaskCallBack, whose success path advances progress and calls runTask again. Outcomes
 * go to the project type's handler, and keys in a shared cancel set stop a chain at its next step.
 */
package com.raltalix.qsapp.upload;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.text.TextUtils;

import com.raltalix.qsapp.upload.status.ProjectStatus;
import com.raltalix.qsapp.upload.status.TaskFlow;
import com.raltalix.qsapp.upload.task.TaskCallBack;
import com.raltalix.qsapp.upload.task.TaskStatus;
import com.raltalix.qsapp.utils.L;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Description: 视频上传核心技术类
 */

class VideoUploadCore {

    private static final String TAG = "VUM_Core";

    /**
     * Volatile so the double-checked locking in getInstance never hands out a partly built
     * instance.
     */
    private static volatile VideoUploadCore sInstance = null;

    private HandlerThread mThread = null;

    private Looper mLooper = null;

    private Handler mHandler = null;

    /**
     * Keys of beans to cancel; runTask checks this set before every step, so a cancel takes effect
     * at the next step rather than inside a running one.
     */
    private Set<String> mFireCancelList = Collections.synchronizedSet(new HashSet<String>());

    private TaskCallBack mTaskCallBack;

    private VideoUploadCore() {
        mThread = new HandlerThread("VideoUploadCore");
        mThread.start();
        mLooper = mThread.getLooper();
        mHandler = new Handler(mLooper);

        // Handed to every task TaskFactory builds, so the steps of all beans report back through
        // this one object.
        mTaskCallBack = new TaskCallBack() {
            @Override
            public void onTaskSucceed(VideoBean bean) {
                L.e(TAG, "onTaskSucceed,mFlow=" + bean.mFlow);
                // START, END and STOP do not call runTask here, so a success reported in those
                // flows starts no further step; any other flow bumps progress and asks runTask for
                // the next step.
                switch (bean.mFlow) {
                    case START:
                        break;
                    case END:
                        break;
                    case STOP:
                        break;
                    default:
                        bean.updateProgress();
                        runTask(bean);
                        break;
                }
            }

            @Override
            public void onTaskFailure(VideoBean bean) {
                bean.setProjectStatus(ProjectStatus.FAILURE);
                notifyFailure(bean);
            }

            @Override
            public void onTaskProgress(VideoBean bean) {
                try {
                    // Exceptions from the project's handler are caught and printed so a listener
                    // error cannot escape into the task that reported progress.
                    bean.getProjectType().mHandler.onProgress(bean);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
    }

    public static VideoUploadCore getInstance() {
        if(sInstance == null) {
            synchronized (VideoUploadCore.class) {
                if(sInstance == null) {
                    sInstance = new VideoUploadCore();
                }
            }
        }
        return sInstance;
    }

    void addFireCancel(String key) {
        if (!TextUtils.isEmpty(key)) {
            mFireCancelList.add(key);
        }
    }

    void removeFireCancel(String key) {
        if (!TextUtils.isEmpty(key)) {
            mFireCancelList.remove(key);
        }
    }

    /**
     * 任务提交
     */
    void submitTask(final VideoBean bean) {
        // A DOING bean is rejected; IDLE and FAILURE become DOING, other statuses keep theirs
        // when resubmitted. Every accepted call counts toward the retry cap in runTask. The check and
        // the change are one step, as the upload's end and the retry timer may submit at once.
        synchronized (bean) {
            if (bean.getProjectStatus() == ProjectStatus.DOING) {
                L.e(TAG, "重复提交，任务正在执行中，请稍后");
                return;
            }
            if (bean.getProjectStatus() == ProjectStatus.IDLE || bean.getProjectStatus() == ProjectStatus.FAILURE) {
                bean.setProjectStatus(ProjectStatus.DOING);
            }
        }
        bean.updateRetryCount(); // 累加重试次数
        notifyDataUpdate(bean);
        runTask(bean);
    }

    private void runTask(final VideoBean bean) {
        L.e(TAG, "runTask,mFlow=" + bean.mFlow + ",mStatus=" + bean.mTaskStatus);
        // Cancellation is checked first, so a cancelled bean reports CANCEL through onFailure even
        // if its flow had reached STOP or the retry cap.
        if (mFireCancelList.contains(bean.getKey())) {
            bean.setProjectStatus(ProjectStatus.CANCEL);
            notifyFailure(bean);
            return;
        }

        // A START flow has no task of its own; marking it SUCCEED makes the lookup below move on
        // to the project's first real step.
        if (bean.mFlow == TaskFlow.START) {
            bean.mTaskStatus = TaskStatus.SUCCEED;
        }
        // 流程终止
        if ((bean.mFlow == TaskFlow.STOP) && bean.mTaskStatus != TaskStatus.SUCCEED) {
            bean.mTaskStatus = TaskStatus.SUCCEED;
            notifyStop(bean);
            return;
        }
        // 超过最大重试次数
        if(bean.totalRetryCount > 15) {
            L.e(TAG, "超过最大重试次数限制");
            bean.setProjectStatus(ProjectStatus.ERROR);
            notifyFailure(bean);
            return;
        }

        String flowName;
        if (bean.mTaskStatus == TaskStatus.SUCCEED) {   // 上一个任务执行成功
            flowName = bean.getProjectType().getProjectNextTaskName(bean.mFlow.name());
        } else {  // 上一个任务未结束，重试本任务
            flowName = bean.mFlow.name();
        }

        // The project type may answer with a special name instead of a step: END finishes with
        // success, STOP halts the chain as a stop, PROJECT_NEXT_NOT_FOUND fails the bean.
        if (flowName.equals(TaskFlow.END.name())) {  // 流程结束
            L.e(TAG, "任务结束");
            notifySucceed(bean);
            return;
        } else if (flowName.equals(TaskFlow.STOP.name())) {
            bean.mFlow = TaskFlow.STOP;
            bean.mTaskStatus = TaskStatus.SUCCEED;
            notifyStop(bean);
            return;
        } else if (flowName.equals("PROJECT_NEXT_NOT_FOUND")) {
            L.e(TAG, "PROJECT_NEXT_NOT_FOUND");
            bean.setProjectStatus(ProjectStatus.FAILURE);
            notifyFailure(bean);
            return;
        }

        // Any other name must be a TaskFlow constant or valueOf throws IllegalArgumentException;
        // the new step starts as IDLE so a later runTask without success retries it.
        bean.mFlow = TaskFlow.valueOf(flowName);
        bean.mTaskStatus = TaskStatus.IDLE;

        //构建下一个任务
        final BaseTask nextTask = TaskFactory.createTask(bean, mTaskCallBack);
        // The task runs later on the looper thread; listeners get the updated flow right after it
        // is queued.
        if (nextTask != null) {
            this.post(nextTask);
            notifyDataUpdate(bean);
        } else {
            L.e(TAG, "nextTask = null !!!");
            bean.setProjectStatus(ProjectStatus.FAILURE);
            notifyFailure(bean);
        }

    }

    /**
     * Sets SUCCEED before calling the listener so the listener sees the final status; as in the
     * other notify methods, listener exceptions are printed and swallowed.
     */
    private void notifySucceed(VideoBean bean) {
        bean.setProjectStatus(ProjectStatus.SUCCEED);
        try {
            bean.getProjectType().mHandler.onSucceed(bean);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void notifyStop(VideoBean bean) {
        try {
            bean.getProjectType().mHandler.onStopTask(bean);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void notifyFailure(VideoBean bean) {
        try {
            bean.getProjectType().mHandler.onFailure(bean);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void notifyDataUpdate(VideoBean bean) {
        try {
            bean.getProjectType().mHandler.onDataUpdate(bean);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 析构函数，释放资源用
     */
    public void release() {
        // Already released: nothing to do.
        if(mLooper == null || mThread == null || mHandler == null){
            return;
        }
        try {
            // Pending steps are dropped before the looper quits, then the caller waits up to 100 ×
            // 20 ms = 2 s for the thread to end.
            mHandler.removeCallbacksAndMessages(null);
            mLooper.quit();
            mThread.interrupt();
            int i = 0;
            while (i < 100 && mThread.isAlive()) {
                sleep(20);
                i++;
            }
            // Clearing the singleton lets the next getInstance build a fresh thread and handler.
            sInstance = null;
            mThread = null;
            mLooper = null;
            mHandler = null;
        } catch (Exception e) {
            L.e(TAG, e.toString());
        }
    }

    private void sleep(int time) {
        try {
            Thread.sleep(time);
        } catch (Exception e) {
            L.e(TAG, e.toString());
        }
    }

    /**
     * Exceptions from posting are logged rather than thrown.
     */
    private void post(Runnable r) {
        try {
            mHandler.post(r);
        } catch (Exception e) {
            L.e(TAG, e.toString());
        }
    }

    private void postDelayed(Runnable r, int delayTime) {
        try {
            mHandler.postDelayed(r, delayTime);
        } catch (Exception e) {
            L.e(TAG, e.toString());
        }
    }

    private void removeCallback(Runnable r) {
        mHandler.removeCallbacks(r);
    }
}
