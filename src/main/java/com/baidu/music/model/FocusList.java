/*
 * Parses the plaza's focus pictures from the pic array, each into a Focus through a template. The
 * list's size is the sum of each picture's four string lengths, which is a character count rather
 * than bytes.
 */
package com.baidu.music.model;

import com.baidu.music.helper.JSONHelper;
import com.baidu.utils.CollectionUtil;

import java.util.List;

import org.json.JSONObject;

/**
 * The focus pictures of the music plaza (plaza/getFocusPic).
 */
public class FocusList extends BaseObject {
    public List<Focus> mItems;

    /**
     * One focus picture: the picture, its description, and what it points at (type and code).
     */
    public static class Focus extends BaseObject {
        public String mPicUrl;
        public String mDesc;
        public String mType;
        public String mCode;

        @Override
        public long calculateMemSize() {
            long size = 0;
            size += mPicUrl == null ? 0 : mPicUrl.length();
            size += mDesc == null ? 0 : mDesc.length();
            size += mType == null ? 0 : mType.length();
            size += mCode == null ? 0 : mCode.length();
            return size;
        }

        @Override
        protected void parse(JSONObject jsonObj) {
            // Missing keys give empty strings rather than null, so each missing value counts as 0
            // in calculateMemSize.
            mPicUrl = jsonObj.optString("randpic");
            mDesc = jsonObj.optString("randpic_desc");
            mType = jsonObj.optString("type");
            mCode = jsonObj.optString("code");
        }
    }

    public List<Focus> getItems() {
        return mItems;
    }

    @Override
    public long calculateMemSize() {
        long size = 0;
        if (!CollectionUtil.isEmpty(mItems)) {
            for (Focus focus : mItems) {
                // Null entries count as 0.
                size += focus == null ? 0 : focus.calculateMemSize();
            }
        }
        return size;
    }

    @Override
    protected void parse(JSONObject jsonObj) {
        // Each parse replaces mItems with what the pic array yields, using a fresh Focus as the
        // template.
        mItems = new JSONHelper<Focus>().parseJSONArray(jsonObj.optJSONArray("pic"), new Focus());
    }
}
