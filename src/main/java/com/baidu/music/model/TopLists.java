/*
 * Wraps the charts parsed from the "bill_list" array. Its size estimate is the sum of each
 * non-null chart's estimate.
 */
package com.baidu.music.model;

import com.baidu.music.helper.JSONHelper;
import com.baidu.utils.CollectionUtil;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 排行榜列表
 * 
 */
public class TopLists extends BaseObject {

	/**
	 * 排行榜列表
	 */
	public List<TopList> mItems;

	public void setItems(List<TopList> topListList) {
		this.mItems = topListList;
	}

	public void addItem(TopList topList) {
		// Silently drops the item while mItems is null, which is its state until setItems or parse
		// runs.
		if (this.mItems != null)
			this.mItems.add(topList);
	}

	public List<TopList> getItems() {
		return mItems;
	}

	@Override
	public String toString() {
		return "TopLists [mErrorCode=" + mErrorCode + ", mErrorDescription=" + mErrorDescription + ", mItems=" + mItems
				+ "]";
	}

	@Override
	public long calculateMemSize() {
		long size = 0;

		if (!CollectionUtil.isEmpty(mItems)) {
			for (TopList topList : mItems) {
				if (null == topList)
					continue;
				size += topList.calculateMemSize();
			}
		}

		return size;
	}

	@Override
	protected void parse(JSONObject jsonObj) {
		JSONArray topListArray = jsonObj.optJSONArray("bill_list");
		JSONHelper<TopList> topListHelper = new JSONHelper<TopList>();
		// Replaces any existing list, including items added through addItem. A missing "bill_list"
		// key passes null to the helper.
		setItems(topListHelper.parseJSONArray(topListArray, new TopList()));
	}
}
