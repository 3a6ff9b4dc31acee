package com.raltalix.qsapp.model;

import java.util.List;

/**
 * One page of a long video's TS segment index (longvideo/indexes): the segments after the asked
 * number, and whether the video has ended.
 */
public class TsData {
    public List<TsIndex> items;
    public boolean isend;

    public static class TsIndex {
        public long no;
        public double duration;
        public String url;
    }
}
