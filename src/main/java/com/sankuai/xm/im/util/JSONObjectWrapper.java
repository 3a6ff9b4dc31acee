/*
 * JSONObject built from a JSON string. Its getJsonArray returns null instead of throwing when the
 * key is missing or holds something other than an array.
 */
package com.sankuai.xm.im.util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSONObject, 取数组时不存在返回 null
 */
public class JSONObjectWrapper extends JSONObject {

    public JSONObjectWrapper(String json) throws JSONException {
        super(json);
    }

    public JSONArray getJsonArray(String name) {
        return optJSONArray(name);
    }
}
