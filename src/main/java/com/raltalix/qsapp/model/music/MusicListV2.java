package com.raltalix.qsapp.model.music;

import java.util.List;

/**
 * A named group of tracks.
 */
public class MusicListV2 {
    public String cname;
    public List<MusicV2> list;
}
