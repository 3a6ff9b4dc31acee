/*
 * Carries public fields with no logic of its own; toString serializes the whole object to a JSON
 * string with fastjson, which reads the public fields.
 */
package com.raltalix.qsapp.model.videoplay;

import com.alibaba.fastjson.JSON;

import java.util.List;

public class MagicTextConfig {
    public float sc;
    public float ro;
    public MagicPoint ce;
    public List<MagicPoint> rs;
    public MagicPoint si;
    public String ss;
    public String m;
    public String o;

    @Override
    public String toString() {
        return JSON.toJSONString(this);
    }
}
