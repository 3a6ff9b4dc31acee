package com.raltalix.qsapp.tasksystem.task;

import android.os.Bundle;

/**
 * What a task works on (data, filled in or updated by the task) and extra parameters (msg).
 */
public class TaskInfo<T> {
    public T data;
    public Bundle msg;

    public TaskInfo(T data) {
        this.data = data;
    }
}
