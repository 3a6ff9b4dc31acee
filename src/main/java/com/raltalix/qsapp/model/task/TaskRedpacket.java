package com.raltalix.qsapp.model.task;

/**
 * The red packet a task pays (money in cents); high is the part of desc to highlight.
 */
public class TaskRedpacket {
    public String title;
    public String subTitle;
    public String desc;
    public String high;
    public long money;

    public double getMoney() {
        return money / 100.0;
    }
}
