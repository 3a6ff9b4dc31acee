/*
 * Parses one page of playlist summaries from the result object of a JSON response. It reads a
 * total, a havemore flag and a content array, which JSONHelper turns into PlaylistItems.
 * calculateMemSize counts 4 for each of the two int fields plus every item's estimate.
 */
package com.baidu.music.model;

import com.baidu.music.helper.JSONHelper;
import com.baidu.utils.CollectionUtil;
import com.baidu.utils.TextUtil;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 歌单
 * 
 */
public class Playlist extends BaseObject {
    private String mTag;// 标签

    private int mTotal;// 总共歌单数

    /**
     * Parsed from the havemore string, and 0 when that key is absent or empty.
     */
    private int mHavemore;

    private List<PlaylistItems> mItems;

    public Playlist() {

    }

    public String getTag() {
        return mTag;
    }

    public void setTag(String tag) {
        this.mTag = tag;
    }

    public int getTotal() {
        return mTotal;
    }

    public void setTotal(int total) {
        this.mTotal = total;
    }

    public int getHavemore() {
        return mHavemore;
    }

    public void setHavemore(int mHavemore) {
        this.mHavemore = mHavemore;
    }

    public List<PlaylistItems> getItems() {
        return mItems;
    }

    public void setItems(List<PlaylistItems> mItems) {
        this.mItems = mItems;
    }

    @Override
    public String toString() {
        return "MusicList [mErrorCode=" + mErrorCode + ", mErrorDescription="
                + mErrorDescription + "mTotal=" + mTotal + "mHavemore="
                + mHavemore + ", mItems=" + mItems + "]";
    }

    @Override
    public long calculateMemSize() {
        long retCount = 0;
        // The tag string is not counted here, only the two ints at 4 each plus the items.
        retCount += 4; // mTotal
        retCount += 4; // mHavemore
        if (!CollectionUtil.isEmpty(mItems)) {
            for (PlaylistItems item : mItems) {
                if (item != null)
                    retCount += item.calculateMemSize();
            }
        }
        return retCount;
    }

    @Override
    protected void parse(JSONObject jsonObj) {
        try {
            // getJSONObject throws when result is missing. The catch below prints the stack trace,
            // and total, havemore and items keep their earlier values.
            JSONObject resultObj = jsonObj.getJSONObject("result");
            String totalStr = resultObj.optString("total");
            // An empty string maps to 0. A non-numeric value makes parseInt throw
            // NumberFormatException, which this JSONException catch does not handle.
            mTotal = TextUtil.isEmpty(totalStr) ? 0 : Integer.parseInt(totalStr);
            String havemoreStr = resultObj.optString("havemore");
            mHavemore = TextUtil.isEmpty(havemoreStr) ? 0 : Integer.parseInt(havemoreStr);
            JSONArray array = resultObj.optJSONArray("content");
            List<PlaylistItems> items = new JSONHelper<PlaylistItems>().parseJSONArray(array, new PlaylistItems());
            setItems(items);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
