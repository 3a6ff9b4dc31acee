/*
 * Holds one listening scene filled from a JSON object by parse. calculateMemSize estimates its
 * size as the summed lengths of the three strings, treating a null as 0.
 */
package com.baidu.music.model;

import org.json.JSONObject;

/**
 * A listening scene: its id, name and icon.
 */
public class SceneInfo extends BaseObject {
    public String mSceneId;
    public String mSceneName;
    public String mIcon;

    @Override
    public String toString() {
        return "SceneInfo [mSceneId=" + mSceneId + ", mSceneName=" + mSceneName + "]";
    }

    @Override
    public long calculateMemSize() {
        long size = 0;
        size += mSceneId == null ? 0 : mSceneId.length();
        size += mSceneName == null ? 0 : mSceneName.length();
        size += mIcon == null ? 0 : mIcon.length();
        return size;
    }

    @Override
    protected void parse(JSONObject jsonObj) {
        mSceneId = jsonObj.optString("scene_id");
        mSceneName = jsonObj.optString("scene_name");
        // The Android icon is preferred. When "icon_android" is absent, the plain "icon" value is
        // used instead.
        mIcon = jsonObj.optString("icon_android", jsonObj.optString("icon"));
    }
}
