/*
 * Parses a recommended song list and its count, taking the data either wrapped in a result object
 * or at the top level. calculateMemSize logs each item through LogUtil.d while it sums the count
 * string and the songs' estimates.
 */
package com.baidu.music.model;

import com.baidu.music.helper.JSONHelper;
import com.baidu.music.util.LogUtil;
import com.baidu.utils.CollectionUtil;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 智能推荐歌曲列表
 * 
 */
public class RecommandSongList extends BaseObject {
    /**
     * 总歌曲数
     */
    public String mMusicCount;

    public List<Music> mItems;

    public void addItem(Music item) {
        this.mItems.add(item);
    }

    public List<Music> getItems() {
        return mItems;
    }

    public void setItems(List<Music> itemList) {
        this.mItems = itemList;
    }

    @Override
    public String toString() {
        return "RecommandSongList [mErrorCode=" + mErrorCode + ", mErrorDescription=" + mErrorDescription
                + ", mCount=" + mMusicCount + ", mItems=" + mItems + "]";
    }

    @Override
    public long calculateMemSize() {
        long retCount = 0;
        retCount += mMusicCount == null ? 0 : mMusicCount.length();
        if (!CollectionUtil.isEmpty(mItems)) {
            for (Music item : mItems) {
                LogUtil.d("caculateMemSize in Channel...music : " + item);
                if (item != null)
                    retCount += item.calculateMemSize();
            }
        }

        return retCount;
    }

    @Override
    protected void parse(JSONObject jsonObj) {
        // Unwrapping result first lets the same parse handle both response shapes. count and list
        // are then read from whichever object remains.
        if (jsonObj.has("result")) {
            jsonObj = jsonObj.optJSONObject("result");
        }

        // The count is kept as text, and is an empty string when absent.
        mMusicCount = jsonObj.optString("count");

        // Without a list key, mItems keeps its earlier value instead of being cleared.
        if (jsonObj.has("list")) {
            JSONArray array = jsonObj.optJSONArray("list");
            setItems(new JSONHelper<Music>().parseJSONArray(array, new Music()));
        }
    }

}
