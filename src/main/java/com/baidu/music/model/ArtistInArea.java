/*
 * Parses an artist directory into a top list and a map from each letter A to Z to that letter's
 * artists. parse reads the topList array, then for each letter reads the array of the same name
 * inside list, keeping only letters with at least one parsed artist.
 */
package com.baidu.music.model;

import com.baidu.music.helper.JSONHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ArtistInArea extends BaseObject {
	private List<Artist> topArtistList = new ArrayList<Artist>();

	private Map<String, ArrayList<Artist>> charArtistMap = new HashMap<String, ArrayList<Artist>>();
	private String[] firstChars = new String[] { "A", "B", "C", "D", "E", "F",
			"G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S",
			"T", "U", "V", "W", "X", "Y", "Z" };

	/**
	 * Returns 0 whatever the content, so this object adds nothing to any size estimate.
	 */
	public long calculateMemSize() {
		return 0;
	}

	protected void parse(JSONObject jsonObj) {
		if (jsonObj == null)
			return;
		if (!jsonObj.isNull("topList")) {
			JSONArray jSimilarArtistArray = jsonObj.optJSONArray("topList");
			JSONHelper<Artist> jsonArrayHelper = new JSONHelper<Artist>();
			topArtistList = jsonArrayHelper.parseJSONArray(
					jSimilarArtistArray, new Artist());
		}
		if (!jsonObj.isNull("list")) {
			JSONObject jArtistsObject = jsonObj.optJSONObject("list");
			for (int i = 0; i < firstChars.length; i++) {
				JSONArray jMusicArray = jArtistsObject.optJSONArray(firstChars[i]);
				JSONHelper<Artist> jsonArrayHelper = new JSONHelper<Artist>();
				List<Artist> arts = jsonArrayHelper.parseJSONArray(jMusicArray,
						new Artist());
				if (arts == null || arts.size() == 0)
					continue;
				// The cast requires JSONHelper to hand back an ArrayList. Letters with no array or
				// an empty one get no map entry, so callers must expect missing keys.
				charArtistMap.put(firstChars[i], (ArrayList<Artist>) arts);
			}
		}
	}

	public List<Artist> getTopArtistList() {
		return topArtistList;
	}

	public Map<String, ArrayList<Artist>> getCharArtistList() {
		return charArtistMap;

	}

}
