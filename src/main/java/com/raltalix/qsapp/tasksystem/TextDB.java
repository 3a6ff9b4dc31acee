/*
 * Implements ITextDB on the DbManager2 singleton. Each method makes one call to the database layer
 * per key or per text, so the queue rules live there. The status arrays are passed to the count
 * query to ask whether any queued text is sending or waiting.
 */
package com.raltalix.qsapp.tasksystem;

import com.raltalix.qsapp.db.DbManager2;
import com.raltalix.qsapp.model.videotext.VideoText;
import com.raltalix.qsapp.model.videotext.VideoTextSelf;

import java.util.ArrayList;
import java.util.List;

/**
 * The video texts in the user's database. Queue status: 0 waiting, 1 sending, 2 failed, 3 sent.
 */
public class TextDB implements ITextDB<VideoTextSelf, VideoText> {
    /**
     * Single-element arrays, because the count query takes a set of statuses. Failed (2) and sent
     * (3) texts are counted by neither check.
     */
    private static final Integer[] STATUS_WAITING = {0};
    private static final Integer[] STATUS_SENDING = {1};

    private DbManager2 db() {
        return DbManager2.getInstance();
    }

    @Override
    public VideoTextSelf addQueueData(VideoTextSelf data) {
        db().insertVideoTextSelf(data);
        return data;
    }

    @Override
    public List<VideoTextSelf> findQueueDatas(String key) {
        List<VideoTextSelf> list = db().selectVideoTextSelfsByVKey(key, null);
        // A null result from the database becomes an empty list, so callers can loop without
        // checking.
        return list != null ? list : new ArrayList<VideoTextSelf>();
    }

    @Override
    public void updateQueue(VideoTextSelf data) {
        db().updateVideoTextSelf(data);
    }

    @Override
    public List<VideoTextSelf> findNewAvailableData(int size) {
        return db().selectVideoTextSelfsLatest(size);
    }

    @Override
    public boolean hasQueueUploading() {
        return db().countVideoTextSelfStatus(STATUS_SENDING) > 0;
    }

    @Override
    public boolean hasQueueUploadAble() {
        return db().countVideoTextSelfStatus(STATUS_WAITING) > 0;
    }

    @Override
    public void setAvailablePriority(String key, int priority) {
        db().updateVideoTextSelfPriority(key, priority);
    }

    @Override
    public void moveDatas(String key) {
        db().moveVideoTextSelfs(key);
    }

    @Override
    public void saveOrUpdate(VideoText data) {
        db().saveOrUpdateVideoText(data);
    }

    @Override
    public List<VideoText> findDatas(String key) {
        return db().selectVideoTextsByVKey(key);
    }

    @Override
    public void updateOrAddData(List<VideoText> datas) {
        // Saves each text with its own database call, so a long list means as many calls.
        for (VideoText text : datas) {
            db().saveOrUpdateVideoText(text);
        }
    }

    @Override
    public void deleteData(String key) {
        // Clears both tables for the key, first the queued texts and then the shown ones.
        db().delVideoTextSelfByVKey(key);
        db().delVideoTextByVKey(key);
    }
}
