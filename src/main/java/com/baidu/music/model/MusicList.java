/*
 * Parses a song list, from any of several JSON response shapes, into Music items plus a total
 * count. parse tries a chain of places for the song array, and each step runs only while no array
 * has been found. It then hands the array to JSONHelper and takes the count from the list size
 * when no positive total was given. calculateMemSize sums the type string, a fixed 4 for the count
 * and each item's own estimate.
 */
package com.baidu.music.model;

import com.baidu.music.helper.JSONHelper;
import com.baidu.utils.CollectionUtil;
import com.baidu.utils.TextUtil;

import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 音乐列表
 */
public class MusicList extends BaseObject {
    private String mType;// 类型

    public List<Music> mItems;

    /**
     * Comes from songnums, taginfo.count or total, so it may differ from mItems.size(). It is set
     * from the list size only when none of those gave a positive number.
     */
    public int mCount;

    public void addItem(Music item) {
        mItems.add(item);
    }

    public String getType() {
        return mType;
    }

    public void setType(String type) {
        mType = type;
    }

    public List<Music> getItems() {
        return mItems;
    }

    public void setItems(List<Music> items) {
        mItems = items;
    }

    public int getCount() {
        return mCount;
    }

    @Override
    public String toString() {
        return "MusicList [mErrorCode=" + mErrorCode + ", mErrorDescription=" + mErrorDescription + ", mItems=" + mItems
                + "]";
    }

    @Override
    public long calculateMemSize() {
        long retCount = 0;
        retCount += mType == null ? 0 : mType.length();
        retCount += 4; // mCount size

        if (!CollectionUtil.isEmpty(mItems)) {
            for (Music item : mItems) {
                if (item != null)
                    retCount += item.calculateMemSize();
            }
        }
        return retCount;
    }

    @Override
    protected void parse(JSONObject jsonObj) {
        try {
            // 通过 songnums 拿到歌曲总数
            String songnums = jsonObj.optString("songnums");
            // A non-numeric songnums makes parseInt throw, and the outer catch swallows it, so
            // mItems is never set for that response.
            mCount = TextUtil.isEmpty(songnums) ? 0 : Integer.parseInt(songnums);
            JSONArray array = jsonObj.optJSONArray("songlist");
            if (array == null) {
                array = jsonObj.optJSONArray("result");
            }
            if (array == null) {
                array = jsonObj.optJSONArray("song_list");
            }
            // When taginfo is present it replaces both the count and the array unconditionally,
            // dropping any array found above. Every later lookup then runs against the taginfo
            // object.
            boolean isHasTaginfo = jsonObj.has("taginfo");
            if (isHasTaginfo) {
                // 之后的解析都基于 taginfo 对象
                jsonObj = jsonObj.optJSONObject("taginfo");
                mCount = jsonObj.optInt("count");
                array = jsonObj.optJSONArray("songlist");
            }
            // 取最后一个名称含 billboard 的对象
            if (array == null) {
                // Every key is scanned and each match overwrites billboardObj, so when there are
                // several billboard keys the last one the iterator yields wins.
                Iterator<String> it = jsonObj.keys();
                JSONObject billboardObj = null;
                while (it.hasNext()) {
                    String billboard = it.next();
                    if (!TextUtil.isEmpty(billboard) && billboard.contains("billboard")) {
                        billboardObj = jsonObj.optJSONObject(billboard);
                    }
                }

                if (billboardObj != null) {
                    array = billboardObj.optJSONArray("song_list");
                }
            }
            if (array == null) {
                // getJSONObject throws when result is absent or is not an object, for example when
                // it was already read as an array above. The exception is caught here so that the
                // next fallback still runs.
                try {
                    JSONObject resultObj = jsonObj.getJSONObject("result");
                    array = resultObj.getJSONArray("songlist");
                    String totalStr = jsonObj.optString("total");
                    mCount = TextUtil.isEmpty(totalStr) ? 0 : Integer.parseInt(totalStr);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            if (array == null) {
                try {
                    JSONObject resultObj = jsonObj.getJSONObject("result");
                    array = resultObj.getJSONArray("play_list");
                    String totalStr = jsonObj.optString("total");
                    mCount = TextUtil.isEmpty(totalStr) ? 0 : Integer.parseInt(totalStr);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            List<Music> musics = new JSONHelper<Music>().parseJSONArray(array, new Music());
            // Example: with no songnums and a 20-element array, mCount is still 0 here and becomes
            // 20; a positive total from the server is kept as it is.
            if (mCount <= 0 && !CollectionUtil.isEmpty(musics)) {
                mCount = musics.size();
            }
            setItems(musics);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

}
