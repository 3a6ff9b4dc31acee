package com.raltalix.effect.download;

/**
 * Where a download stands.
 */
public enum DownloadState {
    WAITING,
    STARTED,
    FINISHED,
    STOPPED,
    ERROR
}
