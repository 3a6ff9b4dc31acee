/*
 * Parses a music search response into the query text, related words, a total count, a song list
 * and an optional artist and album. The size estimate adds the string lengths to the nested
 * objects' estimates. Callers can also fill the song list by hand through addItem.
 */
package com.baidu.music.model;

import com.baidu.music.helper.JSONHelper;
import com.baidu.utils.CollectionUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 搜索显示的音乐结果
 * 
 */
public class SearchResult extends BaseObject {
	public List<Music> mItems = new ArrayList<Music>();
	public String mQuery;
	public String mCount;
	public String mRsWords;
	public Artist mArtist;
	public Album mAlbum;

	public void addItem(Music music) {
		mItems.add(music);
	}

	public List<Music> getItems() {
		return mItems;
	}

	@Override
	public long calculateMemSize() {
		long size = 0;

		size += (mQuery == null) ? 0 : mQuery.length();
		size += (mRsWords == null) ? 0 : mRsWords.length();
		size += (mArtist == null) ? 0 : mArtist.calculateMemSize();
		size += (mAlbum == null) ? 0 : mAlbum.calculateMemSize();
		size += (mCount == null) ? 0 : mCount.length();

		if (!CollectionUtil.isEmpty(mItems)) {
			for (Music music : mItems) {
				if (null == music)
					continue;
				size += music.calculateMemSize();
			}
		}

		return size;
	}

	@Override
	protected void parse(JSONObject jsonObj) {
		// optString yields an empty string for a missing key, so these fields hold text even when
		// the response lacks them.
		this.mQuery = jsonObj.optString("query");
		this.mRsWords = jsonObj.optString("rs_words");
		if (jsonObj.has("song_list")) {
			JSONArray array = jsonObj.optJSONArray("song_list");
			JSONHelper<Music> helper = new JSONHelper<Music>();
			// Replaces the initial empty list, so any songs added through addItem before parse are
			// dropped.
			this.mItems = helper.parseJSONArray(array, new Music());
		}
		JSONObject jsonObject = jsonObj.optJSONObject("pages");
		if (jsonObject != null) {
			// The total stays as text and is set only when a "pages" object is present.
			mCount = jsonObject.optString("total");
		}
		if (jsonObj.has("artist")) {
			this.mArtist = new Artist();
			// Artist is parsed from the object's re-serialized JSON text, while Album below is
			// handed the object itself.
			this.mArtist.parse(jsonObj.optJSONObject("artist").toString());
		}
		if (jsonObj.has("album")) {
			this.mAlbum = new Album();
			this.mAlbum.parse(jsonObj.optJSONObject("album"));
		}
	}
}
