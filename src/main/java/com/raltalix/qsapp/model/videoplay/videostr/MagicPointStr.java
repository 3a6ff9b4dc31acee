package com.raltalix.qsapp.model.videoplay.videostr;

/**
 * A MagicPoint with its numbers as text, for the saved magic JSON.
 */
public class MagicPointStr {
    public String x;
    public String y;
    public String w;
    public String h;
}
