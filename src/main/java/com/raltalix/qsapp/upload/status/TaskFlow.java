package com.raltalix.qsapp.upload.status;

/**
 * Steps a project runs through; ProjectType gives each type its order.
 */
public enum TaskFlow {
    START,
    /** Short video: encrypt the file and make its thumbnail. */
    ENCRYPT_VIDEO,
    /** Short video: get the storage tokens of the video and its thumbnail. */
    GET_VIDEO_TOKEN,
    UPLOAD_VIDEO,
    UPLOAD_THUMB,
    /** Short video: send it to the chosen friends and groups, and to the friend circle. */
    SEND_VIDEO,
    /** Long video in a chat: tell the server the last segment and send the IM message. */
    SEND_LONG_VIDEO_IM,
    /** Long video to the friend circle: tell the server the last segment and publish it. */
    SEND_LONG_VIDEO_FC,
    STOP,
    END
}
