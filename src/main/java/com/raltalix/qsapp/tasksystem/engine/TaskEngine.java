package com.raltalix.qsapp.tasksystem.engine;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs the background tasks: runTask one at a time on the TaskWorker, runTaskFire at once on a
 * pool, and one-shot timers by id, whose expiry every registered listener hears on the worker.
 */
public enum TaskEngine {
    INSTANCE;

    private static final String TAG = "TaskEngine";

    public interface TaskTimerListener {
        void onTaskTimer(int timerID);
    }

    private final ExecutorService mFirePool = Executors.newCachedThreadPool();
    private final Map<String, TaskTimerListener> mTimerListeners = new LinkedHashMap<>();

    TaskEngine() {
        TaskWorker.INSTANCE.rigisterEventListener(TAG, new TaskWorker.OnTimerEventListener() {
            @Override
            public void onTimerEvent(TaskWorker.Event event) {
                List<TaskTimerListener> listeners;
                synchronized (TaskEngine.this) {
                    listeners = new ArrayList<>(mTimerListeners.values());
                }
                for (TaskTimerListener listener : listeners) {
                    listener.onTaskTimer(event.id);
                }
            }
        });
    }

    public synchronized void registerTimerCallback(String tag, TaskTimerListener listener) {
        mTimerListeners.put(tag, listener);
    }

    /** Starts the timer; one already running with this id is left as it is. */
    public void addTimer(int timerID, long delayMs) {
        TaskWorker.INSTANCE.addTimer(new TaskWorker.Event(TAG, timerID), delayMs);
    }

    public void removeTimer(int timerID) {
        TaskWorker.INSTANCE.removeTimer(new TaskWorker.Event(TAG, timerID));
    }

    /** Whether the worker still has a task to run. */
    public boolean isThreadBusy() {
        return TaskWorker.INSTANCE.isBusy();
    }

    public void runTask(Runnable task) {
        TaskWorker.INSTANCE.run(task);
    }

    public void runTaskFire(Runnable task) {
        mFirePool.execute(task);
    }
}
