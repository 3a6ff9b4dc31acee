/*
 * Parses a page of albums: a total count from nums or albumnums, and an album array that may sit
 * under several keys or nesting levels, with each element becoming an Album through JSONHelper.
 * When the count is missing or not positive, the parsed list size is used instead.
 */
package com.baidu.music.model;

import com.baidu.music.helper.JSONHelper;
import com.baidu.utils.CollectionUtil;
import com.baidu.utils.TextUtil;

import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AlbumList extends BaseObject {
	private int mCount;
	private List<Album> mItems;

	public void addItem(Album album) {
		mItems.add(album);
	}

	public List<Album> getItems() {
		return mItems;
	}

	public int getCount() {
		return mCount;
	}

	public void setCount(int mCount) {
		this.mCount = mCount;
	}

	public void setItems(List<Album> items) {
		mItems = items;
	}

	@Override
	public String toString() {
		return "AlbumList [mErrorCode=" + mErrorCode + ", mErrorDescription="
				+ mErrorDescription + ", mCount=" + mCount + ", mItems="
				+ mItems + "]";
	}

	@Override
	public long calculateMemSize() {
		long sum = 0;
		sum += 4;
		if (!CollectionUtil.isEmpty(mItems)) {
			Iterator<Album> iters = mItems.iterator();
			while (iters.hasNext()) {
				Album album = iters.next();
				if (null != album) {
					sum += album.calculateMemSize();
				}
			}
		}
		return sum;
	}

	@Override
	protected void parse(JSONObject jsonObj) {
		String cnt = jsonObj.optString("nums");
		if(TextUtil.isEmpty(cnt)){
			cnt = jsonObj.optString("albumnums");
		}
		// Integer.parseInt throws NumberFormatException when the count string is not numeric.
		int num = TextUtil.isEmpty(cnt) ? 0 : Integer.parseInt(cnt);
		setCount(num);
		
		JSONArray listArray = jsonObj.optJSONArray("albumList");		
		if(listArray == null){
			listArray = jsonObj.optJSONArray("albumlist");	
		}
		// Only when neither albumList nor albumlist is an array does it step down through
		// plaze_album_list, then RM, then album_list, each only if present, and read list from the
		// innermost object reached; for example {plaze_album_list:{RM:{album_list:{list:[...]}}}}
		// reaches the inner list.
		if(listArray == null){
			// 列表可能嵌套在 plaze_album_list / RM / album_list 中
			if (jsonObj.has("plaze_album_list")) {
				jsonObj = jsonObj.optJSONObject("plaze_album_list");
			}
			if (jsonObj.has("RM")) {
				jsonObj = jsonObj.optJSONObject("RM");
			}
			if (jsonObj.has("album_list")) {
				jsonObj = jsonObj.optJSONObject("album_list");
			}
			listArray = jsonObj.optJSONArray("list");
		}
		
		JSONHelper<Album> jsonArrayHelper = new JSONHelper<Album>();
		List<Album> albumList = jsonArrayHelper.parseJSONArray(listArray, new Album());
		setItems(albumList);
		// For example, nums "0" with three parsed albums gives a count of 3.
		if(getCount() <= 0 && albumList != null){
			setCount(albumList.size());
		}
	}
}
