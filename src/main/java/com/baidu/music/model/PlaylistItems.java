/*
 * Holds one playlist entry read from a flat JSON object. The id, title, tag and picture links are
 * strings, and the listen and collect counts and picture size are ints. parse converts the numeric
 * fields from their string form. calculateMemSize adds the string lengths plus 4 per int, so a
 * fresh entry reports 16.
 */
package com.baidu.music.model;

import com.baidu.utils.TextUtil;

import org.json.JSONObject;

/**
 * 
 * 歌单
 * 
 */
public class PlaylistItems extends BaseObject {
    private String mListid;// 列表id

    private int mListenum;// 收听次数

    private int mCollectnum;// 收藏次数

    private String mTitle;// 列表标题

    private String mPic_300;// 列表图片

    private String mTag;// 列表标签

    private String mPic_w300;// 列表图片

    private int mWidth;// 图片宽度

    private int mHeight;// 图片高度

    public PlaylistItems() {

    }

    public int getListenum() {
        return mListenum;
    }

    public void setListenum(int mListenum) {
        this.mListenum = mListenum;
    }

    public int getCollectnum() {
        return mCollectnum;
    }

    public void setCollectnum(int mCollectnum) {
        this.mCollectnum = mCollectnum;
    }

    public int getWidth() {
        return mWidth;
    }

    public void setWidth(int width) {
        this.mWidth = width;
    }

    public int getHeight() {
        return mHeight;
    }

    public void setHeight(int height) {
        this.mHeight = height;
    }

    public String getListid() {
        return mListid;
    }

    public void setListid(String listid) {
        this.mListid = listid;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        this.mTitle = title;
    }

    public String getPic_300() {
        return mPic_300;
    }

    public void setPic_300(String thumbnail) {
        this.mPic_300 = thumbnail;
    }

    public String getTag() {
        return mTag;
    }

    public void setTag(String tag) {
        this.mTag = tag;
    }

    public String getPic_w300() {
        return mPic_w300;
    }

    public void setPic_w300(String mPic_w300) {
        this.mPic_w300 = mPic_w300;
    }

    @Override
    public String toString() {
        return "MusicList [mErrorCode=" + mErrorCode + ", mErrorDescription="
                + mErrorDescription + ", mListid=" + mListid + ", mListenum="
                + mListenum + ", mCollectnum=" + mCollectnum + ", mTitle="
                + mTitle + ", mPic_300=" + mPic_300 + ", mTag=" + mTag
                + ", mPic_w300=" + mPic_w300 + ", mWidth=" + mWidth
                + ", mHeight=" + mHeight + "]";
    }

    @Override
    public long calculateMemSize() {
        // The id, title, tag and both picture strings count as characters, and the four ints add
        // 16 in total.
        long retCount = 0;
        retCount += mListid == null ? 0 : mListid.length();
        retCount += 4; // mListenum
        retCount += 4; // mCollectnum
        retCount += mTitle == null ? 0 : mTitle.length();
        retCount += mPic_300 == null ? 0 : mPic_300.length();
        retCount += mTag == null ? 0 : mTag.length();
        retCount += mPic_w300 == null ? 0 : mPic_w300.length();
        retCount += 4;// mWidth
        retCount += 4;// mHeight

        return retCount;
    }

    // 解析
    @Override
    protected void parse(JSONObject jsonObj) {
        mListid = jsonObj.optString("listid");
        // Each numeric key is read twice with optString, once for the emptiness test and once for
        // parseInt; for example listenum "1024" gives 1024. A missing or empty value gives 0. Text
        // such as "3.5" makes parseInt throw NumberFormatException, which parse does not catch, so
        // the exception reaches the caller of parse.
        mListenum = TextUtil.isEmpty(jsonObj.optString("listenum")) ? 0 : Integer.parseInt(jsonObj
                .optString("listenum"));
        mCollectnum = TextUtil.isEmpty(jsonObj.optString("collectnum")) ? 0 : Integer.parseInt(jsonObj
                .optString("collectnum"));
        // String fields get optString's empty string for absent keys rather than null.
        mTitle = jsonObj.optString("title");
        mPic_300 = jsonObj.optString("pic_300");
        mTag = jsonObj.optString("tag");
        mPic_w300 = jsonObj.optString("pic_w300");
        mWidth = TextUtil.isEmpty(jsonObj.optString("width")) ? 0 : Integer.parseInt(jsonObj.optString("width"));
        mHeight = TextUtil.isEmpty(jsonObj.optString("height")) ? 0 : Integer.parseInt(jsonObj.optString("height"));

    }

}
