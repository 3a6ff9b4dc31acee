/*
 * Wraps the topics parsed from the "albumList" array together with the "total" count, which is
 * kept as text. The size estimate adds that text's length to each topic's estimate.
 */
package com.baidu.music.model;

import com.baidu.music.helper.JSONHelper;
import com.baidu.utils.CollectionUtil;
import com.baidu.utils.TextUtil;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 专辑列表
 * 
 */
public class TopicList extends BaseObject {
	/**
	 * 专辑列表
	 */
	public List<Topic> mItems;

	/**
	 * 总数
	 */
	public String mCount;

	public void addItem(Topic topic) {
		// mItems starts null, so setItems or parse must run before this.
		this.mItems.add(topic);
	}

	public List<Topic> getItems() {
		return mItems;
	}

	public int getCount() {
		// Converts the stored total text. Empty text gives 0, while non-numeric text makes
		// Integer.parseInt throw NumberFormatException.
		return (TextUtil.isEmpty(mCount)) ? 0 : Integer.parseInt(mCount);
	}

	public void setItems(List<Topic> topicList) {
		this.mItems = topicList;
	}

	@Override
	public String toString() {
		return "TopicList [mErrorCode=" + mErrorCode + ", mErrorDescription=" + mErrorDescription + ", mTotalCount="
				+ mCount + ", mItems=" + mItems + "]";
	}

	@Override
	public long calculateMemSize() {
		long size = 0;

		size += (mCount == null) ? 0 : mCount.length();

		if (!CollectionUtil.isEmpty(mItems)) {
			for (Topic topic : mItems) {
				if (null == topic)
					continue;
				size += topic.calculateMemSize();
			}
		}

		return size;
	}

	@Override
	protected void parse(JSONObject jsonObj) {
		JSONArray albumArray = jsonObj.optJSONArray("albumList");
		JSONHelper<Topic> tempHelper = new JSONHelper<Topic>();
		setItems(tempHelper.parseJSONArray(albumArray, new Topic()));
		// optString stores an empty string when "total" is missing, which getCount turns into 0.
		this.mCount = jsonObj.optString("total");
	}
}
