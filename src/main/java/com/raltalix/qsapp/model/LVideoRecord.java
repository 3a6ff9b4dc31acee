package com.raltalix.qsapp.model;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * A long video being encoded into TS segments; lastTime is when it was last touched.
 */
@Table(name = "lvideorecord")
public class LVideoRecord {
    @Column(name = "key", isId = true)
    public String key;
    @Column(name = "isComplete")
    public boolean isComplete;
    @Column(name = "lastTime")
    public long lastTime;

    public LVideoRecord() {
    }

    public LVideoRecord(String key) {
        this.key = key;
    }

    public void updateLastTime() {
        lastTime = System.currentTimeMillis();
    }
}
