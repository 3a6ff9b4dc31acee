/*
 * Reads a radio channel from either a channel-list entry or a song-list response, unwrapping a
 * result object when there is one. Its size is the summed length of its strings plus the size of
 * each song.
 */
package com.baidu.music.model;

import com.baidu.music.helper.JSONHelper;
import com.baidu.utils.CollectionUtil;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A radio channel: its name, id and picture in the channel list (radio/catalog), and one page of
 * its songs with the song total (radio/songlist, radio/artistsonglist).
 */
public class Channel extends BaseObject {
    public String mName;
    public String mChannelId;
    public String mThumb;
    public String mMusicCount;
    public List<Music> mItems;

    public List<Music> getItems() {
        return mItems;
    }

    @Override
    public String toString() {
        return "Channel [mErrorCode=" + mErrorCode + ", mErrorDescription=" + mErrorDescription
                + ", mName=" + mName + ", mChannelId=" + mChannelId + ", mMusicCount="
                + mMusicCount + ", mItems=" + mItems + "]";
    }

    @Override
    public long calculateMemSize() {
        long size = 0;
        size += (mName == null) ? 0 : mName.length();
        size += (mChannelId == null) ? 0 : mChannelId.length();
        size += (mThumb == null) ? 0 : mThumb.length();
        size += (mMusicCount == null) ? 0 : mMusicCount.length();
        if (!CollectionUtil.isEmpty(mItems)) {
            for (Music music : mItems) {
                if (music != null)
                    size += music.calculateMemSize();
            }
        }
        return size;
    }

    @Override
    protected void parse(JSONObject jsonObj) {
        // With no result object the fields are read from the top level, so one parse serves both
        // shapes.
        if (jsonObj.optJSONObject("result") != null) {
            jsonObj = jsonObj.optJSONObject("result");
        }
        // optString returns its fallback only when the key is missing, so name wins over channel
        // and channelid over ch_name; mThumb becomes an empty string when thumb is absent.
        mName = jsonObj.optString("name", jsonObj.optString("channel"));
        mChannelId = jsonObj.optString("channelid", jsonObj.optString("ch_name"));
        mThumb = jsonObj.optString("thumb");
        // The total is given as "count"; "0" when absent, so hasMore can parse it.
        mMusicCount = jsonObj.optString("count", "0");
        JSONArray array = jsonObj.optJSONArray("songlist");
        // Without a songlist mItems keeps its earlier value, which is null for a new Channel, so
        // getItems can return null.
        if (array != null) {
            mItems = new JSONHelper<Music>().parseJSONArray(array, new Music());
        }
    }
}
