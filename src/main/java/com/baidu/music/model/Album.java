/*
 * Models an album and its optional track list parsed from JSON. parse accepts either a response
 * that nests the album fields under albumInfo or the album object itself. The songlist array is
 * always looked up on the outer object and turned into Music items through JSONHelper.
 * calculateMemSize adds the string field lengths, four for the count and each track's own
 * estimate, so the result grows with the track list.
 */
package com.baidu.music.model;

import com.baidu.music.helper.JSONHelper;
import com.baidu.utils.CollectionUtil;

import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class Album extends BaseObject {
	public String mAlbumId;
	public String mArtistUid;
	public String mArtist;
	public String mArtistId;
	public String mTitle;
	public String mPublishTime;
	public String mPicSmall;
	public String mPicBig;
	public String mPic1000;
	public String mDescription;
	public String mPublisher;
	public int mMusicCount;
	public List<Music> mItems;

	/**
	 * Requires mItems to have been set by parse or setItems, since the field starts out null.
	 */
	public void addItem(Music music) {
		mItems.add(music);
	}

	public List<Music> getItems() {
		return mItems;
	}

	public int getTotalCount() {
		return mMusicCount;
	}

	public void setItems(List<Music> items) {
		this.mItems = items;
	}

	@Override
	public String toString() {
		return "Album [mErrorCode=" + mErrorCode + ", mErrorDescription="
				+ mErrorDescription + ", mAlbumId=" + mAlbumId + ", mArtistUid="
				+ mArtistUid + ", mArtist=" + mArtist + ", mTitle=" + mTitle
				+ ", mArtistId=" + mArtistId + ", mMusicCount=" + mMusicCount
				+ ", mDescription=" + mDescription + ", mPublishTime="
				+ mPublishTime + ", mPicSmall=" + mPicSmall + ", mPicBig="
				+ mPicBig + ", mPublisher=" + mPublisher + ", mItems=" + mItems
				+ "]";
	}

	@Override
	public long calculateMemSize() {
		// 预估字符串字段
		long sum = 0;

		sum += (null == mAlbumId) ? 0 : mAlbumId.length();
		sum += (null == mArtistUid) ? 0 : mArtistUid.length();
		sum += (null == mArtist) ? 0 : mArtist.length();
		sum += (null == mTitle) ? 0 : mTitle.length();
		sum += (null == mArtistId) ? 0 : mArtistId.length();
		sum += 4;//mMusicCount 
		sum += (null == mDescription) ? 0 : mDescription.length();
		sum += (null == mPublishTime) ? 0 : mPublishTime.length();
		sum += (null == mPicSmall) ? 0 : mPicSmall.length();
		sum += (null == mPicBig) ? 0 : mPicBig.length();
		sum += (null == mPublisher) ? 0 : mPublisher.length();
		// 预估 items
		if (!CollectionUtil.isEmpty(mItems)) {
			long totalMusicSize = 0;
			Iterator<Music> iters = mItems.iterator();
			while (iters.hasNext()) {
				Music music = iters.next();
				// Null entries in the list are skipped rather than counted.
				if (null != music) {
					totalMusicSize += music.calculateMemSize();
				}
			}
			sum += totalMusicSize;
		}

		return sum;
	}

	@Override
	protected void parse(JSONObject jsonObj) {
		// 专辑信息可能嵌套在 albumInfo 中, 否则直接取当前对象
		JSONObject valueObj = jsonObj.optJSONObject("albumInfo");
		// Falls back to the outer object when albumInfo is absent or not an object, so both
		// response shapes fill the same fields.
		if(valueObj == null){
			valueObj = jsonObj;
		}
		
		mAlbumId = valueObj.optString("album_id");
		// Surrounding whitespace is stripped from the id. A missing key yields "", which trims to
		// "".
		if (mAlbumId != null) {
			mAlbumId = mAlbumId.trim();
		}
		
		mTitle = valueObj.optString("title");
		mArtist = valueObj.optString("author");
		// optInt yields 0 when songs_total is missing or not numeric.
		mMusicCount = valueObj.optInt("songs_total");
		mPublishTime = valueObj.optString("publishtime");
		mPicSmall = valueObj.optString("pic_small");
		mPicBig = valueObj.optString("pic_big");
		mDescription = valueObj.optString("info");
		mPublisher = valueObj.optString("publishcompany");
		mArtistUid = valueObj.optString("artist_ting_uid");
		mArtistId = valueObj.optString("artist_id");
		mPic1000 = valueObj.optString("pic_s1000");
		// songlist is read from the outer jsonObj even when the album fields came from albumInfo.
		// Without that key, mItems keeps whatever value it already had.
		if(jsonObj.has("songlist")){
			JSONArray jSongArray = jsonObj.optJSONArray("songlist");
			JSONHelper<Music> jsonArrayHelper = new JSONHelper<Music>();
			setItems(jsonArrayHelper.parseJSONArray(jSongArray, new Music()));
		}
	}
}
