/*
 * Holds one chart entry's bill id, name, in_cata and is_artist values, each read from JSON as a
 * string. Its size estimate is the sum of their lengths.
 */
package com.baidu.music.model;

import org.json.JSONObject;

/**
 * 排行榜
 */
public class TopList extends BaseObject {
	/**
	 * 排行榜ID
	 */
	public String mBillId;

	/**
	 * 排行榜名称
	 */
	public String mName;
	public String mInCata;
	public String mIsArtist;

	@Override
	public String toString() {
		return "TopList [mErrorCode=" + mErrorCode + ", mErrorDescription=" + mErrorDescription + ", mBillId="
				+ mBillId + ", mName=" + mName + ", mInCata=" + mInCata + ", mIsArtist=" + mIsArtist + "]";
	}

	@Override
	public long calculateMemSize() {
		long size = 0;

		size += (mBillId == null) ? 0 : mBillId.length();
		size += (mName == null) ? 0 : mName.length();
		size += (mInCata == null) ? 0 : mInCata.length();
		size += (mIsArtist == null) ? 0 : mIsArtist.length();

		return size;
	}

	@Override
	protected void parse(JSONObject jsonObj) {
		// optString stores an empty string for a missing key, so each field is non-null after
		// parse and adds 0 to the size.
		this.mBillId = jsonObj.optString("bill_id");
		this.mName = jsonObj.optString("name");
		this.mInCata = jsonObj.optString("in_cata");
		this.mIsArtist = jsonObj.optString("is_artist");
	}
}
