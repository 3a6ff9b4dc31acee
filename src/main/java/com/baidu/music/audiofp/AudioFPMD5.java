package com.baidu.music.audiofp;

/**
 * What the native fingerprinting returns: the MD5 of the sample's beginning and of its end.
 */
public class AudioFPMD5 {
    public String beginmd5;
    public String endmd5;
}
