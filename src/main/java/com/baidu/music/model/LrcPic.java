package com.baidu.music.model;

import org.json.JSONObject;

/**
 * One hit of the lyric and poster search (search/lrcpic): the song, its lyric link and poster.
 */
public class LrcPic extends BaseObject {
    private String mSongId;
    private String mLrclink;
    private String mPic;

    public String getLrclink() {
        return mLrclink;
    }

    @Override
    public long calculateMemSize() {
        long size = 0;
        size += mSongId == null ? 0 : mSongId.length();
        size += mLrclink == null ? 0 : mLrclink.length();
        size += mPic == null ? 0 : mPic.length();
        return size;
    }

    @Override
    protected void parse(JSONObject jsonObj) {
        mSongId = jsonObj.optString("song_id");
        mLrclink = jsonObj.optString("lrclink");
        mPic = jsonObj.optString("pic");
    }
}
