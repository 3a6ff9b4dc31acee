/*
 * Deprecated holder of a video key, a url and older playback settings, most of whose fields are
 * themselves marked deprecated.
 */
package com.raltalix.qsapp.model.videoplay;

@Deprecated
public class PlayParams {
    public static final String M3U8_POSTFIX = ".m3u8";
    @Deprecated
    public String stickerurl;
    @Deprecated
    public int music = 0;
    @Deprecated
    public float speed = 1;
    @Deprecated
    public int mute = 0;
    @Deprecated
    public String videoKey;
    public String url;

    public PlayParams(){

    }
    @Deprecated
    public PlayParams(String videoKey) {
        this.videoKey = videoKey;
    }
    public PlayParams(String videoKey,String url){
        this.videoKey =videoKey;
        this.url = url;
    }
    /**
     * True only when mute is exactly 1; 0 or any other value means not muted.
     */
    @Deprecated
    public boolean isMute() {
        return mute == 1;
    }
}
