/*
 * Serializable bundle of settings for playing one video: key, speed, music, mute flag, text
 * configs, timed magic entries and resource paths. textConfig is always a non-null list, while
 * magicString stays null unless a constructor or caller sets it.
 */
package com.raltalix.qsapp.model.videoplay;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.LinkedList;

public class VideoParams implements Serializable {
    private static final long serialVersionUID = -5781239712860106043L;
    public String videoKey;
    public float speedRate = 1.0f;
    public int musicId;         //0标识无音乐，其它代表不同的音乐
    public boolean mute = false;

    /**
     * Final and initialized here, so callers can add to it without a null check, but it cannot be
     * reassigned.
     */
    public final LinkedList<MagicTextConfig> textConfig = new LinkedList<>();
    public LinkedHashMap<Long, VideoMagic> magicString;
    public String stickerPath;  //动态贴纸
    public String resDirPath; //js信纸 资源目录
    public String word;                //动态文字
    public String url;

    public VideoParams(){

    }

    public VideoParams(String videoKey){
        this.videoKey = videoKey;
    }
    public VideoParams(String videoKey, LinkedHashMap<Long, VideoMagic> magicString) {
        this.videoKey = videoKey;
        this.magicString = magicString;
    }

    public VideoParams(String videoKey,String url){
        this.videoKey = videoKey;
        this.url = url;
    }

    /**
     * A null map and an empty one both count as empty.
     */
    public boolean magicIsEmpty(){
        return magicString == null || magicString.isEmpty();
    }

    public boolean isMute() {
        return mute;
    }

    /**
     * Leaves out magicString, stickerPath, resDirPath, word and url.
     */
    @Override
    public String toString() {
        return "VideoParams{" +
                "videoKey='" + videoKey + '\'' +
                ", speedRate=" + speedRate +
                ", mute=" + mute +
                ", musicId=" + musicId +
                ", textConfig=" + textConfig +
                '}';
    }
}
