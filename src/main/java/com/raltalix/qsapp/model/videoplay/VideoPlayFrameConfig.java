/*
 * Plain holder of four float values x, y, w and h and a key string, with a toString that prints
 * all five.
 */
package com.raltalix.qsapp.model.videoplay;

public class VideoPlayFrameConfig {
    public float y;
    public float w;
    public String key;  //key是预览图key，也做唯一key
    public float x;
    public float h;

    @Override
    public String toString() {
        return "VideoPlayFrameConfig{" +
                "y=" + y +
                ", w=" + w +
                ", key='" + key + '\'' +
                ", x=" + x +
                ", h=" + h +
                '}';
    }
}
