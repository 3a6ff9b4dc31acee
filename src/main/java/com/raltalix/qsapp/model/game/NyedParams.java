package com.raltalix.qsapp.model.game;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * The result of a game played at friend fid with video fkey: the score and the count of each
 * item eaten, sent as form fields.
 */
public class NyedParams implements Serializable {
    public String fid;
    public String fkey;
    public int score;
    public int xy;
    public int qddx;
    public int jz;
    public int lc;
    public int kqj;
    public int jpb;
    public int krz;
    public int bsddlx;
    public int azdwx;
    public int hsrylj;
    public int hlj;

    public Map<String, String> toMap() {
        Map<String, String> map = new HashMap<>();
        map.put("fid", fid);
        map.put("fkey", fkey);
        map.put("score", String.valueOf(score));
        map.put("xy", String.valueOf(xy));
        map.put("qddx", String.valueOf(qddx));
        map.put("jz", String.valueOf(jz));
        map.put("lc", String.valueOf(lc));
        map.put("kqj", String.valueOf(kqj));
        map.put("jpb", String.valueOf(jpb));
        map.put("krz", String.valueOf(krz));
        map.put("bsddlx", String.valueOf(bsddlx));
        map.put("azdwx", String.valueOf(azdwx));
        map.put("hsrylj", String.valueOf(hsrylj));
        map.put("hlj", String.valueOf(hlj));
        return map;
    }
}
