package com.raltalix.qsapp.log;

import java.util.Map;

/**
 * One stored log event, a line of JSON in the log file.
 */
public class FileLogEventModel {
    public String eventID;
    public String data;
    public String status;
    public String netType;
    public String errorType;
    public String uid;
    public long time;
    public Map<String, String> params;
}
