package com.raltalix.qsapp.model;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * A cached reply kept by CommonDB, one row per cache type: the JSON text of the cached data.
 */
@Table(name = "cachedata")
public class CacheData {
    @Column(name = "type", isId = true)
    public int type;
    @Column(name = "data")
    public String data;
}
