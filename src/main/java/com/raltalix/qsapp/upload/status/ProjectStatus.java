package com.raltalix.qsapp.upload.status;

/**
 * State of one upload project (VideoBean) as a whole.
 */
public enum ProjectStatus {
    IDLE,
    DOING,
    SUCCEED,
    FAILURE,
    CANCEL,
    DELETE,
    ERROR
}
