/*
 * Turns the "taglist" array of a catalog response into mItems, a list of tag names.
 * calculateMemSize estimates the list's size as the sum of the name lengths.
 */
package com.baidu.music.model;

import com.baidu.utils.CollectionUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The tag catalog (tag/catalog): the tag names, each usable as the tag of tag/songlist.
 */
public class TagList extends BaseObject {
    public List<String> mItems = new ArrayList<String>();

    public List<String> getItems() {
        return mItems;
    }

    @Override
    public String toString() {
        return "TagList [mErrorCode=" + mErrorCode + ", mItems=" + mItems + "]";
    }

    @Override
    public long calculateMemSize() {
        long size = 0;
        if (!CollectionUtil.isEmpty(mItems)) {
            for (String tag : mItems) {
                size += tag == null ? 0 : tag.length();
            }
        }
        return size;
    }

    @Override
    protected void parse(JSONObject jsonObj) {
        JSONArray array = jsonObj.optJSONArray("taglist");
        // A response with no "taglist" array leaves the current mItems untouched. Otherwise the
        // list is replaced, not appended to.
        if (array == null) {
            return;
        }
        mItems = new ArrayList<String>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject tag = array.optJSONObject(i);
            // Each entry may be an object carrying a "title" or a bare string. For example,
            // [{"title":"rock"}, "jazz"] yields rock and jazz.
            String title = tag != null ? tag.optString("title") : array.optString(i);
            // Empty titles are dropped, so an entry without a title adds nothing.
            if (title != null && title.length() > 0) {
                mItems.add(title);
            }
        }
    }
}
