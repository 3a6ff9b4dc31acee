package com.raltalix.qsapp.tasksystem.engine;

import android.util.SparseArray;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs the background tasks: runTask one at a time on the worker thread, runTaskFire at once on
 * a pool, and one-shot timers (by id) whose expiry every registered listener hears on the worker.
 */
public enum TaskEngine {
    INSTANCE;

    public interface TaskTimerListener {
        void onTaskTimer(int timerID);
    }

    private final TaskWorker mWorker = new TaskWorker("TaskEngine");
    private final ExecutorService mFirePool = Executors.newCachedThreadPool();
    private final Map<String, TaskTimerListener> mTimerListeners = new LinkedHashMap<>();
    private final SparseArray<Runnable> mTimers = new SparseArray<>();

    public synchronized void registerTimerCallback(String tag, TaskTimerListener listener) {
        mTimerListeners.put(tag, listener);
    }

    /** Starts the timer; one already running with this id is left as it is. */
    public synchronized void addTimer(final int timerID, long delayMs) {
        if (mTimers.get(timerID) != null) {
            return;
        }
        Runnable timer = new Runnable() {
            @Override
            public void run() {
                List<TaskTimerListener> listeners;
                synchronized (TaskEngine.this) {
                    mTimers.remove(timerID);
                    listeners = new ArrayList<>(mTimerListeners.values());
                }
                for (TaskTimerListener listener : listeners) {
                    listener.onTaskTimer(timerID);
                }
            }
        };
        mTimers.put(timerID, timer);
        mWorker.postDelayed(timer, delayMs);
    }

    public synchronized void removeTimer(int timerID) {
        Runnable timer = mTimers.get(timerID);
        if (timer != null) {
            mWorker.remove(timer);
            mTimers.remove(timerID);
        }
    }

    /** Whether the worker still has a task to run. */
    public boolean isThreadBusy() {
        return mWorker.isBusy();
    }

    public void runTask(Runnable task) {
        mWorker.run(task);
    }

    public void runTaskFire(Runnable task) {
        mFirePool.execute(task);
    }
}
