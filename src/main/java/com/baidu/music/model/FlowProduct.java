/*
 * Reads a phone's free-data product from the response, unwrapping result when it is present. The
 * object is stored by Java serialization in the flow list.
 */
package com.baidu.music.model;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * The carrier free-data product of a phone (flow.checkProduct): the user's status and
 * membership and the carrier proxy to send traffic through. Kept per phone in the serialized
 * flow list.
 */
public class FlowProduct extends BaseObject implements Serializable {
    /**
     * BaseObject is not Serializable, so its error code and message are not written; after reading
     * back they come back as 0 and null.
     */
    private static final long serialVersionUID = 1L;

    public String mPhoneNo;
    public String mStartTime;
    public String mServiceTime;
    public String mPhoneSign;
    /**
     * -1 means no status was read; parse also falls back to -1 when user_status is missing or is
     * not a number.
     */
    public int mUserStatus = -1;
    public int mMemberShip = -1;
    public String mAgentUrl;
    public String mAgentPort;
    public String mAgentWapUrl;
    public String mAgentWapPort;
    public String mImsi;

    @Override
    protected void parse(JSONObject jsonObj) {
        JSONObject result = jsonObj.optJSONObject("result");
        if (result == null) {
            result = jsonObj;
        }
        // optString gives an empty string, not null, for a missing key, so absent phone or proxy
        // fields read as empty.
        mPhoneNo = result.optString("phone_no");
        mStartTime = result.optString("start_time");
        mServiceTime = result.optString("service_time");
        mPhoneSign = result.optString("phone_sign");
        mUserStatus = result.optInt("user_status", -1);
        mMemberShip = result.optInt("member_ship", -1);
        mAgentUrl = result.optString("agent_url");
        mAgentPort = result.optString("agent_port");
        mAgentWapUrl = result.optString("agent_wap_url");
        mAgentWapPort = result.optString("agent_wap_port");
    }

    @Override
    public String toString() {
        return "FlowProduct [mErrorCode=" + mErrorCode + ", mPhoneNo=" + mPhoneNo
                + ", mUserStatus=" + mUserStatus + ", mMemberShip=" + mMemberShip
                + ", mAgentUrl=" + mAgentUrl + ", mAgentPort=" + mAgentPort + "]";
    }
}
