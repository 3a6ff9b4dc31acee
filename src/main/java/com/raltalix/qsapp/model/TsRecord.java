package com.raltalix.qsapp.model;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * A TS segment of long video key: type 0 a segment of the given duration, type 1 the mark that
 * encoding ended after index - 1 segments.
 */
@Table(name = "tsrecord")
public class TsRecord {
    /** A written segment; the end record that closes a video. */
    public static final int TYPE_TS = 0;
    public static final int TYPE_END = 1;

    @Column(name = "_id", isId = true, autoGen = true)
    public long _id;
    @Column(name = "key")
    public String key;
    @Column(name = "index")
    public int index;
    @Column(name = "duration")
    public double duration;
    @Column(name = "type")
    public int type;
    @Column(name = "lastTime")
    public long lastTime;

    public TsRecord() {
    }

    public TsRecord(String key, double duration, int index) {
        this.key = key;
        this.duration = duration;
        this.index = index;
        this.type = TYPE_TS;
        updateLastTime();
    }

    public TsRecord(String key, int index) {
        this.key = key;
        this.index = index;
        this.type = TYPE_END;
        updateLastTime();
    }

    public void updateLastTime() {
        lastTime = System.currentTimeMillis();
    }
}
