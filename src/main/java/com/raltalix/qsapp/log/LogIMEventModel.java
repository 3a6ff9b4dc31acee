package com.raltalix.qsapp.log;

/**
 * An IM log event: the file log event plus the page, the action and the addresses of the upload
 * and download hosts at the time.
 */
public class LogIMEventModel extends FileLogEventModel {
    public String page;
    public String action;
    public String wsIp;
    public String qnIp;
    public String qnsrcIp;
    public String downIp;
    public String wsmaaIp;

    public LogIMEventModel(String eventID, String data, String page, String action, String wsIp, String qnIp,
                           String qnsrcIp, String downIp, String wsmaaIp, String status, String netType,
                           String errorType, String uid, long time) {
        this.eventID = eventID;
        this.data = data;
        this.page = page;
        this.action = action;
        this.wsIp = wsIp;
        this.qnIp = qnIp;
        this.qnsrcIp = qnsrcIp;
        this.downIp = downIp;
        this.wsmaaIp = wsmaaIp;
        this.status = status;
        this.netType = netType;
        this.errorType = errorType;
        this.uid = uid;
        this.time = time;
    }
}
