/*
 * Gathers the answer of either storage back end into one shape: onQiNiuRes reads a Qiniu upload
 * result, onHuluRes a StroeResponse, and each tries to fill result so callers check
 * result.isSucceed whatever the server. Fields of the other back end stay at their defaults.
 */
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
    /** The app server's answer passed back through the storage callback, when there is one. */
    public Result result;

    /**
     * errno 0 is success; errmsg is shown to the user otherwise.
     */
    public static class Result {
        public int errno = -1;
        public String errmsg;

        public boolean isSucceed() {
            return errno == 0;
        }

        public String getDisplayErrorMsg() {
            return errmsg;
        }
    }

    public void onQiNiuRes(ResponseInfo info, JSONObject res) {
        if (info != null) {
            statusCode = info.statusCode;
            error = info.error;
        }
        qiniuRes = res;
        // An errno in the JSON wins over the HTTP outcome, e.g. HTTP 200 with errno 3 is a
        // failure; without errno an OK response counts as errno 0, and otherwise result keeps its
        // earlier value.
        if (res != null && res.has("errno")) {
            result = new Result();
            result.errno = res.optInt("errno", -1);
            result.errmsg = res.optString("errmsg", null);
        } else if (info != null && info.isOK()) {
            result = new Result();
            result.errno = 0;
        }
    }

    public void onHuluRes(StroeResponse<Map> response) {
        if (response != null) {
            statusCode = response.code;
            error = response.getErrorMsg();
            hulures = response.data;
            result = new Result();
            Object errno = response.data == null ? null : response.data.get("errno");
            if (errno != null) {
                try {
                    // A value that does not parse as an integer falls back to -1, a failure.
                    result.errno = Integer.parseInt(String.valueOf(errno));
                } catch (NumberFormatException e) {
                    result.errno = -1;
                }
                Object msg = response.data.get("errmsg");
                result.errmsg = msg == null ? response.getErrorMsg() : String.valueOf(msg);
            } else {
                // Without errno in data the store's code decides: 0 and 614 both mean success, any
                // other code becomes errno, e.g. 401 gives errno 401.
                result.errno = response.isOk() || response.isExists() ? 0 : response.code;
                result.errmsg = response.getErrorMsg();
            }
        }
    }
}
