/*
 * Text paired with a color string; getColor turns the string into an ARGB int.
 */
package com.raltalix.qsapp.model.videoplay;

import android.graphics.Color;
import android.text.TextUtils;

public class WordInfo {
    public String text;
    public String color;

    public int getColor(){
        // A null or empty color gives opaque black; otherwise Color.parseColor reads forms such as
        // "#RRGGBB".
        return TextUtils.isEmpty(color) ? 0xff000000 : Color.parseColor(color);
    }
}
