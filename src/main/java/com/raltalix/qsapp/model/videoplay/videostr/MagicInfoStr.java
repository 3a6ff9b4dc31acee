package com.raltalix.qsapp.model.videoplay.videostr;

/**
 * A MagicInfo with its numbers as text, for the saved magic JSON.
 */
public class MagicInfoStr {
    public String t;
    public String ti;
    public MagicPointStr p;
    public String o;
    public String m;
}
