/*
 * Holds one radio with its title, id and channel list, parsed from a flat JSON object. JSONHelper
 * turns the channellist array into Channel items. calculateMemSize adds the two strings' lengths
 * and each non-null channel's own estimate.
 */
package com.baidu.music.model;

import com.baidu.music.helper.JSONHelper;
import com.baidu.utils.CollectionUtil;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 电台及其频道列表
 **/
public class Radio extends BaseObject {
    public String mTitle;// 电台名称

    public String mId;// 电台标识

    public List<Channel> mItems;

    public void addItem(Channel channel) {
        this.mItems.add(channel);
    }

    public List<Channel> getItems() {
        return mItems;
    }

    public void setItems(List<Channel> channelList) {
        this.mItems = channelList;
    }

    @Override
    public String toString() {
        return "Radio [mErrorCode=" + mErrorCode + ", mErrorDescription="
                + mErrorDescription + ", mTitle=" + mTitle + ", mType=" + mId
                + ", mItems=" + mItems + "]";
    }

    @Override
    public long calculateMemSize() {
        long retCount = 0;
        retCount += mTitle == null ? 0 : mTitle.length();
        retCount += mId == null ? 0 : mId.length();

        if (!CollectionUtil.isEmpty(mItems)) {
            for (Channel item : mItems) {
                if (item != null)
                    retCount += item.calculateMemSize();
            }
        }

        return retCount;
    }

    @Override
    protected void parse(JSONObject jsonObj) {

        mTitle = jsonObj.optString("title");
        // The id comes from the cid key.
        mId = jsonObj.optString("cid");
        JSONArray array = jsonObj.optJSONArray("channellist");
        // parse always replaces mItems with JSONHelper's result, even when channellist is absent.
        setItems(new JSONHelper<Channel>().parseJSONArray(array, new Channel()));
    }

}
