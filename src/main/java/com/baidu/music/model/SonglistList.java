/*
 * Parses a page of song lists from the "play_list" array together with a count. The size estimate
 * is fixed at zero.
 */
package com.baidu.music.model;

import com.baidu.music.helper.JSONHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SonglistList extends BaseObject {
	int count;
	List<Songlist> songlists = new ArrayList<Songlist>();

	public int getCount() {
		return count;
	}

	public List<Songlist> getSonglists() {
		return songlists;
	}

	@Override
	public long calculateMemSize() {
		return 0;
	}

	@Override
	protected void parse(JSONObject jsonObj) {

		count = jsonObj.optInt("total");

		if (jsonObj.has("play_list")) {
			JSONArray array = jsonObj.optJSONArray("play_list");
			JSONHelper<Songlist> helper = new JSONHelper<Songlist>();
			songlists = helper.parseJSONArray(array, new Songlist());
			// When the array key exists, the count becomes the number of parsed lists and
			// overrides "total". A null result counts as 0.
			count = songlists == null ? 0 : songlists.size();
		}

	}

}
