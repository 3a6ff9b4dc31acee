/*
 * Holds one topic's name, pictures, creation time, description, code and song list, all parsed
 * from a single JSON object. The size estimate adds the string lengths to each song's estimate.
 * The song list comes from the "list" array and replaces whatever was set before; addMusic relies
 * on that list already existing.
 */
package com.baidu.music.model;

import com.baidu.music.helper.JSONHelper;
import com.baidu.utils.CollectionUtil;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 单个专辑详细信息
 * 
 */
public class Topic extends BaseObject {

	/**
	 * 专辑名
	 */
	public String mName;
	/**
	 * 关联歌曲列表
	 */
	public List<Music> mItems;
	/**
	 * 专辑图片
	 */
	public String mPicture;

	/**
	 * 专辑创建时间
	 */
	public String mCreateTime;

	/**
	 * 专辑描述
	 */
	public String mDescription;

	public String mCode;

	public String mPicSmall;

	public String mPic640;

	/**
	 * mItems starts null, so setItems or parse must run before this.
	 */
	public void addMusic(Music music) {
		this.mItems.add(music);
	}

	public List<Music> getMusicList() {
		return mItems;
	}

	public void setItems(List<Music> musicList) {
		this.mItems = musicList;
	}

	@Override
	public String toString() {
		return "Topic [mErrorCode=" + mErrorCode + ", mErrorDescription=" + mErrorDescription + ", mAlbumName="
				+ mName + ", mAlbumPic=" + mPicture + ", mDesc=" + mDescription + ", mCreateTime=" + mCreateTime
				+ ", mCode=" + mCode + ", mSongItems=" + mItems + "]";
	}

	@Override
	public long calculateMemSize() {
		long size = 0;

		// mPicSmall and mPic640 are not part of this estimate.
		size += (mName == null) ? 0 : mName.length();
		size += (mPicture == null) ? 0 : mPicture.length();
		size += (mDescription == null) ? 0 : mDescription.length();
		size += (mCreateTime == null) ? 0 : mCreateTime.length();
		size += (mCode == null) ? 0 : mCode.length();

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
		// The key styles differ, camel-case createTime next to pic_qq and pic_s640, so each name
		// must match the response exactly.
		this.mCreateTime = jsonObj.optString("createTime");
		this.mName = jsonObj.optString("name");
		this.mPicture = jsonObj.optString("pic");
		this.mCode = jsonObj.optString("code");
		this.mDescription = jsonObj.optString("desc");
		this.mPicSmall = jsonObj.optString("pic_qq");
		this.mPic640 = jsonObj.optString("pic_s640");

		JSONArray musicArray = jsonObj.optJSONArray("list");
		JSONHelper<Music> musicHelper = new JSONHelper<Music>();
		// A missing "list" key passes null to the helper, and its result replaces the list whole.
		setItems(musicHelper.parseJSONArray(musicArray, new Music()));
	}
}
