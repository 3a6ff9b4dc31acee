package com.baidu.music.model;

import com.baidu.music.net.HttpHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base of every SDK data object. parse(String) reads the server's error_code and error message,
 * turns the code into the SDK's code through HttpHelper.parseSeverError (22000 becomes 50000,
 * the success code) and then lets the subclass read its fields through parse(JSONObject). A body
 * without error_code counts as success, as list items parsed one by one have none.
 */
public class BaseObject implements Cloneable {

    /**
     * Set when the body is not a JSON object.
     */
    public static final int ERROR_PARSE = -902;

    public int mErrorCode;

    public String mErrorDescription;

    public int getErrorCode() {
        return mErrorCode;
    }

    public void setErrorCode(int errorCode) {
        mErrorCode = errorCode;
    }

    public void resetState() {
        mErrorCode = 0;
        mErrorDescription = null;
    }

    public boolean isAvailable() {
        return mErrorCode == 50000;
    }

    public long calculateMemSize() {
        return mErrorDescription == null ? 0 : mErrorDescription.length();
    }

    /**
     * An empty or null text keeps the error code the request left.
     */
    public void parse(String text) {
        if (text == null || text.length() == 0) {
            return;
        }
        JSONObject jsonObj;
        try {
            jsonObj = new JSONObject(text);
        } catch (JSONException e) {
            mErrorCode = ERROR_PARSE;
            return;
        }
        mErrorCode = jsonObj.optInt("error_code", 22000);
        mErrorDescription = jsonObj.optString("error_message", jsonObj.optString("error_msg", null));
        HttpHelper.parseSeverError(this);
        parse(jsonObj);
    }

    protected void parse(JSONObject jsonObj) {
    }

    @Override
    public Object clone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }
}
