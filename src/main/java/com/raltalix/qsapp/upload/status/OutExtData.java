package com.raltalix.qsapp.upload.status;

import com.qiniu.android.http.ResponseInfo;
import com.raltalix.qsapp.upload.ifself.StroeResponse;

import org.json.JSONObject;

import java.util.Map;

/**
 * What a storage server answered to one upload.
 */
public class OutExtData {

    public int statusCode;
    public String error;
    public JSONObject qiniuRes;
    public Map hulures;

    public void onQiNiuRes(ResponseInfo info, JSONObject res) {
        if (info != null) {
            statusCode = info.statusCode;
            error = info.error;
        }
        qiniuRes = res;
    }

    public void onHuluRes(StroeResponse<Map> response) {
        if (response != null) {
            statusCode = response.code;
            error = response.getErrorMsg();
            hulures = response.data;
        }
    }
}
