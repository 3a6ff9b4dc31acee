/*
 * Queues the user's own texts for a video key for upload, and loads the texts tied to a key, all
 * through one process-wide instance. uploadText stores an item in the db queue and counts it per
 * key in SendRecord. UploadQueue then moves available rows into an in-memory priority queue and
 * sends them one at a time through TaskEngine, paced by timers 100 and 102. A TextEnd item is held
 * back while other sends for its key are pending; when it succeeds, keys whose count is zero have
 * their queued rows moved in the db. fetchData tries stored texts, then the own queue, then the
 * server, and listeners get results on the UI thread.
 */
package com.raltalix.qsapp.tasksystem.business;

import android.os.Bundle;

import com.raltalix.qsapp.LibApp;
import com.raltalix.qsapp.model.videotext.VideoText;
import com.raltalix.qsapp.model.videotext.VideoTextSelf;
import com.raltalix.qsapp.tasksystem.ITextDB;
import com.raltalix.qsapp.tasksystem.TextDB;
import com.raltalix.qsapp.tasksystem.engine.TaskEngine;
import com.raltalix.qsapp.tasksystem.task.FetchVideoTextsTask;
import com.raltalix.qsapp.tasksystem.task.SendTextTask;
import com.raltalix.qsapp.tasksystem.task.TaskExeResultCallback;
import com.raltalix.qsapp.tasksystem.task.TaskInfo;
import com.raltalix.qsapp.utils.L;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Enum singleton, so TextDB, the upload queue and the send counts are shared by every caller
 * through INSTANCE.
 */
public enum VideoTextMgr {

    INSTANCE;
    private static final String TAG = "VT_Mgr";

    /**
     * Runs after the field initializers, so mSendRecord and the default callbacks already exist
     * when the timer callback is registered.
     */
    private VideoTextMgr() {
        mUploadSupport = new UploadQueue();
        mLoadSupport = new TextLoader();
        mDataUpdateSupport = new DataSupport(new TextDB());

        // Registering under TAG routes TaskEngine timer events to UploadQueue.onTaskTimer; without
        // it the 20 s check and 3 s send timers would fire with no handler.
        TaskEngine.INSTANCE.registerTimerCallback(TAG, mUploadSupport);
    }

    /**
     * A single text line of a video key's sequence, addressed to a user, a group or both; index
     * keeps its position and is copied into queue and db rows unchanged.
     */
    public static class Text implements IText {

        public Text(String videoKey, String context, String toUid, String toGid, int i) {
            this.videoKey = videoKey;
            this.context = context;
            this.toUid = toUid;
            this.toGid = toGid;
            this.index = i;
        }

        /**
         * Fills only one of toUid and toGid from id, depending on isToGroup; the other stays null.
         */
        public Text(String mVKey, String mText, String id, boolean isToGroup, int i) {
            videoKey = mVKey;
            context = mText;
            index = i;

            if (isToGroup) {
                toGid = id;
            } else {
                toUid = id;
            }
        }

        public String videoKey;
        public String context;
        public String toUid;
        public String toGid;
        public int index;

        @Override
        public String toString() {
            return "Text{" +
                    "videoKey='" + videoKey + '\'' +
                    ", context='" + context + '\'' +
                    ", toUid='" + toUid + '\'' +
                    ", toGid='" + toGid + '\'' +
                    ", index=" + index +
                    '}';
        }
    }

    /**
     * Marks the end of a key's text sequence; it carries no content and is stored as type 2 with
     * empty content and index -1.
     */
    public static class TextEnd implements IText {

        public TextEnd(String videoKey, String toUid, String toGid) {
            this.videoKey = videoKey;
            this.toUid = toUid;
            this.toGid = toGid;
        }

        public TextEnd(String videoKey, String id, boolean isToGroup) {
            this.videoKey = videoKey;
            if (isToGroup) {
                toGid = id;
            } else {
                toUid = id;
            }
        }

        public String videoKey;
        public String toUid;
        public String toGid;

        @Override
        public String toString() {
            return "TextEnd{" +
                    "videoKey='" + videoKey + '\'' +
                    ", toUid='" + toUid + '\'' +
                    ", toGid='" + toGid + '\'' +
                    '}';
        }
    }

    /**
     * Marker type: only Text and TextEnd are handled; other implementations are logged and dropped
     * by DataSupport.
     */
    public interface IText {
    }

