package com.raltalix.qsapp.model.task;

/**
 * One goal of a task: rate of total done; type 3 takes a parameter the user enters.
 */
public class TaskIndicator {
    public int indicatorId;
    public String name;
    public int type;
    public int status;
    public int verifyType;
    public String param;
    public int rate;
    public int total;

    public int getRate() {
        return rate;
    }

    public int getTotal() {
        return total;
    }
}
