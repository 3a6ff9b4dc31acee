/*
 * Parses a page of artists: the total is kept as the nums string, and the artist array becomes
 * Artist items through JSONHelper. getTotalCount converts that string when it is called.
 */
package com.baidu.music.model;

import com.baidu.music.helper.JSONHelper;
import com.baidu.utils.CollectionUtil;
import com.baidu.utils.TextUtil;

import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ArtistList extends BaseObject {
	public String mNum;
	public List<Artist> mItems;

	public void addItem(Artist artist) {
		mItems.add(artist);
	}

	public List<Artist> getItems() {
		return mItems;
	}

	/**
	 * Returns 0 for an empty or missing count. When nums is not an integer, the
	 * NumberFormatException is printed and count keeps its starting value of 0.
	 */
	public int getTotalCount() {
		int count = 0;
		if (TextUtil.isEmpty(mNum)) {
			return 0;
		}
		try {
			count = Integer.parseInt(mNum);
		} catch (NumberFormatException ex) {
			ex.printStackTrace();
		}
		return count;
	}

	public void setItems(List<Artist> items) {
		mItems = items;
	}

	@Override
	public String toString() {
		return "ArtistList [mErrorCode=" + mErrorCode + ", mErrorDescription="
				+ mErrorDescription + ", mNum=" + mNum + ", mItems=" + mItems
				+ "]";
	}

	@Override
	public long calculateMemSize() {
		long sum = 0;
		// Four is added for the count whether or not mItems is empty.
		sum += 4;
		if (!CollectionUtil.isEmpty(mItems)) {
			Iterator<Artist> iters = mItems.iterator();
			while (iters.hasNext()) {
				Artist artist = iters.next();
				if (null != artist) {
					sum += artist.calculateMemSize();
				}
			}
		}
		return sum;
	}

	@Override
	protected void parse(JSONObject jsonObj) {
		mNum = jsonObj.optString("nums");

		JSONArray listArray = jsonObj.optJSONArray("artist");
		JSONHelper<Artist> jsonArrayHelper = new JSONHelper<Artist>();
		setItems(jsonArrayHelper.parseJSONArray(listArray, new Artist()));
	}
}
