/*
 * Stand-in for com.hulu.track.ScrawlBox (object tracking SDK): a box to follow, found on the RGBA
 * frame file at the given time.
 */
package com.hulu.track;

public class ScrawlBox {
    public final float x;
    public final float y;
    public final float width;
    public final float height;
    public final String frameFile;
    public final long timeStamp;
    public final int frameWidth;
    public final int frameHeight;

    public ScrawlBox(float x, float y, float width, float height, String frameFile, long timeStamp, int frameWidth, int frameHeight) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.frameFile = frameFile;
        this.timeStamp = timeStamp;
        this.frameWidth = frameWidth;
        this.frameHeight = frameHeight;
    }
}
