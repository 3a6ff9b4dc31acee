package com.raltalix.qsapp.upload.task;

/**
 * State of the current step of a project.
 */
public enum TaskStatus {
    IDLE,
    SUCCEED,
    FAILURE
}
