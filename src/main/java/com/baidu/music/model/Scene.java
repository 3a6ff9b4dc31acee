/*
 * Parses a scene's song list into Music items through JSONHelper. The songlist array is read
 * either inside a result object or at the top level. calculateMemSize logs each item through
 * LogUtil.d and sums the non-null songs' estimates.
 */
package com.baidu.music.model;

import com.baidu.music.helper.JSONHelper;
import com.baidu.music.util.LogUtil;
import com.baidu.utils.CollectionUtil;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 场景歌曲列表
 **/
public class Scene extends BaseObject {

    public List<Music> mItems;

    public void addItem(Music item) {
        this.mItems.add(item);
    }

    public List<Music> getItems() {
        return mItems;
    }

    public void setItems(List<Music> channelList) {
        this.mItems = channelList;
    }

    @Override
    public String toString() {
        return "Scene [mErrorCode=" + mErrorCode + ", mErrorDescription="
                + mErrorDescription + ", mItems=" + mItems + "]";
    }

    @Override
    public long calculateMemSize() {
        long retCount = 0;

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
        // Once result is unwrapped, songlist is looked up only on that object, so a top-level
        // songlist next to result is ignored.
        if (jsonObj.has("result")) {
            jsonObj = jsonObj.optJSONObject("result");
        }

        // A missing songlist leaves mItems at its earlier value.
        if (jsonObj.has("songlist")) {
            JSONArray array = jsonObj.optJSONArray("songlist");
            setItems(new JSONHelper<Music>().parseJSONArray(array, new Music()));
        }
    }

}
