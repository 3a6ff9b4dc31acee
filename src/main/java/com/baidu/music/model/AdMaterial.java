/*
 * Wraps an ad response: parse reads error_code and, only when it equals "22000", turns the result
 * array into a list of AdData through JSONHelper. Any other code sets the result and the list to
 * null.
 */
package com.baidu.music.model;

import com.baidu.music.helper.JSONHelper;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AdMaterial extends BaseObject{
    public String mErrorCode;
    public String mResult;
    public List<AdData> mAdDataList;
    
    @Override
    public String toString() {
        return "AdMaterial [mErrorCode=" + mErrorCode + ", mResult="
                + mResult + "]";
    }
    
    @Override
    public long calculateMemSize() {
        long sum = 0;
        sum += (null == mErrorCode) ? 0 : mErrorCode.length();
        sum += (null == mResult) ? 0 : mResult.length();
        return sum;
    }
    
    @Override
    protected void parse(JSONObject jsonObj) {
        mErrorCode = jsonObj.optString("error_code");
        if (mErrorCode.equals("22000")) {
            // mResult keeps the result value as text, so for an array it holds that array's JSON
            // string; the next line reads the same key as a JSONArray.
            mResult = jsonObj.optString("result");
            JSONArray jArray = jsonObj.optJSONArray("result");
            
            JSONHelper<AdData> jsonArrayHelper = new JSONHelper<AdData>();
            mAdDataList = jsonArrayHelper.parseJSONArray(jArray, new AdData());
        } else {
            mResult = null;
            mAdDataList = null;
        }
    }
    
    public List<AdData> getAdDataList () {
        return mAdDataList != null ? mAdDataList : null;
    }

}
