package com.raltalix.qsapp.tasksystem.engine;

import android.os.Handler;
import android.os.HandlerThread;

import java.util.HashMap;
import java.util.Map;

/**
 * The background thread of the task system: runs queued tasks one at a time and fires one-shot
 * timer events. An event goes to the listener registered under its tag.
 */
public enum TaskWorker {
    INSTANCE;

    /** A timer, named by the owner's tag and an id. */
    public static class Event {
        public final String tag;
        public final int id;

        public Event(String tag, int id) {
            this.tag = tag;
            this.id = id;
        }

        @Override
        public boolean equals(Object o) {
            if (!(o instanceof Event)) {
                return false;
            }
            Event other = (Event) o;
            return id == other.id && (tag == null ? other.tag == null : tag.equals(other.tag));
        }

        @Override
        public int hashCode() {
            return (tag != null ? tag.hashCode() : 0) * 31 + id;
        }
    }

    public interface OnTimerEventListener {
        void onTimerEvent(Event event);
    }

    private final Handler mHandler;
    private final Map<String, OnTimerEventListener> mListeners = new HashMap<>();
    private final Map<Event, Runnable> mTimers = new HashMap<>();
    private int mPending;

    TaskWorker() {
        HandlerThread thread = new HandlerThread("TaskWorker");
        thread.start();
        mHandler = new Handler(thread.getLooper());
    }

    public synchronized void rigisterEventListener(String tag, OnTimerEventListener listener) {
        mListeners.put(tag, listener);
    }

    /** Fires the event after delayMs; an event already waiting is left as it is. */
    public synchronized void addTimer(final Event event, long delayMs) {
        if (mTimers.containsKey(event)) {
            return;
        }
        Runnable timer = new Runnable() {
            @Override
            public void run() {
                OnTimerEventListener listener;
                synchronized (TaskWorker.this) {
                    mTimers.remove(event);
                    listener = mListeners.get(event.tag);
                }
                if (listener != null) {
                    listener.onTimerEvent(event);
                }
            }
        };
        mTimers.put(event, timer);
        mHandler.postDelayed(timer, delayMs);
    }

    public synchronized void removeTimer(Event event) {
        Runnable timer = mTimers.remove(event);
        if (timer != null) {
            mHandler.removeCallbacks(timer);
        }
    }

    /** Queues the task; the worker is busy until it has run. */
    public synchronized void run(final Runnable task) {
        mPending++;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    task.run();
                } finally {
                    synchronized (TaskWorker.this) {
                        mPending--;
                    }
                }
            }
        });
    }

    public synchronized boolean isBusy() {
        return mPending > 0;
    }
}
