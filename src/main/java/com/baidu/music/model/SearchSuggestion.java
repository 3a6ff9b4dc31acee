/*
 * Collects the non-empty suggestion strings from a "suggestion_list" JSON array. Its size estimate
 * is their total character count.
 */
package com.baidu.music.model;

import com.baidu.utils.CollectionUtil;
import com.baidu.utils.TextUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 搜索显示的关键字列表
 */
public class SearchSuggestion extends BaseObject {

	public ArrayList<String> mItems = new ArrayList<String>();

	public void addItem(String pString) {
		mItems.add(pString);
	}

	public ArrayList<String> getItems() {
		return mItems;
	}

	@Override
	public long calculateMemSize() {
		long size = 0;

		if (!CollectionUtil.isEmpty(mItems)) {
			for (String string : mItems) {
				if (null == string)
					continue;
				// Counts characters, so "ab" and "cde" give 5.
				size += string.length();
			}
		}

		return size;
	}

	@Override
	protected void parse(JSONObject jsonObj) {
		// Returns early on a null object or on a missing or non-array list, leaving mItems as it
		// was.
		if (null == jsonObj)
			return;

		if (jsonObj.has("suggestion_list")) {
			JSONArray array = jsonObj.optJSONArray("suggestion_list");
			if (null == array)
				return;

			String suggestion = null;
			int size = array.length();
			for (int i = 0; i < size; i++) {
				// JSON null entries are skipped before reading and empty strings after it, so
				// neither is added.
				if (array.isNull(i))
					continue;

				try {
					suggestion = array.getString(i);
				} catch (JSONException e) {
					e.printStackTrace();
				}

				if (TextUtil.isEmpty(suggestion)) {
					continue;
				}
				this.addItem(suggestion);
			}
		}
	}
}
