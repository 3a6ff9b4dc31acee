/*
 * Holds a msgid value and a list of VideoPlayInfo entries.
 */
package com.raltalix.qsapp.model.videoplay;

import java.util.List;

public class VideoPlayInfoList {
    public long msgid;  //状态
    public List<VideoPlayInfo> videoPlayList;
}
