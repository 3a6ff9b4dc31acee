package com.raltalix.qsapp.model.task;

import com.raltalix.qsapp.model.videotext.VideoText;

import java.util.List;

/**
 * A page of the bullet texts of a video (getVideoTextList).
 */
public class VideoTextData {
    public List<VideoText> items;
    public boolean ismore;
}
