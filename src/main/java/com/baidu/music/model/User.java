/*
 * Parses a user profile in one of two forms. One is a full record under "result" with name,
 * portrait, avatars, VIP period and numeric counters; the other is a flat object holding only uid
 * and name. Numeric fields arrive as strings and are converted, with empty text becoming 0. The
 * portrait is stored as a full address built from a fixed prefix. The size estimate counts each
 * int field as 4 and adds the lengths of the string fields.
 */
package com.baidu.music.model;

import com.baidu.utils.TextUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户信息
 * 
 */
public class User extends BaseObject {
	/**
	 * Prefix joined to the raw "portrait" value to form the stored portrait address.
	 */
	private static final String imagePre = "http://tb.himg.baidu.com/sys/portraitn/item/";

	private String uid;
	private String name;
	private String portrait;
	private String avatarBig;
	private String avatarSmall;
	private int songCollectNum;
	private int spaceTotal;
	private int spaceUsed;
	private int userGedanNum;

	private String vipStartTime;
	private String vipEndTime;

	private int level;

	private int userId;

	@Override
	public long calculateMemSize() {
		long size = 0;

		// int
		size += 4;
		size += 4;
		size += 4;
		size += 4;
		size += 4;
		// String
		size += (uid == null) ? 0 : uid.length();
		size += (name == null) ? 0 : name.length();
		size += (portrait == null) ? 0 : portrait.length();
		size += (avatarBig == null) ? 0 : avatarBig.length();
		size += (avatarSmall == null) ? 0 : avatarSmall.length();
		size += (vipStartTime == null) ? 0 : vipStartTime.length();
		size += (vipEndTime == null) ? 0 : vipEndTime.length();

		// int
		size += 4;

		return size;
	}

	@Override
	protected void parse(JSONObject jsonObj) {
		try {
			if (jsonObj.has("result")) {// 当类型为会员信息的时候
				JSONObject jsonObject = jsonObj.getJSONObject("result");
				this.uid = jsonObject.optString("uid");
				if (jsonObject.has("uname"))
					this.name = jsonObject.optString("uname");

				// Checked after "uname", so "username" wins when both keys are present.
				if (jsonObject.has("username"))
					this.name = jsonObject.optString("username");

				// The prefix is always added, so a missing "portrait" key still leaves the bare
				// prefix rather than an empty string.
				this.portrait = imagePre + jsonObject.optString("portrait");
				this.avatarBig = jsonObject.optString("avatar_big");
				this.avatarSmall = jsonObject.optString("avatar_small");
				this.vipStartTime = jsonObject.optString("vip_start_time");
				this.vipEndTime = jsonObject.optString("vip_end_time");

				// Falls back to "start_time" and "end_time" when the vip_ keys are missing or
				// empty.
				if (TextUtil.isEmpty(vipStartTime))
					this.vipStartTime = jsonObject.optString("start_time");

				if (TextUtil.isEmpty(vipEndTime))
					this.vipEndTime = jsonObject.optString("end_time");

				String songCollectNumS = jsonObject.optString("song_collect_num");
				// Integer.parseInt throws NumberFormatException on non-numeric text. Only
				// JSONException is caught below, so such a value propagates out of parse.
				this.songCollectNum = TextUtil.isEmpty(songCollectNumS) ? 0 : Integer.parseInt(songCollectNumS);

				String spaceTotalS = jsonObject.optString("space_total");
				this.spaceTotal = TextUtil.isEmpty(spaceTotalS) ? 0 : Integer.parseInt(spaceTotalS);

				String userGedanNumS = jsonObject.optString("user_gedan_num");
				this.userGedanNum = TextUtil.isEmpty(userGedanNumS) ? 0 : Integer.parseInt(userGedanNumS);

				String levelS = jsonObject.optString("level");
				this.level = TextUtil.isEmpty(levelS) ? 0 : Integer.parseInt(levelS);

				String spaceUsedS = jsonObject.optString("space_used");
				this.spaceUsed = TextUtil.isEmpty(spaceUsedS) ? 0 : Integer.parseInt(spaceUsedS);

				String userIdS = jsonObject.optString("userid");
				this.userId = TextUtil.isEmpty(userIdS) ? 0 : Integer.parseInt(userIdS);
			} else {
				this.uid = jsonObj.optString("uid");
				if (jsonObj.has("uname"))
					this.name = jsonObj.optString("uname");

				if (jsonObj.has("username"))
					this.name = jsonObj.optString("username");
			}
		} catch (JSONException e) {
			// getJSONObject above is the only call here that throws JSONException, e.g. when
			// "result" is present but is not an object.
			e.printStackTrace();
		}
	}

	@Override
	public String toString() {
		return "User [mErrorCode=" + mErrorCode + ", mErrorDescription=" + mErrorDescription + ", uid=" + uid
				+ ", name=" + name + ", portrait=" + portrait + ", avatarBig=" + avatarBig + ", avatarSmall="
				+ avatarSmall + ", vipStartTime=" + vipStartTime + ", vipEndTime=" + vipEndTime + ", level=" + level
				+ ", userId=" + userId + ", userGedanNum=" + userGedanNum + "]";
	}

	public String getUid() {
		return uid;
	}

	public String getName() {
		return name;
	}

	public String getPortrait() {
		return portrait;
	}

	public String getAvatarBig() {
		return avatarBig;
	}

	public String getAvatarSmall() {
		return avatarSmall;
	}

	public int getSongCollectNum() {
		return songCollectNum;
	}

	public int getSpaceTotal() {
		return spaceTotal;
	}

	public int getSpaceUsed() {
		return spaceUsed;
	}

	public int getUserGedanNum() {
		return userGedanNum;
	}

	public String getVipStartTime() {
		return vipStartTime;
	}

	public String getVipEndTime() {
		return vipEndTime;
	}

	public int getLevel() {
		return level;
	}

	public int getUserIdCode() {
		return this.userId;
	}
}
