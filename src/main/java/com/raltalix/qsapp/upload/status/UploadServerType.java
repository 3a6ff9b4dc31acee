package com.raltalix.qsapp.upload.status;

/**
 * Storage a file goes to.
 */
public enum UploadServerType {
    TYPE_HULU,
    TYPE_QINIU
}
