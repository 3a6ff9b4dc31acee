/*
 * Turns JSON objects into model objects by passing each object's text to the model's parse method.
 * An array yields one model per element, copied from a template object by clone.
 */
package com.baidu.music.helper;

import com.baidu.music.model.BaseObject;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class JSONHelper<T extends BaseObject> {
    @SuppressWarnings("unchecked")
    public List<T> parseJSONArray(JSONArray jsonArray, T baseObject) {
        List<T> arrays = null;
        // A null or empty array returns null, not an empty list.
        if (jsonArray != null && jsonArray.length() != 0) {
            arrays = new ArrayList<T>();
            int size = jsonArray.length();
            // The first element is parsed into the caller's baseObject itself and each later one
            // into a fresh clone, so the template becomes list item 0. An element that is not an
            // object is still added, unparsed.
            T current = baseObject;
            for (int i = 0; i < size; ++i) {
                JSONObject jsonObject = jsonArray.optJSONObject(i);
                if (jsonObject != null) {
                    current.parse(jsonObject.toString());
                }
                if (current != null) {
                    arrays.add(current);
                }
                current = (T) baseObject.clone();
            }
        }
        return arrays;
    }

    public T parseJSONObject(final JSONObject jsonObject, T baseObject) {
        // Returns null when either argument is null.
        if (baseObject != null && jsonObject != null) {
            baseObject.parse(jsonObject.toString());
        } else {
            baseObject = null;
        }
        return baseObject;
    }
}
