package com.raltalix.qsapp.upload.status;

/**
 * Steps a project runs through; ProjectType gives each type its order.
 */
public enum TaskFlow {
    START,
    /** Long video in a chat: tell the server the last segment and send the IM message. */
    SEND_LONG_VIDEO_IM,
    /** Long video to the friend circle: tell the server the last segment and publish it. */
    SEND_LONG_VIDEO_FC,
    STOP,
    END
}
