package com.raltalix.qsapp.model;

/**
 * Names a video message: its uuid and whether it is in a group chat.
 */
public class VideoInfo {
    public String uuid;
    public boolean isGroup;

    public VideoInfo(String uuid, boolean isGroup) {
        this.uuid = uuid;
        this.isGroup = isGroup;
    }
}
