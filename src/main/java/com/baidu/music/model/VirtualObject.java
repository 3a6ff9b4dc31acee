/*
 * Copies four fields out of the "result" object of a server reply; objects without "result" are
 * left unchanged.
 */
package com.baidu.music.model;

import org.json.JSONObject;

public class VirtualObject extends BaseObject {
	public int isFavSong;
	public String songListId;
	public String orderInfo;
	public String failSongId;
	public String id;
	@Override
	public long calculateMemSize() {
		return 0;
	}

	@Override
	protected void parse(JSONObject obj) {
		if (obj != null) {
			if (obj.has("result")) {
				JSONObject infoObj;
				try {
					infoObj = obj.optJSONObject("result");
					// isFavSong takes the reply's "id" value, and 0 when that key is absent.
					isFavSong = infoObj.optInt("id");
					songListId = infoObj.optString("listId");
					orderInfo = infoObj.optString("orderInfo");
					failSongId = infoObj.optString("fail_song_id");
				} catch (NullPointerException e) {
					e.printStackTrace();
				}

			}
		}
	}
}
