package com.raltalix.qsapp.model.music;

import java.io.Serializable;

/**
 * A track to put under a video: from the app's list (source 1) or a Baidu search (source 2).
 */
public class MusicV2 implements Serializable {
    public int id;
    public String song_id;
    public String music_name;
    public String singer_name;
    public String music_coin;
    public int source;
    public boolean isPlay;
}
