/*
 * Collects the hits of a lyric and poster search from the lrcpic array. Their size is the sum of
 * each hit's string lengths.
 */
package com.baidu.music.model;

import com.baidu.music.helper.JSONHelper;
import com.baidu.utils.CollectionUtil;

import java.util.List;

import org.json.JSONObject;

/**
 * The hits of the lyric and poster search (search/lrcpic).
 */
public class LrcPicList extends BaseObject {
    private List<LrcPic> mItems;

    public List<LrcPic> getItems() {
        return mItems;
    }

    @Override
    public long calculateMemSize() {
        long size = 0;
        if (!CollectionUtil.isEmpty(mItems)) {
            for (LrcPic item : mItems) {
                size += item == null ? 0 : item.calculateMemSize();
            }
        }
        return size;
    }

    @Override
    protected void parse(JSONObject jsonObj) {
        // Each parse replaces the list, built from a fresh LrcPic template.
        mItems = new JSONHelper<LrcPic>().parseJSONArray(jsonObj.optJSONArray("lrcpic"), new LrcPic());
    }
}
