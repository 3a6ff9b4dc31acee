/*
 * Parses a radio channel response into a status, a channel name, a short name and a song list. The
 * size estimate adds those string lengths to each song's estimate. The response's "result" may be
 * either an object holding the channel fields and songs, or a bare song array. parse tries the
 * object form first and falls back to the array.
 */
package com.baidu.music.model;

import com.baidu.music.helper.JSONHelper;
import com.baidu.utils.CollectionUtil;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ServRadio extends BaseObject {

	/**
	 * 状态
	 */
	public String getStatus() {
		return mStatus;
	}

	public void setStatus(String status) {
		this.mStatus = status;
	}

	private String mStatus;
	/**
	 * 电台名称
	 */
	private String mChName;

	public String getCh_name() {
		return mChName;
	}

	public void setCh_name(String ch_name) {
		this.mChName = ch_name;
	}

	private String mChSname;

	public String getCh_sname() {
		return mChSname;
	}

	public void setCh_sname(String ch_sname) {
		this.mChSname = ch_sname;
	}

	/**
	 * 歌曲列表
	 */
	private List<Music> mItems;

	public List<Music> getItems() {
		return mItems;
	}

	public void setItems(List<Music> songs) {
		this.mItems = songs;
	}

	@Override
	public String toString() {
		return "MusicList [mErrorCode=" + mErrorCode + ", mErrorDescription=" + mErrorDescription + ", mStatus="
				+ mStatus + ", mChName=" + mChName + ", mChSname=" + mChSname + ", mItems=" + mItems + "]";
	}

	@Override
	public long calculateMemSize() {
		long size = 0;

		size += (mStatus == null) ? 0 : mStatus.length();
		size += (mChName == null) ? 0 : mChName.length();
		size += (mChSname == null) ? 0 : mChSname.length();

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
		try {
			// getJSONObject throws JSONException when "result" is missing or is not an object,
			// which sends control to the array fallback in the catch block.
			JSONObject jsonObject = jsonObj.getJSONObject("result");
			this.setStatus(jsonObject.optString("status"));
			this.setCh_name(jsonObject.optString("ch_name"));
			this.setCh_sname(jsonObject.optString("ch_sname"));

			JSONArray songArray = jsonObject.optJSONArray("songinfo");
			if (songArray != null) {
				this.setItems(new JSONHelper<Music>().parseJSONArray(songArray, new Music()));
			}
			// When both the "songinfo" and "list" arrays exist, this second call wins and the
			// first list is discarded.
			songArray = jsonObject.optJSONArray("list");
			if (songArray != null) {
				this.setItems(new JSONHelper<Music>().parseJSONArray(songArray, new Music()));
			}
		} catch (JSONException e) {
			e.printStackTrace();
			// "result" 不是对象时按歌曲数组解析
			JSONArray songArray = jsonObj.optJSONArray("result");
			// If "result" is missing as well, mItems keeps its prior value, which is null on a
			// fresh object.
			if (songArray != null) {
				this.setItems(new JSONHelper<Music>().parseJSONArray(songArray, new Music()));
			}
		}
	}
}
