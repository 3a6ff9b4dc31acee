package com.raltalix.qsapp.model.task;

import java.util.List;

/**
 * A user task shown in chat and kept by HuluConfig: its state (status 3 is done), reward money
 * in cents, its indicators and its top records. needRefresh marks a cached copy as stale.
 */
public class TaskInfo {
    public long taskId;
    public String taskName;
    public String subName;
    public int status;
    public String statusDesc;
    public long startTime;
    public long endTime;
    public long money;
    public int hadSendMoney;
    public int isRedpacketTask;
    public int help;
    public int successStyle;
    public String score;
    public String scoreTitle;
    public List<TaskIndicator> item;
    public List<TaskRecord> top;
    public boolean needRefresh;

    public double getMoney() {
        return money / 100.0;
    }

    public boolean isNeedRefresh() {
        return needRefresh;
    }

    public void setNeedRefresh(boolean needRefresh) {
        this.needRefresh = needRefresh;
    }
}
