/*
 * Holds the VIP product data from a server reply as a list of FirmProductList entries or as a
 * plain result string; parse decides which by the error code already set on the object, and
 * calculateMemSize adds up the sizes of the parsed entries.
 */
package com.baidu.music.model;

import com.baidu.music.helper.JSONHelper;
import com.baidu.utils.CollectionUtil;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VipProduct extends BaseObject {
	private List<FirmProductList> mItems;
	private String mResult;

	private void setItems(List<FirmProductList> itemList) {
		mItems = itemList;
	}

	public List<FirmProductList> getItems() {
		return mItems;
	}

	public String getResult() {
		return mResult;
	}

	@Override
	public long calculateMemSize() {
		long size = 0;
		// Stays 0 when CollectionUtil reports the list empty; null entries inside the list add
		// nothing.
		if (!CollectionUtil.isEmpty(mItems)) {
			for (FirmProductList product : mItems) {
				if (product != null) {
					size += product.calculateMemSize();
				}
			}
		}
		return size;
	}

	@Override
	protected void parse(JSONObject obj) {
		// Only code 50000 reads "result" as an object holding a "product" array; any other code
		// stores "result" as text in mResult.
		if (getErrorCode() == 50000) {
			JSONObject infoObj;
			try {
				infoObj = obj.getJSONObject("result");
				JSONArray jsonArry = infoObj.optJSONArray("product");
				JSONHelper<FirmProductList> jsonHelper = new JSONHelper<>();
				setItems(jsonHelper.parseJSONArray(jsonArry, new FirmProductList()));
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
		} else {
			try {
				mResult = obj.getString("result");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

	}

}
