/*
 * Parses the catalog array of a JSON response into Radio objects, each of which parses its own
 * channels. The size estimate is the sum of the radios' estimates.
 */
package com.baidu.music.model;

import com.baidu.music.helper.JSONHelper;
import com.baidu.utils.CollectionUtil;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 电台列表
 **/
public class RadioList extends BaseObject {

    /**
     * Public, and replaced on every parse, so outside code can read or swap it directly.
     */
    public List<Radio> mItems;

    public void addItem(Radio rd) {
        this.mItems.add(rd);
    }

    public List<Radio> getItems() {
        return mItems;
    }

    public void setItems(List<Radio> sceneList) {
        this.mItems = sceneList;
    }

    @Override
    public String toString() {
        return "RadioList [mErrorCode=" + mErrorCode + ", mErrorDescription=" + mErrorDescription + ", mItems="
                + mItems + "]";
    }

    @Override
    public long calculateMemSize() {
        long retCount = 0;

        if (!CollectionUtil.isEmpty(mItems)) {
            for (Radio item : mItems) {
                if (item != null)
                    retCount += item.calculateMemSize();
            }
        }

        return retCount;
    }

    @Override
    protected void parse(JSONObject jsonObj) {
        // A missing catalog gives a null array, which is passed to JSONHelper unchanged.
        JSONArray array = jsonObj.optJSONArray("catalog");
        setItems(new JSONHelper<Radio>().parseJSONArray(array, new Radio()));
    }

}
