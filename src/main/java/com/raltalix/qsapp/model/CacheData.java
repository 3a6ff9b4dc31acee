package com.raltalix.qsapp.model;

/**
 * A cached reply kept by CommonDB: the JSON text of the cached data.
 */
public class CacheData {
    public String data;
}
