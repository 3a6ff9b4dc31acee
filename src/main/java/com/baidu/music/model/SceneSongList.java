/*
 * Holds the scene songs parsed from the "result" array of a JSON response. Its size estimate is
 * the sum of each non-null song's own estimate.
 */
package com.baidu.music.model;

import com.baidu.music.helper.JSONHelper;
import com.baidu.utils.CollectionUtil;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 场景歌曲
 */
public class SceneSongList extends BaseObject {

	// 场景歌曲列表
	public List<SceneSong> mSceneSongList;

	@Override
	public String toString() {
		return "SceneSongList [mErrorCode=" + mErrorCode + ", mErrorDescription=" + mErrorDescription
				+ ", mSceneSongList=" + (mSceneSongList == null ? "null" : mSceneSongList.toString()) + "]";
	}

	@Override
	public long calculateMemSize() {
		long size = 0;

		if (!CollectionUtil.isEmpty(mSceneSongList)) {
			for (SceneSong music : mSceneSongList) {
				if (null == music)
					continue;
				size += music.calculateMemSize();
			}
		}

		return size;
	}

	@Override
	protected void parse(JSONObject jsonObj) {
		JSONArray array = jsonObj.optJSONArray("result");
		JSONHelper<SceneSong> helper = new JSONHelper<SceneSong>();
		// Replaces the list wholesale. optJSONArray yields null when "result" is missing or is not
		// an array, and that null is passed straight to the helper.
		mSceneSongList = helper.parseJSONArray(array, new SceneSong());
	}
}
