package com.raltalix.qsapp.model.task;

/**
 * A user on a task's top list.
 */
public class TaskRecord {
    public String username;
    public String headurl;
    public String desc;
}
