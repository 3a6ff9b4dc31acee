package com.raltalix.qsapp.model;

/**
 * The state of a friend circle red packet when grabbing it (3: already grabbed).
 */
public class FcGrabRedInfo {
    public int status;
}
