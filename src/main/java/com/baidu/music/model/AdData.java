/*
 * Holds one advertisement entry read from a JSON object: parse fills the audio, link and
 * display-type fields from top-level keys and, unless the display type is "0", the picture, size,
 * web, phone and message fields from a nested display_content object. Every field keeps the raw
 * string from the JSON, numbers included, so callers convert sizes, durations and bitrates
 * themselves. calculateMemSize sums the character lengths of the set strings as a size estimate,
 * and toString lists them for logging.
 */
package com.baidu.music.model;

import org.json.JSONException;
import org.json.JSONObject;

public class AdData extends BaseObject{
    
    /**
     * Fields from mId to mDisplayType are read with optString from top-level keys, so a missing
     * key leaves an empty string rather than null.
     */
    public String mId;
    public String mType;
    public String mAudioUrl;
    public String mAudioDuration;
    public String mAudioSize;
    public String mAudioType;
    public String mAudioBitrate;
    public String mAudioPicture;
    public String mLinkUrl;
    public String mInfo;
    public String mDisplayType;
    /**
     * Unlike the audio fields, mDuration is read from display_content, together with the fields
     * from mPicture to mMessage below.
     */
    public String mDuration;
    
    /**
     * These display fields are only set when display_content is read, so they stay null for
     * display type "0" or when that key is absent.
     */
    public String mPicture;
    public String mClosePic;
    public String mPicWidth;
    public String mPicHeight;
    public String mWebUrl;
    public String mPhone;
    public String mMessage;
    
    public String mDisplayContent;
    
    @Override
    public String toString() {
        return "AdData [mId=" + mId + ", mType=" + mType + ", mAudioUrl="
                + mAudioUrl + ", mAudioDuration=" + mAudioDuration
                + ", mAudioSize=" + mAudioSize + ", mAudioType=" + mAudioType
                + ", mAudioBitrate=" + mAudioBitrate + ", mAudioPicture="
                + mAudioPicture + ", mLinkUrl=" + mLinkUrl + ", mInfo=" + mInfo
                + ", mDisplayType=" + mDisplayType + ", mPicture=" + mPicture
                + ", mClosePic=" + mClosePic + ", mPicWidth=" + mPicWidth
                + ", mPicHeight=" + mPicHeight + ", mDuration=" + mDuration
                + ", mWebUrl=" + mWebUrl + ", mPhone=" + mPhone
                + ", mMessage=" + mMessage + "]";
    }
    
    @Override
    public long calculateMemSize() {
        // Adds String.length() of each non-null field, so the estimate counts characters, not
        // bytes; a field holding "" adds 0 just as a null one does.
        long sum = 0;
        sum += (null == mId) ? 0 : mId.length();
        sum += (null == mType) ? 0 : mType.length();
        sum += (null == mAudioUrl) ? 0 : mAudioUrl.length();
        sum += (null == mAudioDuration) ? 0 : mAudioDuration.length();
        sum += (null == mAudioSize) ? 0 : mAudioSize.length();
        sum += (null == mAudioType) ? 0 : mAudioType.length();
        sum += (null == mAudioBitrate) ? 0 : mAudioBitrate.length();
        sum += (null == mAudioPicture) ? 0 : mAudioPicture.length();
        sum += (null == mLinkUrl) ? 0 : mLinkUrl.length();
        sum += (null == mInfo) ? 0 : mInfo.length();
        sum += (null == mDisplayType) ? 0 : mDisplayType.length();
        sum += (null == mPicture) ? 0 : mPicture.length();
        sum += (null == mClosePic) ? 0 : mClosePic.length();
        sum += (null == mPicWidth) ? 0 : mPicWidth.length();
        sum += (null == mPicHeight) ? 0 : mPicHeight.length();
        sum += (null == mDuration) ? 0 : mDuration.length();
        sum += (null == mWebUrl) ? 0 : mWebUrl.length();
        sum += (null == mPhone) ? 0 : mPhone.length();
        sum += (null == mMessage) ? 0 : mMessage.length();
        return sum;
    }

    @Override
    protected void parse(JSONObject jsonObj) {
        mId = jsonObj.optString("id");
        mType = jsonObj.optString("type");
        
        mAudioUrl = jsonObj.optString("audio_url");
        mAudioPicture = jsonObj.optString("audio_picture");
        mAudioDuration = jsonObj.optString("audio_duration");
        mAudioBitrate = jsonObj.optString("audio_bitrate");
        mAudioType = jsonObj.optString("audio_type");
        mAudioSize = jsonObj.optString("audio_size");
        mLinkUrl = jsonObj.optString("link_url");
        mInfo = jsonObj.optString("info");
        mDisplayType = jsonObj.optString("display_type");
        
        // A display type of "0" skips the nested block. mDisplayType can't be null here because
        // optString returns "" for a missing key, and in that case the block is read whenever
        // display_content exists.
        if (mDisplayType.equals("0") != true && jsonObj.has("display_content")) {
            JSONObject objContent = null;
            try {
                // getJSONObject throws JSONException when display_content is present but not an
                // object. The empty catch then leaves every display field null, because the
                // optString calls after it never run.
                objContent = jsonObj.getJSONObject("display_content");
                mPicture = objContent.optString("picture");
                mClosePic = objContent.optString("close_pic");
                mPicWidth = objContent.optString("pic_width");
                mPicHeight = objContent.optString("pic_hight");
                mDuration = objContent.optString("duration");
                mWebUrl = objContent.optString("weburl");
                mPhone = objContent.optString("phone");
                mMessage = objContent.optString("message");

            } catch (JSONException e) {
            }
        }
    }
}