    /**
     * Persists first so the send count only grows for items that actually reached the db queue; a
     * null result (an unsupported IText) stops before counting or sending.
     */
    public void uploadText(IText text) {
        L.e(TAG, "uploadText" + text.toString());
        VideoTextSelf textSelf = mDataUpdateSupport.addQueueText(text);

        if (textSelf == null) {
            L.e(TAG, "videoTextSelf is null!!!");
            return;
        }

        // One count per queued item, including the TextEnd; sendNext relies on this count to
        // decide when the end marker may go out.
        mSendRecord.recordSend(textSelf.vkey);
        mUploadSupport.enqueueAvailable();
    }

    /**
     * Does nothing once the key has no pending sends. Each retry raises the shared priority by one
     * (10, 11, 12, ...) and puts failed items back to status 0, and queues them to send again.
     */
    public void checkOrRetry(String key) {
        L.e(TAG, "checkOrRetry--key->" + key);
        // A failed send never decrements the count, so a key with failures still reports pending
        // sends here and gets retried.
        if (!mSendRecord.isSendEnded(key)) {
            ++mSendRecord.priority;
            mDataUpdateSupport.db.setAvailablePriority(key, mSendRecord.priority);
            mDataUpdateSupport.resetFailedStatus(key);
            mUploadSupport.enqueueAvailable();
        }
    }

    /**
     * After markDeleted, later recordSend and decrementSend calls drop the key's count entry
     * instead of changing it.
     */
    public void deleteTexts(String videoKey) {
        mDataUpdateSupport.db.deleteData(videoKey);
        mSendRecord.markDeleted(videoKey);
    }

    /**
     * Answers arrive asynchronously through the texts-update callback, not as a return value.
     */
    public void fetchData(String key) {
        L.e(TAG, "fetchData--key->" + key);
        mLoadSupport.loadTexts(key);
    }

    /**
     * Stores a received Text or TextEnd, then republishes every stored text for its key through
     * the update callback.
     */
    public void onReceivedData(IText text) {
        L.e(TAG, "onReceivedData-->" + text.toString());
        mDataUpdateSupport.saveText(text);
    }

    /**
     * True when the key has no count entry or its count is zero, e.g. after every item succeeded
     * or after flushZeroCounts removed it.
     */
    public boolean isSendTextEnd(String videoKey) {
        return mSendRecord.isSendEnded(videoKey);
    }

    /**
     * Checks the key's queue rows in the db; see hasFailedNoUploading for the exact rule.
     */
    public boolean isFailureUnUploadStatus(String videoKey) {
        return mDataUpdateSupport.hasFailedNoUploading(videoKey);
    }


    ////////////////////////////////////////////////////////////////////////////////////////////////

    private SendRecord mSendRecord = new SendRecord();
    private UploadQueue mUploadSupport;
    private TextLoader mLoadSupport;

    private DataSupport mDataUpdateSupport;

    private OnUploadTextCallback mUploadTextCallback;

