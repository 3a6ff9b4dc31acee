/*
 * Holds one playable audio resource of a song, with every value kept as a string read from a JSON
 * object. parse fills each field from a fixed key, toString prints them all on one line, and
 * calculateMemSize sums their character counts as a rough size estimate.
 */
package com.baidu.music.model;

import org.json.JSONObject;

/**
 * 歌曲资源
 *
 */
public class MusicFile extends BaseObject {
    public String mFileBitrate;

    public String mFileLink; // file_link真实播放地址

    public String mFileExt;

    public String mIsUditionUrl;

    public String mFileSize;

    public String mFileDuration;

    public String mPreload;

    public String mShowLink; // show_link可播放地址

    public MusicFile() {

    }

    @Override
    public String toString() {
        return "AudioFile [mErrorCode=" + mErrorCode + ", mErrorDescription="
                + mErrorDescription + ", mFileBitrate=" + mFileBitrate
                + ", mFileLink=" + mFileLink + ", mFileExt=" + mFileExt
                + ", mIsUditionUrl=" + mIsUditionUrl + ", mFileSize="
                + mFileSize + ", mFileDuration=" + mFileDuration
                + ", mPreload=" + mPreload + ", mShowLink=" + mShowLink + "]";
    }

    @Override
    public long calculateMemSize() {
        long retCount = 0;

        // Sizes are character counts, not bytes, and a null field adds 0, so an object that was
        // never parsed reports 0.
        retCount += mFileBitrate == null ? 0 : mFileBitrate.length();
        retCount += mFileLink == null ? 0 : mFileLink.length();
        retCount += mFileExt == null ? 0 : mFileExt.length();
        retCount += mIsUditionUrl == null ? 0 : mIsUditionUrl.length();
        retCount += mFileSize == null ? 0 : mFileSize.length();
        retCount += mFileDuration == null ? 0 : mFileDuration.length();
        retCount += mPreload == null ? 0 : mPreload.length();
        retCount += mShowLink == null ? 0 : mShowLink.length();

        return retCount;
    }

    // 解析
    @Override
    protected void parse(JSONObject jsonObj) {
        // optString gives an empty string for an absent key, so after parse the fields hold text
        // rather than null. Numeric values such as bitrate, size and duration stay as text.
        mFileBitrate = jsonObj.optString("file_bitrate");
        mFileLink = jsonObj.optString("file_link");
        mFileExt = jsonObj.optString("file_extension");
        mFileSize = jsonObj.optString("file_size");
        mFileDuration = jsonObj.optString("file_duration");
        mIsUditionUrl = jsonObj.optString("is_udition_url");
        mPreload = jsonObj.optString("preload");
        mShowLink = jsonObj.optString("show_link");

    }

}
