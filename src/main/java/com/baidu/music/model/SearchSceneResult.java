/*
 * Parses a scene search response into scene infos, songs, albums and artists, all read from the
 * scene_info object inside "result". The size estimate adds the id and title lengths to the nested
 * objects' estimates. Only mMusics starts as an empty list; the other lists stay null until their
 * key is present, so callers must null-check them.
 */
package com.baidu.music.model;

import com.baidu.music.helper.JSONHelper;
import com.baidu.utils.CollectionUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 搜索显示的场景结果
 * 
 */
public class SearchSceneResult extends BaseObject {
	public String mSceneId;
	public String mSceneTitle;
	public List<SceneInfo> mSceneInfos;
	public List<Album> mAlbums;
	public List<Music> mMusics = new ArrayList<Music>();
	public List<Artist> mArtists;

	public void addItem(Music music) {
		mMusics.add(music);
	}

	public List<Music> getItems() {
		return mMusics;
	}

	@Override
	public long calculateMemSize() {
		long size = 0;

		// Example: id "12" and title "abc" add 5 before any list is counted.
		size += (mSceneId == null) ? 0 : mSceneId.length();
		size += (mSceneTitle == null) ? 0 : mSceneTitle.length();

		// 各列表只在前一个列表非空时才计入
		if (!CollectionUtil.isEmpty(mSceneInfos)) {
			for (SceneInfo sceneInfo : mSceneInfos) {
				if (null == sceneInfo)
					continue;
				size += sceneInfo.calculateMemSize();
			}
			if (!CollectionUtil.isEmpty(mMusics)) {
				for (Music music : mMusics) {
					if (null == music)
						continue;
					size += music.calculateMemSize();
				}
				if (!CollectionUtil.isEmpty(mAlbums)) {
					for (Album album : mAlbums) {
						if (null == album)
							continue;
						size += album.calculateMemSize();
					}
					if (!CollectionUtil.isEmpty(mArtists)) {
						for (Artist artist : mArtists) {
							if (null == artist)
								continue;
							size += artist.calculateMemSize();
						}
					}
				}
			}
		}

		return size;
	}

	@Override
	protected void parse(JSONObject jsonObj) {
		// optInt returns 0 when error_code is absent. Any code other than 22000 leaves every field
		// at its initial value.
		int errorCode = jsonObj.optInt("error_code");
		JSONObject jsonResult;
		if (22000 == errorCode) {
			jsonResult = jsonObj.optJSONObject("result");
			if (jsonResult.has("scene_info")) {
				// jsonObj is reassigned to the scene_info object, so every list key below is
				// looked up there and not at the top level.
				jsonObj = jsonResult.optJSONObject("scene_info");
				if (jsonObj.has("scene_list")) {
					JSONArray array = jsonObj.optJSONArray("scene_list");
					JSONHelper<SceneInfo> helper = new JSONHelper<SceneInfo>();
					this.mSceneInfos = helper.parseJSONArray(array, new SceneInfo());
				}
				if (jsonObj.has("song_list")) {
					JSONArray array = jsonObj.optJSONArray("song_list");
					JSONHelper<Music> helper = new JSONHelper<Music>();
					// Replaces the initial empty list, so any songs added earlier through addItem
					// are dropped.
					this.mMusics = helper.parseJSONArray(array, new Music());
				}
				if (jsonObj.has("album_list")) {
					JSONArray array = jsonObj.optJSONArray("album_list");
					JSONHelper<Album> helper = new JSONHelper<Album>();
					this.mAlbums = helper.parseJSONArray(array, new Album());
				}
				if (jsonObj.has("artist_list")) {
					JSONArray array = jsonObj.optJSONArray("artist_list");
					JSONHelper<Artist> helper = new JSONHelper<Artist>();
					this.mArtists = helper.parseJSONArray(array, new Artist());
				}
			}
		}

	}
}
