/*
 * An enum with no constants or members, so it has no instances.
 */
package com.raltalix.qsapp.upload.extend;

public enum UploadReport {
    ;
}
