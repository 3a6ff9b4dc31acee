package com.raltalix.qsapp.model;

/**
 * Upload tokens for a video and its image, and the upload host.
 */
public class UploadToken {
    public String token;
    public String tokenimg;
    public String upurl;
}
