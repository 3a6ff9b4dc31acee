package com.raltalix.qsapp.tasksystem;

import java.util.List;

/**
 * Where the video texts live: Q the user's own texts waiting to be sent (the queue), D the texts
 * of a video as shown.
 */
public interface ITextDB<Q, D> {
    /** Stores a new queued text and gives it back as stored. */
    Q addQueueData(Q data);

    List<Q> findQueueDatas(String key);

    void updateQueue(Q data);

    /** Up to size queued texts not sent yet. */
    List<Q> findNewAvailableData(int size);

    /** Whether a queued text is being sent. */
    boolean hasQueueUploading();

    /** Whether a queued text waits to be sent. */
    boolean hasQueueUploadAble();

    /** Sets the priority of the key's queued texts not sent yet. */
    void setAvailablePriority(String key, int priority);

    /** Moves the key's queued texts to the video's texts. */
    void moveDatas(String key);

    void saveOrUpdate(D data);

    List<D> findDatas(String key);

    void updateOrAddData(List<D> datas);

    /** Deletes the key's queued and shown texts. */
    void deleteData(String key);
}
