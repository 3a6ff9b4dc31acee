/*
 * Wraps the chart descriptions parsed from the "desc" array. Its size estimate is the sum of each
 * non-null description's estimate.
 */
package com.baidu.music.model;

import com.baidu.music.helper.JSONHelper;
import com.baidu.utils.CollectionUtil;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 排行榜说明列表
 * 
 */
public class TopListDescriptionList extends BaseObject {

	/**
	 * 排行榜说明列表
	 */
	public List<TopListDescription> mItems;

	public void setItems(List<TopListDescription> items) {
		this.mItems = items;
	}

	/**
	 * mItems starts null, so setItems or parse must run before this.
	 */
	public void addItem(TopListDescription topList) {
		this.mItems.add(topList);
	}

	public List<TopListDescription> getItems() {
		return mItems;
	}

	@Override
	public String toString() {
		return "TopListDescriptionList [mItems=" + mItems + "]";
	}

	@Override
	public long calculateMemSize() {
		long size = 0;

		if (!CollectionUtil.isEmpty(mItems)) {
			for (TopListDescription topListDescription : mItems) {
				if (null == topListDescription)
					continue;
				size += topListDescription.calculateMemSize();
			}
		}

		return size;
	}

	@Override
	protected void parse(JSONObject jsonObj) {
		JSONArray array = jsonObj.optJSONArray("desc");
		JSONHelper<TopListDescription> helper = new JSONHelper<TopListDescription>();
		// The whole list is replaced. A missing "desc" key passes null to the helper.
		setItems(helper.parseJSONArray(array, new TopListDescription()));
	}
}
