/*
 * Flattens the categories of a scene-list response into one list of SceneInfo, in category order.
 * Its size is the sum of the scenes' sizes.
 */
package com.baidu.music.model;

import com.baidu.music.helper.JSONHelper;
import com.baidu.utils.CollectionUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The default scenes for a device type (scene/getCategorySceneList). The scenes of every category
 * are gathered into one list.
 */
public class DefaultSceneList extends BaseObject {
    /**
     * Starts empty, so getItems returns a list even when the response has no result array.
     */
    public List<SceneInfo> mItems = new ArrayList<SceneInfo>();

    public List<SceneInfo> getItems() {
        return mItems;
    }

    @Override
    public long calculateMemSize() {
        long size = 0;
        if (!CollectionUtil.isEmpty(mItems)) {
            for (SceneInfo info : mItems) {
                size += info == null ? 0 : info.calculateMemSize();
            }
        }
        return size;
    }

    @Override
    protected void parse(JSONObject jsonObj) {
        JSONArray categories = jsonObj.optJSONArray("result");
        if (categories == null) {
            return;
        }
        // A fresh list on each parse, so parsing again replaces the scenes instead of appending to
        // them; for example, categories with 3 and 2 scenes give 5 items.
        mItems = new ArrayList<SceneInfo>();
        for (int i = 0; i < categories.length(); i++) {
            JSONObject category = categories.optJSONObject(i);
            if (category == null) {
                continue;
            }
            List<SceneInfo> scenes = new JSONHelper<SceneInfo>()
                    .parseJSONArray(category.optJSONArray("scene_list"), new SceneInfo());
            if (scenes != null) {
                mItems.addAll(scenes);
            }
        }
    }
}
