package com.raltalix.qsapp.model.videoplay.videostr;

import java.util.List;

/**
 * A VideoMagic (pen strokes and filters) in text form, for the saved magic JSON.
 */
public class VideoMagicStr {
    public List<MagicInfoStr> pen;
    public List<MagicInfoStr> filter;
}