    /**
     * Checks at call time whether a listener is set and, only then, posts the result to the UI
     * thread with LibApp.runOnUiThread, since upload results arrive from task callbacks.
     */
    private OnUploadTextCallback mDefaultUploadCallback = new OnUploadTextCallback() {
        @Override
        public void onResult(final String videoKey, final boolean isSucceed) {
            if (mUploadTextCallback != null) {
                LibApp.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mUploadTextCallback.onResult(videoKey, isSucceed);
                    }
                });
            }
        }
    };

    public void setUploadTextCallback(OnUploadTextCallback callback) {
        mUploadTextCallback = callback;
    }

    public interface OnUploadTextCallback {
        void onResult(String videoKey, boolean isSucceed);
    }

    private OnTextsUpdateCallback mTextsUpdateCallback;

    /**
     * Same UI-thread hop for text lists; texts must be non-null because its size is logged before
     * the listener check.
     */
    private OnTextsUpdateCallback mDefaultTextsUpdateCallback = new OnTextsUpdateCallback() {
        @Override
        public void onTextsUpdate(final String videoKey, final List<IText> texts, final int status) {
            L.e(TAG, "onTextsUpdate--key-->" + videoKey + "##size-->" + texts.size());
            if (mTextsUpdateCallback != null) {
                LibApp.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mTextsUpdateCallback.onTextsUpdate(videoKey, texts, status);
                    }
                });
            }
        }
    };

    public interface OnTextsUpdateCallback {
        void onTextsUpdate(String videoKey, List<IText> texts, int status);
    }

    public void setTextsUpdateCallback(OnTextsUpdateCallback callback) {
        mTextsUpdateCallback = callback;
    }

    /**
     * Per-key bookkeeping of sends still pending, plus the keys deleted through deleteTexts.
     */
    private class SendRecord {
        /**
         * Maps a video key to its pending send count; a missing entry counts as zero.
         */
        private Map<String, Integer> mSendRecord = new HashMap<>();
        /**
         * Keys passed to deleteTexts; nothing in this class removes them, so a key stays here for
         * the life of the manager.
         */
        private Set<String> mDel = new HashSet<>();
        /**
         * Shared across all keys: each checkOrRetry call raises it for every later retry, not just
         * for that key.
         */
        private int priority = 10;

        /**
         * Example: two Texts and one TextEnd queued for key "k" give a count of 3; for a deleted
         * key the entry is removed instead of raised.
         */
        void recordSend(String key) {
            Integer value = mSendRecord.get(key);
            int count = value != null ? value : 0;

            if (mDel.contains(key)) {
                mSendRecord.remove(key);
            } else {
                mSendRecord.put(key, ++count);
            }
        }

        /**
         * Treats a missing entry like zero, so keys never queued also count as ended.
         */
        boolean isSendEnded(String key) {
            Integer count = mSendRecord.get(key);
            count = count != null ? count : 0;
            return count == 0;
        }

        /**
         * Used by sendNext to hold back a TextEnd while other items of its key are still pending.
         */
        int getSendCount(String key) {
            Integer count = mSendRecord.get(key);
            count = count == null ? 0 : count;
            return count;
        }

        /**
         * Returns false and changes nothing when the key has no entry or its count is already
         * zero, so repeated success callbacks cannot push it negative.
         */
        boolean decrementSend(String key) {
            Integer value = mSendRecord.get(key);
            boolean isDecrement = false;
            if (value != null && value > 0) {

                // A deleted key loses its entry entirely, so later checks see it as ended.
                if (mDel.contains(key)) {
                    mSendRecord.remove(key);
                } else {
                    mSendRecord.put(key, value - 1);
                }

                isDecrement = true;
            }

            return isDecrement;
        }

        /**
         * Called after a TextEnd succeeds; keys whose count reached zero have their queued rows
         * moved in the db and their entries dropped.
         */
        void flushZeroCounts() {
            // Keys are collected first and removed in a second loop, because removing from a
            // HashMap while iterating its entrySet throws ConcurrentModificationException.
            List<String> zeros = new ArrayList<>();
            for (Map.Entry<String, Integer> entry : mSendRecord.entrySet()) {
                Integer value = entry.getValue();
                if (value != null && value == 0) {
                    zeros.add(entry.getKey());
                }
            }

            for (String k : zeros) {
                mUploadSupport.moveQueuedDatas(k);
                mSendRecord.remove(k);
            }
        }

        /**
         * Affects only later recordSend and decrementSend calls; existing counts stay until one of
         * them touches the key.
         */
        void markDeleted(String key) {
            mDel.add(key);
        }
    }


    /**
     * Converts Text and TextEnd items into db rows and runs queue status queries and updates on
     * the db.
     */
    private class DataSupport {

        DataSupport(ITextDB<VideoTextSelf, VideoText> db) {
            this.db = db;
        }

        ITextDB<VideoTextSelf, VideoText> db;

        /**
         * Returns the row handed back by db.addQueueData, not the one built here, so callers use
         * whatever the db filled in; an unknown IText yields null.
         */
        VideoTextSelf addQueueText(IText text) {
            VideoTextSelf videoTextSelf = null;
            if (text instanceof Text) {
                Text realText = (Text) text;
                videoTextSelf = newSelfText(realText.videoKey, 1, realText.toUid, realText.toGid, realText.context, realText.index);
                L.e(TAG, "addText-->" + videoTextSelf.toString());
                videoTextSelf = db.addQueueData(videoTextSelf);
                L.e(TAG, "addText-DB->" + videoTextSelf.toString());
            } else if (text instanceof TextEnd) {
                TextEnd t = (TextEnd) text;
                // Type 2 is the end marker; it carries no content and index -1.
                videoTextSelf = newSelfText(t.videoKey, 2, t.toUid, t.toGid, "", -1);
                L.e(TAG, "addText-->" + videoTextSelf.toString());
                videoTextSelf = db.addQueueData(videoTextSelf);
                L.e(TAG, "addText-DB->" + videoTextSelf.toString());
            } else {
                L.e(TAG, "类型错误");
            }

            return videoTextSelf;
        }

        /**
         * Plain field copy; status and retryCount are left at VideoTextSelf's defaults.
         */
        VideoTextSelf newSelfText(String key, int type, String uid, String gid, String context, int index) {
            VideoTextSelf self = new VideoTextSelf();

            self.vkey = key;
            self.type = type;
            self.toUid = uid;
            self.toGid = gid;
            self.content = context;
            self.index = index;

            return self;
        }

        /**
         * Type 1 for Text and 2 for TextEnd; any other IText returns before touching the db.
         */
        void saveText(IText text) {

            VideoText videoText = new VideoText();

            if (text instanceof Text) {
                Text t = (Text) text;
                videoText.type = 1;
                videoText.index = t.index;
                videoText.content = t.context;
                videoText.vkey = t.videoKey;
                videoText.toGid = t.toGid;
                videoText.toUid = t.toUid;
            } else if (text instanceof TextEnd) {
                videoText.type = 2;
                TextEnd end = (TextEnd) text;
                videoText.vkey = end.videoKey;
                videoText.toGid = end.toGid;
                videoText.toUid = end.toUid;
            } else {
                return;
            }

            db.saveOrUpdate(videoText);
            // Rereads all stored rows for the key, so listeners get the full list and not just the
            // new text.
            mLoadSupport.dispatchLocalTexts(videoText.vkey);
        }

        boolean isQueueEmpty(String key) {
            List<VideoTextSelf> list = db.findQueueDatas(key);
            return list == null || list.isEmpty();
        }

        /**
         * True only when at least one row failed (status 2) and none is in the send queue (status
         * 1).
         */
        boolean hasFailedNoUploading(String key) {
            boolean hasUploading = false;
            boolean hasFailed = false;

            List<VideoTextSelf> list = db.findQueueDatas(key);

            for (final VideoTextSelf s : list) {
                if (s.status == 1) {
                    hasUploading = true;
                } else if (s.status == 2) {
                    hasFailed = true;
                }

                // Both flags set means the result is already false, so the rest of the list need
                // not be scanned.
                if (hasUploading && hasFailed) {
                    break;
                }
            }

            return hasFailed == true && hasUploading == false;
        }

        /**
         * Only failed rows change: status returns to 0 and retryCount to 0, so enqueueAvailable
         * can pick them up again.
         */
        void resetFailedStatus(String key) {
            List<VideoTextSelf> toUpdate = db.findQueueDatas(key);

            for (final VideoTextSelf self : toUpdate) {
                if (self.status == 2) {
                    self.status = 0;
                    self.retryCount = 0;
                    db.updateQueue(self);
                }
            }
        }
    }

    /**
     * Moves rows from the db into the in-memory queue, sends them one per sendNext call, and
     * records the results.
     */
    private class UploadQueue implements TaskEngine.TaskTimerListener, TaskExeResultCallback<VideoTextSelf> {

        private RunPriorityQueue mQueue = new RunPriorityQueue();

        /**
         * Called on every upload, on each retry and by timer 100.
         */
        private void enqueueAvailable() {

            // Reschedules itself through timer 100 while the db reports uploadable rows, so
            // polling stops once none remain.
            scheduleCheckTimer();

            // Fetches only as many db rows as the in-memory queue reports it can take, never more.
            int size = mQueue.canEnQueueTaskCount();
            if (size > 0) {
                L.e(TAG, "checkEnQueue--size->" + size);
                List<VideoTextSelf> list = mDataUpdateSupport.db.findNewAvailableData(size);
                if (list != null && !list.isEmpty()) {
                    for (final VideoTextSelf datum : list) {
                        // Status 1 is written to the db right away, so these rows count as
                        // uploading and are not fetched again as new.
                        datum.status = 1;//status: enqueue success
                        mQueue.offer(datum);
                        mDataUpdateSupport.db.updateQueue(datum);
                    }
                    // Starts at most one send; the rest go out on later calls, driven by timer
                    // 102.
                    sendNext();
                }
            }
        }

        /**
         * Sends at most one item per call and only while the engine thread is idle; otherwise the
         * item stays queued for the next timer tick.
         */
        private void sendNext() {

            // Timer 102 keeps calling sendNext every 3 s while the in-memory queue still holds
            // items.
            scheduleSendTimer();

            if (!TaskEngine.INSTANCE.isThreadBusy()) {
                VideoTextSelf datum = mQueue.poll();

                if (datum != null) {
                    // Example: count 3 for key "k" (two Texts plus the TextEnd) means the TextEnd
                    // goes back into the queue; once both Texts succeed the count is 1 and it is
                    // sent.
                    if (datum.type == 2 && mSendRecord.getSendCount(datum.vkey) > 1) {
                        mQueue.offer(datum);
                    } else {
                        TaskInfo<VideoTextSelf> info = new TaskInfo<>(datum);
                        SendTextTask task = new SendTextTask(info);
                        task.setCallback(this);
                        TaskEngine.INSTANCE.runTask(task);
                    }
                }
            }
        }

        /**
         * Status 3 marks the row as sent; the count goes down only on success.
         */
        @Override
        public void onSucceed(TaskInfo<VideoTextSelf> taskInfo) {
            VideoTextSelf self = taskInfo.data;
            self.status = 3;//uploading status: send success
            mDataUpdateSupport.db.updateQueue(self);
            mDefaultUploadCallback.onResult(self.vkey, true);

            mSendRecord.decrementSend(self.vkey);

            // Only a successful end marker triggers the flush, so a key's rows are moved only
            // after its TextEnd has gone out.
            if (self.type == 2) {
                mSendRecord.flushZeroCounts();
            }
        }

        /**
         * Failure leaves the send count unchanged, keeping the key pending until checkOrRetry
         * resets status 2 rows.
         */
        @Override
        public void onFailure(TaskInfo<VideoTextSelf> taskInfo) {
            VideoTextSelf self = taskInfo.data;
            self.status = 2;
            mDataUpdateSupport.db.updateQueue(self);
            mDefaultUploadCallback.onResult(self.vkey, false);
        }

        private void scheduleRetryTimer() {
            boolean hasFailed = true;
            if (mQueue.size() == 0 && mDataUpdateSupport.db.hasQueueUploading()) {
                hasFailed = false;
            }

            if (hasFailed) {
                TaskEngine.INSTANCE.removeTimer(104);
                TaskEngine.INSTANCE.addTimer(104, 5 * 60 * 1000L);
            }
        }

        /**
         * Adds timer 100 with a 20 s delay only when the db has rows that can still be queued.
         */
        private void scheduleCheckTimer() {
            boolean hasAdd = false;
            if (mDataUpdateSupport.db.hasQueueUploadAble()) {
                hasAdd = true;
            }

            if (hasAdd) {
                TaskEngine.INSTANCE.addTimer(100, 20 * 1000L);
            }
        }

        private void scheduleSendTimer() {
            if (mQueue.size() > 0) {
                TaskEngine.INSTANCE.addTimer(102, 3 * 1000L);
            }
        }

        /**
         * Only timers 100 and 102 are handled here; any other ID is ignored.
         */
        @Override
        public void onTaskTimer(int timerID) {
            if (timerID == 100) {
                enqueueAvailable();
            } else if (timerID == 102) {
                sendNext();
            }
        }

        /**
         * Called from SendRecord.flushZeroCounts for each key whose count fell to zero.
         */
        void moveQueuedDatas(String key) {
            mDataUpdateSupport.db.moveDatas(key);
        }
    }

    /**
     * Loads texts for a key from local storage or the server and publishes them through the
     * default texts-update callback.
     */
    private class TextLoader implements OnTextsUpdateCallback, TaskExeResultCallback<List<VideoText>> {

        /**
         * Order matters: stored received texts win, then the user's own queued texts, and the
         * server is asked only when both are empty.
         */
        void loadTexts(String videoKey) {

            if (loadDbTexts(videoKey)) {
                return;
            }

            if (loadQueuedTexts(videoKey)) {
                return;
            }


            fetchRemoteTexts(videoKey);
        }

        /**
         * Skips the callback when nothing is stored for the key.
         */
        void dispatchLocalTexts(String videoKey) {
            List<VideoText> list = mDataUpdateSupport.db.findDatas(videoKey);

            if (isEmptyList(list)) {
                return;
            }

            List<IText> texts = new ArrayList<>();

            // Status 3 when no row is an end marker, 1 when any is; end-marker rows never appear
            // in the list.
            int status = 3;
            for (final VideoText v : list) {
                if (v.type == 2) {
                    status = 1;
                    continue;
                } else {
                    texts.add(new Text(v.vkey, v.content, v.toUid, v.toGid, v.index));
                }
            }

            onTextsUpdate(videoKey, texts, status);
        }

        /**
         * The key travels in the Bundle so onSucceed and onFailure can tell which video the result
         * belongs to.
         */
        private void fetchRemoteTexts(String videoKey) {
            TaskInfo<List<VideoText>> info = new TaskInfo<>(new ArrayList<VideoText>());
            info.msg = new Bundle();
            info.msg.putString("video_file_key", videoKey);

            FetchVideoTextsTask task = new FetchVideoTextsTask(info);
            task.setCallback(this);

            TaskEngine.INSTANCE.runTaskFire(task);
        }

        /**
         * Only type 1 rows become Text items, and the update carries status 2 to mark them as
         * coming from the own queue.
         */
        private boolean loadQueuedTexts(String videoKey) {
            boolean hasLoaded;
            List<VideoTextSelf> queue = mDataUpdateSupport.db.findQueueDatas(videoKey);
            hasLoaded = !isEmptyList(queue);
            if (hasLoaded) {
                List<IText> texts = new ArrayList<>();

                for (final VideoTextSelf self : queue) {
                    if (self.type == 1) {
                        texts.add(new Text(self.vkey, self.content, self.toUid, self.toGid, self.index));
                    }
                }

                onTextsUpdate(videoKey, texts, 2);
            }

            return hasLoaded;
        }

        /**
         * Example: rows Text0, Text1 and an end marker give two Text items with status 1 and no
         * server fetch; a single Text0 gives status 3 and also triggers a server fetch.
         */
        private boolean loadDbTexts(String videoKey) {
            boolean hasLoad;
            final List<VideoText> texts = mDataUpdateSupport.db.findDatas(videoKey);
            hasLoad = !isEmptyList(texts);
            if (hasLoad) {
                List<IText> textList = new ArrayList<>();

                int status = 3;//没完结，没下载完成，但已加载本地消息
                for (final VideoText v : texts) {
                    if (v.type == 2) {
                        status = 1;
                        continue;
                    } else {
                        textList.add(new Text(v.vkey, v.content, v.toUid, v.toGid, v.index));
                    }
                }

                // Without an end marker the stored list may be incomplete, so the server is asked
                // as well; its reply arrives as a separate update.
                if (status != 1) {
                    fetchRemoteTexts(videoKey);
                }

                onTextsUpdate(videoKey, textList, status);
            }

            return hasLoad;
        }

        @Override
        public void onTextsUpdate(String videoKey, List<IText> texts, int status) {
            mDefaultTextsUpdateCallback.onTextsUpdate(videoKey, texts, status);
        }

        @Override
        public void onSucceed(TaskInfo<List<VideoText>> param) {

            // An empty server reply sends no update at all, so listeners keep whatever they last
            // received.
            if (isEmptyList(param.data)) {
                return;
            }

            mDataUpdateSupport.db.updateOrAddData(param.data);

            List<IText> texts = new ArrayList<>();

            // The key comes from the Bundle set in fetchRemoteTexts, not from the returned rows.
            String key = param.msg.getString("video_file_key");
            int status = 3;
            // Builds the list only from the server rows; stored rows are not merged in, though
            // updateOrAddData has already written these to the db.
            for (final VideoText v : param.data) {
                if (v.type == 2) {
                    status = 1;
                    continue;
                } else {
                    texts.add(new Text(v.vkey, v.content, v.toUid, v.toGid, v.index));
                }
            }

            onTextsUpdate(key, texts, status);
        }

        /**
         * Sends an empty list with status 4 so listeners can stop waiting for this key.
         */
        @Override
        public void onFailure(TaskInfo<List<VideoText>> param) {
            String key = param.msg.getString("video_file_key");

            onTextsUpdate(key, new ArrayList<IText>(), 4);
        }

        /**
         * Raw List so that both VideoText and VideoTextSelf lists can be checked; null counts as
         * empty.
         */
        boolean isEmptyList(List list) {
            return list == null || list.isEmpty();
        }
    }

}
