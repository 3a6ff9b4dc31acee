/*
 * Holds one chart description's id, content and type as strings read from JSON. Its size estimate
 * is their combined length, e.g. id "1", content "abc" and type "x" give 5.
 */
package com.baidu.music.model;

import org.json.JSONObject;

/**
 * 排行榜说明
 * 
 */
public class TopListDescription extends BaseObject {

	/**
	 * 排行榜id
	 */
	public String id;
	/**
	 * 说明
	 */
	public String content;
	public String type;

	@Override
	public String toString() {
		return "TopListDescription [id=" + id + ", content=" + content + ", type=" + type + "]";
	}

	@Override
	public long calculateMemSize() {
		long size = 0;

		size += (id == null) ? 0 : id.length();
		size += (content == null) ? 0 : content.length();
		size += (type == null) ? 0 : type.length();

		return size;
	}

	@Override
	protected void parse(JSONObject jsonObj) {
		this.id = jsonObj.optString("id");
		this.content = jsonObj.optString("content");
		this.type = jsonObj.optString("type");
	}
}
