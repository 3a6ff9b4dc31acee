/*
 * Carries one download through the queue. The constructor and update copy a table row into public
 * fields: they fill the url digest from the url when none is given and keep a known total size
 * when the row has none. The pending, running and thread fields are left for the queue to set. The
 * getters expose the row fields, and toString prints only the ids, status and byte counts.
 */
package com.baidu.music.model;

import com.baidu.music.download.DownloadThread;
import com.baidu.utils.MD5Util;

/**
 * One song download: the row of the TingMp3 downloads table (id, url, tags, save location,
 * status and byte counts) plus the live state of the queue (pending, running, its thread).
 */
public class DownloadEntry extends BaseObject {
    public int mId;
    public String mUrl;
    public String mUrlDigest;
    public String mTrackTitle;
    public String mArtist;
    public String mAlbum;
    public String mSingerImage;
    public String mLyricUrl;
    public String mSavePath;
    public String mFileName;
    public String mSaveName;
    public String mPostFix;
    public long mAddedTime;
    public long mLastMod;
    public int mVisibility;
    public int mControl;
    public int mDownloadStatus;
    /**
     * Stays -1 until a positive total arrives, which update then keeps, so -1 marks an unknown
     * size.
     */
    public long mTotalBytes = -1;
    public long mCurrentBytes;
    public boolean mMediaScanned;
    public long mMusicId;
    public String bitrate;
    public String mData;

    /**
     * Neither constructor nor update sets this field or the ones below it, so each starts as null,
     * false or 0 until the queue changes it.
     */
    public Music mMusic;
    public boolean mIsHD;
    public boolean mIsLossless;
    public int mUserAction;
    public boolean isPending;
    public boolean isRunning;
    public boolean isExist;
    public boolean mHasActiveThread;
    public DownloadThread mDownloadThread;

    public DownloadEntry() {
    }

    public DownloadEntry(int id, String url, String urlDigest, String title, String artist,
                         String album, String singerImage, String lyricUrl, String savePath,
                         String fileName, String saveName, String postFix, long addedTime,
                         long lastMod, int visibility, int control, int status, long totalBytes,
                         long currentBytes, boolean scanned, long musicId, String bitrate) {
        update(id, url, urlDigest, title, artist, album, singerImage, lyricUrl, savePath, fileName,
                saveName, postFix, addedTime, lastMod, visibility, control, status, totalBytes,
                currentBytes, scanned, musicId);
        // update takes no bitrate, so it is set only here, and a later update of the same entry
        // leaves it as it was.
        this.bitrate = bitrate;
    }

    /**
     * Sets the row fields. A missing url digest is made from the url, as rows are found by it.
     */
    public void update(int id, String url, String urlDigest, String title, String artist,
                       String album, String singerImage, String lyricUrl, String savePath,
                       String fileName, String saveName, String postFix, long addedTime,
                       long lastMod, int visibility, int control, int status, long totalBytes,
                       long currentBytes, boolean scanned, long musicId) {
        mId = id;
        mUrl = url;
        mUrlDigest = urlDigest != null ? urlDigest : MD5Util.encode(url);
        mTrackTitle = title;
        mArtist = artist;
        mAlbum = album;
        mSingerImage = singerImage;
        mLyricUrl = lyricUrl;
        mSavePath = savePath;
        mFileName = fileName;
        mSaveName = saveName;
        mPostFix = postFix;
        mAddedTime = addedTime;
        mLastMod = lastMod;
        mVisibility = visibility;
        mControl = control;
        mDownloadStatus = status;
        // A fresh row has no byte counts yet; the total fetched with the song is kept.
        if (totalBytes > 0) {
            // For example, an update with 0 after a total of 5000000 keeps 5000000, while a new
            // entry keeps -1.
            mTotalBytes = totalBytes;
        }
        // Unlike the total, the current count is always overwritten, so passing 0 resets the
        // progress.
        mCurrentBytes = currentBytes;
        mMediaScanned = scanned;
        mMusicId = musicId;
    }

    public int getDownloadStatus() {
        return mDownloadStatus;
    }

    public long getMusicId() {
        return mMusicId;
    }

    /**
     * The quality downloaded, as its bitrate.
     */
    public String getMusicVersion() {
        // Null for an entry made with the no-argument constructor until bitrate is set.
        return bitrate;
    }

    public String getArtist() {
        return mArtist;
    }

    public String getAlbum() {
        return mAlbum;
    }

    public String getTrackTitle() {
        return mTrackTitle;
    }

    public String getSavePath() {
        return mSavePath;
    }

    public String getFileName() {
        return mFileName;
    }

    public String getPostFix() {
        return mPostFix;
    }

    @Override
    public String toString() {
        return "DownloadEntry [mId=" + mId + ", mMusicId=" + mMusicId + ", bitrate=" + bitrate
                + ", mDownloadStatus=" + mDownloadStatus + ", mCurrentBytes=" + mCurrentBytes
                + ", mTotalBytes=" + mTotalBytes + ", mData=" + mData + "]";
    }
}
