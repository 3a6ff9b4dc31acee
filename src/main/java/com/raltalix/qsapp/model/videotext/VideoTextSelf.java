/*
 * A database row for a bullet text the user wrote, kept in its own table with a send status,
 * priority and retry count. toVideoTexts turns a batch of these rows into plain VideoText objects
 * and leaves the queue fields behind.
 */
package com.raltalix.qsapp.model.videotext;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

import java.util.ArrayList;
import java.util.List;

/**
 * A bullet text the user wrote, queued to send. status: 0 queued, 1 enqueued, 2 failed, 3 sent.
 */
@Table(name = "videotextself")
public class VideoTextSelf {
    @Column(name = "_id", isId = true, autoGen = true)
    public long _id;
    @Column(name = "vt_vkey")
    public String vkey;
    @Column(name = "vt_index")
    public int index;
    @Column(name = "vt_type")
    public int type;
    @Column(name = "vt_content")
    public String content;
    @Column(name = "vt_touid")
    public String toUid;
    @Column(name = "vt_togid")
    public String toGid;
    @Column(name = "vt_status")
    public int status;
    @Column(name = "vt_priority")
    public int priority;
    @Column(name = "vt_retry")
    public int retryCount;

    /**
     * Never returns null: a null list gives an empty list, and otherwise there is one VideoText
     * per row, in the same order. _id is not copied, so each copy keeps _id 0.
     */
    public static List<VideoText> toVideoTexts(List<VideoTextSelf> selfs) {
        List<VideoText> texts = new ArrayList<>();
        if (selfs != null) {
            for (VideoTextSelf self : selfs) {
                VideoText text = new VideoText();
                text.vkey = self.vkey;
                text.index = self.index;
                text.type = self.type;
                text.content = self.content;
                text.toUid = self.toUid;
                text.toGid = self.toGid;
                texts.add(text);
            }
        }
        return texts;
    }

    @Override
    public String toString() {
        // content, toUid and toGid are not printed; only ids, keys and queue state appear.
        return "VideoTextSelf{_id=" + _id + ", vkey=" + vkey + ", index=" + index + ", type=" + type
                + ", status=" + status + ", retryCount=" + retryCount + "}";
    }
}
