/*
 * Stores one upload project as a JSON string in the xUtils videobeanpersist table, keyed by
 * vu_key.
 */
package com.raltalix.qsapp.model;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * An upload project (VideoBean) stored as JSON, with its state names for querying.
 */
@Table(name = "videobeanpersist")
public class VideoBeanPersist {
    @Column(name = "vu_key", isId = true)
    public String key;
    @Column(name = "vu_json")
    public String json;
    @Column(name = "vu_timestamp")
    public long timestamp;
    /**
     * The four state columns hold copies of values from the JSON, so they should be kept in step
     * with json whenever a row is written.
     */
    @Column(name = "vu_projectstatus")
    public String projectStatus;
    @Column(name = "vu_projecttype")
    public String projectType;
    @Column(name = "vu_taskflow")
    public String taskFlow;
    @Column(name = "vu_taskstatus")
    public String taskStatus;
}
