/*
 * Parses an ad-scheduling policy from a response whose result object carries a tactics id, an
 * afrequency string, minimum and expiry times and the server time. The three integer fields are
 * derived from afrequency by splitting it on commas. calculateMemSize counts only the string
 * fields.
 */
package com.baidu.music.model;

import com.baidu.music.util.LogUtil;

import org.json.JSONObject;

public class AdTactics extends BaseObject{
    /**
     * Tag for logging.
     */
    private static final String TAG = "AdTactics";
    public String mErrorCode;
    public String mResult;
    public String mTacticsId; //策略id
    public String mAfrequency; //广告策略, 以逗号分隔的三个数字
    public String mMinimumTime; //服务端返回最小间隔时间
    public String mExpireTime;
    public String mNowTime;
    /**
     * Taken from the first of the three afrequency numbers. This field and the two after it stay 0
     * unless afrequency splits into exactly three parts.
     */
    public int mAdFirstInsertSongNum;
    public int mAdSingalSongMaxCount; //单首歌广告最大的轮播次数
    public int mAdTimeStart; 
    
    @Override
    public String toString() {
        return "AdTactics [mErrorCode=" + mErrorCode + ", mTacticsId="
                + mTacticsId + ", mAfrequency=" + mAfrequency
                + ", mMinimumTime=" + mMinimumTime + ", mExpireTime="
                + mExpireTime + ", mNowTime=" + mNowTime + "]";
    }
    
    @Override
    public long calculateMemSize() {
        long sum = 0;
        sum += (null == mErrorCode) ? 0 : mErrorCode.length();
        sum += (null == mResult) ? 0 : mResult.length();
        sum += (null == mTacticsId) ? 0 : mTacticsId.length();
        sum += (null == mAfrequency) ? 0 : mAfrequency.length();
        sum += (null == mMinimumTime) ? 0 : mMinimumTime.length();
        sum += (null == mExpireTime) ? 0 : mExpireTime.length();
        sum += (null == mNowTime) ? 0 : mNowTime.length();
        return sum;
    }

    @Override
    protected void parse(JSONObject jsonObj) {
        mErrorCode = jsonObj.optString("error_code");
        mResult = jsonObj.optString("result");
        JSONObject resultObj = jsonObj.optJSONObject("result");
        // Without a result object, only mErrorCode and mResult are set and the policy fields keep
        // their defaults.
        if (resultObj == null) {
            return;
        }
        mTacticsId = resultObj.optString("tactics_id");
        mAfrequency = resultObj.optString("afrequency");
        mMinimumTime = resultObj.optString("minimum_time");
        if (mMinimumTime == null) {
            LogUtil.e(TAG, "AdPolicy parse: minimum_time is null");
            mMinimumTime = "0";
        }
        mExpireTime = resultObj.optString("expire_time");
        mNowTime = resultObj.optString("now_time");
        // For example "2,3,30" gives first insert 2, per-song maximum 3 and time start 30, while
        // "2,3" has two parts and leaves all three at 0. A part that is not a plain integer, such
        // as " 3" with a space, makes Integer.valueOf throw NumberFormatException out of parse.
        String[] afrequencyList = mAfrequency.split(",");
        if (afrequencyList.length == 3) {
            mAdFirstInsertSongNum = Integer.valueOf(afrequencyList[0]);
            mAdSingalSongMaxCount = Integer.valueOf(afrequencyList[1]);
            mAdTimeStart = Integer.valueOf(afrequencyList[2]);
        }
    }

}
