/*
 * Reads one VIP product from a bare product object, from one under result, or from one under
 * result.product, and lists its month and price details as Product items. Its size is the summed
 * string lengths plus each product's size.
 */
package com.baidu.music.model;

import com.baidu.music.helper.JSONHelper;
import com.baidu.utils.CollectionUtil;

import java.util.List;

import org.json.JSONObject;

/**
 * A VIP product the user may buy (user/buyvipcheck, and each product of user/userProduct): its
 * name, type and description and the month/price details.
 */
public class FirmProductList extends BaseObject {
    public String mName;
    public String mType;
    public String mDesc;
    public List<Product> mProducts;

    @Override
    public String toString() {
        return "FirmProductList [mErrorCode=" + mErrorCode + ", mName=" + mName + ", mType=" + mType
                + ", mProducts=" + mProducts + "]";
    }

    @Override
    public long calculateMemSize() {
        long size = 0;
        size += mName == null ? 0 : mName.length();
        size += mType == null ? 0 : mType.length();
        size += mDesc == null ? 0 : mDesc.length();
        if (!CollectionUtil.isEmpty(mProducts)) {
            for (Product product : mProducts) {
                size += product == null ? 0 : product.calculateMemSize();
            }
        }
        return size;
    }

    @Override
    protected void parse(JSONObject jsonObj) {
        // Unwraps in two steps, so {"result":{"product":{...}}}, {"result":{...}} and a bare
        // object all reach the same fields.
        if (jsonObj.optJSONObject("result") != null) {
            jsonObj = jsonObj.optJSONObject("result");
        }
        if (jsonObj.optJSONObject("product") != null) {
            jsonObj = jsonObj.optJSONObject("product");
        }
        mName = jsonObj.optString("name");
        mType = jsonObj.optString("type");
        mDesc = jsonObj.optString("desc");
        // The template is filled with the parent's name, type and desc before parseJSONArray runs
        // with it over the detail array.
        Product template = new Product();
        template.name = mName;
        template.type = mType;
        template.desc = mDesc;
        mProducts = new JSONHelper<Product>().parseJSONArray(jsonObj.optJSONArray("detail"), template);
    }
}
