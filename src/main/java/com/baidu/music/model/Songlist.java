/*
 * Parses one song list's id, title, creation time, song count and songs. The header fields may sit
 * inside a "songlist" object or at the top level. The size estimate is fixed at zero.
 */
package com.baidu.music.model;

import com.baidu.music.helper.JSONHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class Songlist extends BaseObject {

	/**
	 * 歌单id
	 */
	String songlistId;

	/**
	 * 歌单标题
	 */
	String title;

	/**
	 * 歌单创建时间
	 */
	String createTime;

	/**
	 * 歌单中歌曲数量
	 */
	int count;
	/**
	 * 歌单中歌曲列表
	 */
	List<Music> songs = new ArrayList<Music>();

	public String getSonglistId() {
		return songlistId;
	}

	public String getTitle() {
		return title;
	}

	public String getCreateTime() {
		return createTime;
	}

	public int getCount() {
		return count;
	}

	public List<Music> getSongs() {
		return songs;
	}

	@Override
	public long calculateMemSize() {
		return 0;
	}

	@Override
	protected void parse(JSONObject jsonObj) {

		JSONObject songlistJson = jsonObj.optJSONObject("songlist");

		// When "songlist" is not an object, for example when it is an array of songs, the header
		// fields come from the top-level object.
		if (null == songlistJson)
			songlistJson = jsonObj;

		songlistId = songlistJson.optString("id");
		if (songlistId != null)
			songlistId = songlistId.trim();
		title = songlistJson.optString("title");
		createTime = songlistJson.optString("create_time");
		count = songlistJson.optInt("song_count");

		// The same key is read here as an array. If it held an object, optJSONArray yields null
		// and the helper receives that null.
		if (jsonObj.has("songlist")) {
			JSONArray array = jsonObj.optJSONArray("songlist");
			JSONHelper<Music> helper = new JSONHelper<Music>();
			songs = helper.parseJSONArray(array, new Music());
		}
	}

}
