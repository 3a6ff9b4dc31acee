/*
 * Parses one playlist together with its songs from the result object of a JSON response. It reads
 * the playlist's id, counters, title, tag, pictures, picture size, url and description, plus a
 * content array that JSONHelper turns into Music items. Every field is read from result, not from
 * the top level, so a response without result leaves the object unchanged. calculateMemSize adds 4
 * per int, each string's length and each non-null song's estimate.
 */
package com.baidu.music.model;

import com.baidu.music.helper.JSONHelper;
import com.baidu.utils.CollectionUtil;
import com.baidu.utils.TextUtil;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 歌单歌曲列表
 * 
 */
public class PlaylistMusicList extends BaseObject {
    private String mListid;// 列表id

    private int mListenum;// 收听次数

    private int mCollectnum;// 收藏次数

    private String mTitle;// 列表标题

    private String mPic_300;// 列表图片

    private String mTag;// 列表标签

    private String mPic_w300;// 列表图片

    private int mWidth;// 图片宽度

    private String mUrl;// 列表url

    /**
     * null until parse or setItems assigns it.
     */
    private List<Music> mItems;

    private int mHeight;// 图片高度

    private String mDesc;// 描述

    public PlaylistMusicList() {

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

    public int getHeight() {
        return mHeight;
    }

    public void setHeight(int height) {
        this.mHeight = height;
    }

    public int getListenum() {
        return mListenum;
    }

    public void setListenum(int listenum) {
        this.mListenum = listenum;
    }

    public int getCollectnum() {
        return mCollectnum;
    }

    public void setCollectnum(int collectnum) {
        this.mCollectnum = collectnum;
    }

    public String getTag() {
        return mTag;
    }

    public void setTag(String tag) {
        this.mTag = tag;
    }

    public int getWidth() {
        return mWidth;
    }

    public void setWidth(int width) {
        this.mWidth = width;
    }

    public String getUrl() {
        return mUrl;
    }

    public void setUrl(String url) {
        this.mUrl = url;
    }

    public String getPic_300() {
        return mPic_300;
    }

    public void setPic_300(String thumbnail) {
        this.mPic_300 = thumbnail;
    }

    public String getPic_w300() {
        return mPic_w300;
    }

    public void setPic_w300(String mPic_w300) {
        this.mPic_w300 = mPic_w300;
    }

    /**
     * Only a getter exists for mDesc, so it changes only through parse.
     */
    public String getDesc() {
        return mDesc;
    }

    @Override
    public long calculateMemSize() {
        // Example: with only a 10-character title and no songs, the estimate is 16 + 10 = 26.
        long retCount = 0;
        retCount += 4; // mListenum
        retCount += 4; // mCollectnum
        retCount += 4; // mWidth
        retCount += 4; // mHeight
        retCount += mTitle == null ? 0 : mTitle.length();
        retCount += mListid == null ? 0 : mListid.length();
        retCount += mPic_300 == null ? 0 : mPic_300.length();
        retCount += mTag == null ? 0 : mTag.length();
        retCount += mPic_w300 == null ? 0 : mPic_w300.length();
        retCount += mUrl == null ? 0 : mUrl.length();
        retCount += mDesc == null ? 0 : mDesc.length();

        // Null entries are skipped, so a list holding only nulls adds nothing beyond the fields.
        if (!CollectionUtil.isEmpty(mItems)) {
            for (Music item : mItems) {
                if (item != null)
                    retCount += item.calculateMemSize();
            }
        }
        return retCount;
    }

    @Override
    public String toString() {
        return "MusicList [mErrorCode=" + mErrorCode + ", mErrorDescription="
                + mErrorDescription + ", mListid=" + mListid + ", mListenum="
                + mListenum + ", mCollectnum=" + mCollectnum + ", mTitle="
                + mTitle + ", mPic_300=" + mPic_300 + ", mTag=" + mTag
                + ", mPic_w300=" + mPic_w300 + ", mWidth=" + mWidth + ", mUrl="
                + mUrl + ", mItems=" + mItems + ", mHeight=" + mHeight
                + ", mDesc=" + mDesc + "]";
    }

    // 解析
    @Override
    protected void parse(JSONObject jsonObj) {
        try {
            // getJSONObject throws JSONException when result is missing or is not an object. The
            // catch prints it, and every field keeps its earlier value.
            JSONObject resultObj = jsonObj.getJSONObject("result");
            mListid = resultObj.optString("listid");
            // For numeric fields, absent or empty text gives 0; otherwise parseInt runs on the
            // text. NumberFormatException is not a JSONException, so a non-numeric value escapes
            // the catch, and the fields assigned before it keep their new values.
            mListenum = TextUtil.isEmpty(resultObj.optString("listenum")) ? 0 : Integer.parseInt(resultObj
                    .optString("listenum"));
            mCollectnum = TextUtil.isEmpty(resultObj.optString("collectnum")) ? 0 : Integer.parseInt(resultObj
                    .optString("collectnum"));
            mTitle = resultObj.optString("title");
            mPic_300 = resultObj.optString("pic_300");
            mTag = resultObj.optString("tag");
            mPic_w300 = resultObj.optString("pic_w300");
            mWidth = TextUtil.isEmpty(resultObj.optString("width")) ? 0 : Integer.parseInt(resultObj
                    .optString("width"));
            mHeight = TextUtil.isEmpty(resultObj.optString("height")) ? 0 : Integer.parseInt(resultObj
                    .optString("height"));
            mUrl = resultObj.optString("url");
            mDesc = resultObj.optString("desc");
            // optJSONArray returns null when content is absent or is not an array, and that null
            // is passed to JSONHelper as it is.
            JSONArray array = resultObj.optJSONArray("content");
            List<Music> musics = new JSONHelper<Music>().parseJSONArray(array, new Music());
            setItems(musics);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores the given list reference itself, so the caller and this object share one list.
     */
    public void setItems(List<Music> items) {
        this.mItems = items;
    }

    public List<Music> getItems() {
        return mItems;
    }

}
