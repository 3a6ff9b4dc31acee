/*
 * Holds one song tagged with a scene, read from a flat JSON object. calculateMemSize counts 8 for
 * songId plus the three strings' lengths.
 */
package com.baidu.music.model;

import org.json.JSONObject;

public class SceneSong extends BaseObject {

	public long songId;
	
	public String songTitle;
	
	public String singer;
	
	public String scene;
	
	public long id;

	@Override
	public String toString() {
		return "SceneSong [songid=" + songId + ", songTitle=" + songTitle
				+ ", singer=" + singer + ", scene=" + scene + "]";
	}
	
	@Override
    public long calculateMemSize() {
        long retCount = 0;
        retCount += 8;
        retCount += songTitle == null ? 0 : songTitle.length();
        retCount += singer == null ? 0 : singer.length();
        retCount += scene == null ? 0 : scene.length();
        return retCount;
    }

	@Override
	protected void parse(JSONObject jsonObj) {

		// Read with optLong, so a missing songid gives 0.
		songId = jsonObj.optLong("songid");
		songTitle = jsonObj.optString("song");
		singer = jsonObj.optString("singer");
		// Braces and double quotes are stripped from the attrs text, so an attrs value of
		// {"a":"b"} becomes a:b.
		scene = jsonObj.optString("attrs").replace("{", "").replace("}", "").replace("\"", "");

	}

}
