/*
 * Holds one download's settings and progress. DownloadCallback writes its state, progress and
 * length as events arrive, and the rest is set by whoever starts the download.
 */
package com.raltalix.effect.download;

/**
 * One file to download: its url, where it goes, and how far it has got. rid and rkey carry the
 * caller's resource id and key through the download.
 */
public class DownloadInfo {

    private String url;
    private String fileSavePath;
    /**
     * A fresh item counts as STOPPED until the first WAITING or STARTED event.
     */
    private DownloadState state = DownloadState.STOPPED;
    private boolean autoResume;
    private boolean autoRename;
    /**
     * Whole percent, 0 to 100. DownloadCallback sets it from each loading event and sets it to 100
     * on success.
     */
    private int progress;
    /**
     * Total size as last reported by a loading event. It stays 0 until one arrives.
     */
    private long fileLength;
    private String rid;
    private String rkey;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getFileSavePath() {
        return fileSavePath;
    }

    public void setFileSavePath(String fileSavePath) {
        this.fileSavePath = fileSavePath;
    }

    public DownloadState getState() {
        return state;
    }

    public void setState(DownloadState state) {
        this.state = state;
    }

    public boolean isAutoResume() {
        return autoResume;
    }

    public void setAutoResume(boolean autoResume) {
        this.autoResume = autoResume;
    }

    public boolean isAutoRename() {
        return autoRename;
    }

    public void setAutoRename(boolean autoRename) {
        this.autoRename = autoRename;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public long getFileLength() {
        return fileLength;
    }

    public void setFileLength(long fileLength) {
        this.fileLength = fileLength;
    }

    public String getRid() {
        return rid;
    }

    public void setRid(String rid) {
        this.rid = rid;
    }

    public String getRkey() {
        return rkey;
    }

    public void setRkey(String rkey) {
        this.rkey = rkey;
    }
}
