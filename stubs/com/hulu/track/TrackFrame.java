/*
 * Stand-in for com.hulu.track.TrackFrame (object tracking SDK): a video frame saved as raw RGBA.
 */
package com.hulu.track;

public class TrackFrame {
    public int width;
    public int height;
    /** Time of the frame in the video, ms, as the SDK's callers pass it on (text). */
    public String timeStamp;
    /** The RGBA file. */
    public String imagePath;
}
