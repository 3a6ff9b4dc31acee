package com.raltalix.qsapp.model.task;

/**
 * What sharing a task shows.
 */
public class TaskShareUrl {
    public String url;
    public String title;
    public String desc;
    public String thumburl;
}
