/*
 * Caches typefaces by asset path, so each font file is read from the assets once per process; the
 * method is synchronized because the map is shared across callers.
 */
package com.raltalix.qsapp.utils;

import android.content.Context;
import android.graphics.Typeface;

import java.util.HashMap;

/**
 * Typefaces from the assets, each loaded once.
 */
public class FontCache {
    private static final HashMap<String, Typeface> sCache = new HashMap<>();

    public static synchronized Typeface getTypeface(String assetPath, Context context) {
        // The context is only used on the first load of a path.
        Typeface typeface = sCache.get(assetPath);
        if (typeface == null) {
            try {
                typeface = Typeface.createFromAsset(context.getAssets(), assetPath);
            } catch (Exception e) {
                // Failures are not cached, so the next call for the same path tries again.
                return null;
            }
            sCache.put(assetPath, typeface);
        }
        return typeface;
    }
}
