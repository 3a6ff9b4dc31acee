/*
 * Holds an artist profile read from a flat JSON object. Every field, counts, height and weight
 * included, is stored as the raw optString text, so a missing key gives an empty string. The large
 * picture prefers pic_s1000 and falls back to avatar_s1000. calculateMemSize sums the character
 * lengths of the string fields as a size estimate.
 */
package com.baidu.music.model;

import android.text.TextUtils;

import org.json.JSONObject;

public class Artist extends BaseObject {
	public String mName;
	public String mUid;
	public String mArea;
	public String mCountry;
	public String mArtistId;
	public String mAvatarBig;
	public String mAvatarMiddle;
	public String mAvatarSmall;
	public String mAvatarMini;
	public String mCompany;
	/**
	 * Album and song counts stay strings, so callers must parse them before doing arithmetic.
	 */
	public String mAlbumCount;
	public String mMusicCount;
	public String mBirthday;
	public String mConstellation;
	public String mIntro;
	public String mHeight;
	public String mWeight;
	public String mBloodType;
	public String mPic1000;

	@Override
	public String toString() {
		return "Artist [mErrorCode=" + mErrorCode + ", mErrorDescription="
				+ mErrorDescription + ", mUid=" + mUid + ", mName=" + mName
				+ ", mArea=" + mArea + ", mCountry=" + mCountry
				+ ", mAvatarBig=" + mAvatarBig + ", mAvatarMiddle="
				+ mAvatarMiddle + ", mAvatarSmall=" + mAvatarSmall
				+ ", mAvatarMini=" + mAvatarMini + ", mCompany=" + mCompany
				+ ", mAlbumCount=" + mAlbumCount + ", mMusicCount="
				+ mMusicCount + ", mBirth=" + mBirthday + ", mConstellation="
				+ mConstellation + ", mIntro=" + mIntro + ", mHeight="
				+ mHeight + ", mWeight=" + mWeight + ", mBloodType="
				+ mBloodType + ", mArtistId=" + mArtistId + "]";
	}

	@Override
	public long calculateMemSize() {
		// Each non-null field adds its character count; for example, an artist with only mName
		// "Adele" set and every other field null gives 5.
		long sum = 0;
		sum += (null == mUid) ? 0 : mUid.length();
		sum += (null == mName) ? 0 : mName.length();
		sum += (null == mArea) ? 0 : mArea.length();
		sum += (null == mCountry) ? 0 : mCountry.length();
		sum += (null == mArtistId) ? 0 : mArtistId.length();
		sum += (null == mAvatarBig) ? 0 : mAvatarBig.length();
		sum += (null == mAvatarMiddle) ? 0 : mAvatarMiddle.length();
		sum += (null == mAvatarSmall) ? 0 : mAvatarSmall.length();
		sum += (null == mAvatarMini) ? 0 : mAvatarMini.length();
		sum += (null == mCompany) ? 0 : mCompany.length();
		sum += (null == mAlbumCount) ? 0 : mAlbumCount.length();
		sum += (null == mMusicCount) ? 0 : mMusicCount.length();
		sum += (null == mBirthday) ? 0 : mBirthday.length();
		sum += (null == mPic1000) ? 0 : mPic1000.length();
		sum += (null == mConstellation) ? 0 : mConstellation.length();
		sum += (null == mIntro) ? 0 : mIntro.length();
		sum += (null == mHeight) ? 0 : mHeight.length();
		sum += (null == mWeight) ? 0 : mWeight.length();
		sum += (null == mBloodType) ? 0 : mBloodType.length();
		return sum;
	}

	@Override
	protected void parse(JSONObject jsonObj) {
		// Keys map to fields by the server's naming, for example ting_uid to mUid, stature to
		// mHeight and birth to mBirthday.
		mUid = jsonObj.optString("ting_uid");
		mName = jsonObj.optString("name");
		mMusicCount = jsonObj.optString("songs_total");
		mAlbumCount = jsonObj.optString("albums_total");
		mAvatarBig = jsonObj.optString("avatar_big");
		mAvatarMiddle = jsonObj.optString("avatar_middle");
		mAvatarSmall = jsonObj.optString("avatar_small");
		mAvatarMini = jsonObj.optString("avatar_mini");
		mArtistId = jsonObj.optString("artist_id");
		mArea = jsonObj.optString("area");
		mCountry = jsonObj.optString("country");
		mCompany = jsonObj.optString("company");
		mAlbumCount = jsonObj.optString("albums_total");
		mConstellation = jsonObj.optString("constellation");
		mBirthday = jsonObj.optString("birth");
		mIntro = jsonObj.optString("intro");
		mHeight = jsonObj.optString("stature");
		mWeight = jsonObj.optString("weight");
		mBloodType = jsonObj.optString("bloodtype");
		mPic1000 = jsonObj.optString("pic_s1000"); 
		// TextUtils.isEmpty treats both null and "" as empty, so a missing or blank pic_s1000
		// falls through to avatar_s1000. If both keys are missing, mPic1000 ends up "".
		if(TextUtils.isEmpty(mPic1000)){
			mPic1000 = jsonObj.optString("avatar_s1000");
		}
	}
}
