/*
 * Reads a single avatar image from a response's photolist array, taking only the first entry's
 * picture url, author and pixel size as strings.
 */
package com.baidu.music.model;

import org.json.JSONArray;
import org.json.JSONObject;

public class Avatar extends BaseObject {

	public String mUrl;
	public String mAuthor;
	public String mHeight;
	public String mWidth;

	@Override
	public String toString() {
		return "Avatar [mErrorCode=" + mErrorCode + ", mErrorDescription="
				+ mErrorDescription + ", mUrl=" + mUrl + ", mAuthor="
				+ mAuthor + ", mHeight=" + mHeight + ", mWidth=" + mWidth + "]";
	}

	@Override
	public long calculateMemSize() {
		long sum = 0;
		sum += (null == mUrl) ? 0 : mUrl.length();
		sum += (null == mAuthor) ? 0 : mAuthor.length();
		sum += (null == mHeight) ? 0 : mHeight.length();
		sum += (null == mWidth) ? 0 : mWidth.length();
		return sum;
	}

	@Override
	protected void parse(JSONObject jsonObj) {
		JSONArray jArray = jsonObj.optJSONArray("photolist");
		// With no photolist array, or a first element that is not an object, all four fields stay
		// null. Entries after the first are ignored.
		if (jArray != null) {
			JSONObject jImage = jArray.optJSONObject(0);
			if (jImage != null) {
				mAuthor = jImage.optString("author");
				mUrl = jImage.optString("pic");
				mWidth = jImage.optString("sizew");
				mHeight = jImage.optString("sizeh");
			}
		}
	}
}
