/*
 * Reads a song from either a bare list item or a song/getInfos body. The song fields come from
 * songinfo when it is present. The playable files come from songurl.url, else from a bitrate
 * array, else from a single bitrate object. calculateMemSize adds the lengths of the id, title,
 * artist, album, picture and lyric strings and each file's size.
 */
package com.baidu.music.model;

import com.baidu.music.helper.JSONHelper;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A song. List results carry the song fields at the top level; song/getInfos wraps them in
 * "songinfo" and lists the playable files under "songurl"."url" (song/down and song/songBitrate
 * under "bitrate"). The time stamp is when the object was made, i.e. when its request began.
 */
public class Music extends BaseObject {
    public String mId;
    public String mTitle;
    public String mArtist;
    public String mArtistId;
    public String mAlbumId;
    public String mAlbumTitle;
    public String mPicSmall;
    public String mPicBig;
    public String mLrcLink;
    public String mResouceType;
    public String mCopyType;
    public String mAllRate;
    public String mFileDuration;
    public String bitrate;

    private List<MusicFile> mItems;

    /**
     * Set when the object is constructed; a copy made through BaseObject.clone keeps the
     * original's value, as clone runs no field initializers.
     */
    private final long mTimeStamp = System.currentTimeMillis();

    public List<MusicFile> getItems() {
        return mItems;
    }

    public void setItems(List<MusicFile> items) {
        mItems = items;
    }

    public long getTimeStamp() {
        return mTimeStamp;
    }

    /**
     * A song can be used once it has an id.
     */
    public boolean isValid() {
        // optString returns an empty string for a missing song_id, so a parsed song without one is
        // not valid.
        return mId != null && mId.length() > 0;
    }

    @Override
    public String toString() {
        return "Music [mErrorCode=" + mErrorCode + ", mErrorDescription=" + mErrorDescription
                + ", mId=" + mId + ", mTitle=" + mTitle + ", mArtist=" + mArtist
                + ", bitrate=" + bitrate + ", mItems=" + mItems + "]";
    }

    @Override
    public long calculateMemSize() {
        long size = 0;
        size += mId == null ? 0 : mId.length();
        size += mTitle == null ? 0 : mTitle.length();
        size += mArtist == null ? 0 : mArtist.length();
        size += mArtistId == null ? 0 : mArtistId.length();
        size += mAlbumId == null ? 0 : mAlbumId.length();
        size += mAlbumTitle == null ? 0 : mAlbumTitle.length();
        size += mPicSmall == null ? 0 : mPicSmall.length();
        size += mPicBig == null ? 0 : mPicBig.length();
        size += mLrcLink == null ? 0 : mLrcLink.length();
        // A song parsed without files has a null mItems, which adds nothing.
        if (mItems != null) {
            for (MusicFile file : mItems) {
                size += file == null ? 0 : file.calculateMemSize();
            }
        }
        return size;
    }

    @Override
    protected void parse(JSONObject jsonObj) {
        // Only the song fields are unwrapped; the file lists are still looked up on the outer
        // object.
        JSONObject info = jsonObj.optJSONObject("songinfo");
        if (info == null) {
            info = jsonObj;
        }
        mId = info.optString("song_id");
        mTitle = info.optString("title");
        mArtist = info.optString("author");
        mArtistId = info.optString("artist_id");
        mAlbumId = info.optString("album_id");
        mAlbumTitle = info.optString("album_title");
        mPicSmall = info.optString("pic_small");
        mPicBig = info.optString("pic_big");
        mLrcLink = info.optString("lrclink");
        mResouceType = info.optString("resource_type");
        // Kept null when absent: downloads refuse a song without a copy type.
        mCopyType = info.has("copy_type") ? info.optString("copy_type") : null;
        mAllRate = info.optString("all_rate");
        mFileDuration = info.optString("file_duration");

        JSONArray files = null;
        JSONObject songUrl = jsonObj.optJSONObject("songurl");
        if (songUrl != null) {
            files = songUrl.optJSONArray("url");
        }
        if (files == null) {
            files = jsonObj.optJSONArray("bitrate");
        }
        // A lone bitrate object is wrapped in a one-element array, so {"bitrate":{...}} yields one
        // MusicFile.
        if (files == null && jsonObj.optJSONObject("bitrate") != null) {
            files = new JSONArray().put(jsonObj.optJSONObject("bitrate"));
        }
        // When no file source is found, mItems keeps its earlier value, which is null for a new
        // Music.
        if (files != null) {
            mItems = new JSONHelper<MusicFile>().parseJSONArray(files, new MusicFile());
        }
    }
}
