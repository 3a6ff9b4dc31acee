/*
 * Stand-in for com.hulu.track.TrackBox (object tracking SDK, native code not available here): one
 * box on a video frame, in frame pixels.
 */
package com.hulu.track;

public class TrackBox {
    public String boxId;
    public float x;
    public float y;
    public float width;
    public float height;
    /** Cut-out picture of the box, for boxes made by HuluTrack.scrawl. */
    public String localPath;
}
