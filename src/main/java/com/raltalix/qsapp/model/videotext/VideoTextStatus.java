/*
 * Declares a class with no members, so it holds no state and has no behavior.
 */
package com.raltalix.qsapp.model.videotext;

public class VideoTextStatus {
}
