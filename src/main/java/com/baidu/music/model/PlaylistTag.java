/*
 * Parses the result array of a JSON response into a list of tag strings. parse hands the array to
 * a private converter that keeps each string element it can read. calculateMemSize sums the tags'
 * character counts.
 */
package com.baidu.music.model;

import com.baidu.utils.CollectionUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 歌单标签列表
 * 
 */
public class PlaylistTag extends BaseObject {

    private List<String> mItems;

    public List<String> getItems() {
        return mItems;
    }

    public void setItems(List<String> tagList) {
        this.mItems = tagList;
    }

    @Override
    public long calculateMemSize() {
        long retCount = 0;
        if (!CollectionUtil.isEmpty(mItems)) {
            for (String item : mItems) {
                retCount += item == null ? 0 : item.length();
            }
        }
        return retCount;
    }

    @Override
    public String toString() {
        return "MusicList [mErrorCode=" + mErrorCode + ", mErrorDescription="
                + mErrorDescription + ", mItems=" + mItems + "]";
    }

    @Override
    protected void parse(JSONObject jsonObj) {
        JSONArray array = jsonObj.optJSONArray("result");
        setItems(parseJSONArray(array));

    }

    // 解析
    private List<String> parseJSONArray(JSONArray array) {
        List<String> jsonArray = null;
        // A missing or empty array yields null rather than an empty list, so getItems can return
        // null after parse.
        if (array == null || array.length() == 0) {
            return jsonArray;
        }
        jsonArray = new ArrayList<String>();
        int len = array.length();
        for (int i = 0; i < len; i++) {
            try {
                // An element that getString rejects throws JSONException. It is printed and
                // skipped, so the remaining elements still load.
                String str = array.getString(i);
                if (str != null) {
                    jsonArray.add(str);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return jsonArray;
    }

}
