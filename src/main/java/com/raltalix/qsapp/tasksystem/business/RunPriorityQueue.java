package com.raltalix.qsapp.tasksystem.business;

import com.raltalix.qsapp.model.videotext.VideoTextSelf;

import java.util.Comparator;
import java.util.PriorityQueue;

/**
 * The texts about to be sent, at most MAX_SIZE: the highest priority first, and within one
 * priority in the order they were queued (so a video's end marker, queued last, comes after its
 * texts).
 */
public class RunPriorityQueue {
    private static final int MAX_SIZE = 10;

    private final PriorityQueue<VideoTextSelf> mQueue = new PriorityQueue<>(MAX_SIZE, new Comparator<VideoTextSelf>() {
        @Override
        public int compare(VideoTextSelf a, VideoTextSelf b) {
            if (a.priority != b.priority) {
                return a.priority > b.priority ? -1 : 1;
            }
            return Long.compare(a._id, b._id);
        }
    });

    public synchronized int canEnQueueTaskCount() {
        return Math.max(0, MAX_SIZE - mQueue.size());
    }

    public synchronized boolean offer(VideoTextSelf text) {
        return mQueue.offer(text);
    }

    public synchronized VideoTextSelf poll() {
        return mQueue.poll();
    }

    public synchronized int size() {
        return mQueue.size();
    }
}
