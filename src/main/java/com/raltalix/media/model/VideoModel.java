/*
 * Plain holder that bundles what one playback needs: source Uri, looping, speed, mute, filter
 * permission and target Surface.
 */
package com.raltalix.media.model;

import android.net.Uri;
import android.view.Surface;

public class VideoModel {

    /** 视频Uri地址 */
    public Uri uri;
    /** 是否循环 */
    public boolean loop = false;
    /** 视频播放速度 */
    public float speed = 1f;
    /** 是否静音 */
    public boolean needMute = false;

    /** 是否可以使用滤镜 */
    public boolean filterEnable = false;

    /** 视频surface */
    public Surface surface;

    /**
     * Copies every argument unchanged and checks none of them, so a null uri or surface passes
     * straight through.
     */
    public VideoModel(Uri uri, boolean loop, float speed, boolean needMute, boolean filterEnable, Surface surface) {
        this.uri = uri;
        this.loop = loop;
        this.speed = speed;
        this.needMute = needMute;
        this.filterEnable = filterEnable;
        this.surface = surface;
    }

}
