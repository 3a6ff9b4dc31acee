/*
 * Deprecated enum that declares no constants, so it has no values.
 */
package com.raltalix.qsapp.model.videoplay;

@Deprecated
public enum VideoFilter {
    ;
}
