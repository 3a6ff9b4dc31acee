package com.raltalix.effect.effectimp;

import android.content.Context;

import com.google.gson.Gson;
import com.raltalix.effect.utils.ZIPExtract;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Config of a downloaded effect: its zip unpacks into a directory holding config.json (the list
 * of sprites, see ZZEffectTexCoorItem) and the atlas images.
 */
public class ZZEffectConfig_v2 {

    public static final String SUBPATH = "effect";
    public static final String CONFIG_FILE = "config.json";

    public List<ZZEffectTexCoorItem> sprites = new ArrayList<>();
    /** Whether the effect follows faces. */
    public boolean face;

    /**
     * Unpacks the downloaded zip of an effect url; returns the effect directory, or null.
     */
    public static String effectConfigUnZip(Context context, String url) {
        String zipPath = ZIPExtract.obtSaveString(url, SUBPATH);
        File zip = new File(zipPath);
        if (!zip.exists()) {
            return null;
        }
        File dir = new File(ZIPExtract.getUnzipPath(zipPath));
        if (!ZIPExtract.unpackZip(zipPath, dir)) {
            return null;
        }
        File root = findConfigDir(dir);
        return root == null ? null : root.getAbsolutePath();
    }

    /**
     * The directory holding config.json: the unpacked one or its single sub directory.
     */
    private static File findConfigDir(File dir) {
        if (new File(dir, CONFIG_FILE).exists()) {
            return dir;
        }
        File[] children = dir.listFiles();
        if (children != null) {
            for (File c : children) {
                if (c.isDirectory() && new File(c, CONFIG_FILE).exists()) {
                    return c;
                }
            }
        }
        return null;
    }

    /**
     * Reads config.json of an effect directory, or null when it is missing or unreadable.
     */
    public static ZZEffectConfig_v2 load(String effectDir) {
        File file = new File(effectDir, CONFIG_FILE);
        if (!file.exists()) {
            return null;
        }
        try {
            Reader reader = new InputStreamReader(new FileInputStream(file), "UTF-8");
            try {
                ZZEffectConfig_v2 config = new Gson().fromJson(reader, ZZEffectConfig_v2.class);
                if (config != null && config.sprites == null) {
                    config.sprites = new ArrayList<>();
                }
                return config;
            } finally {
                reader.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public String toString() {
        return "ZZEffectConfig_v2{sprites=" + Arrays.toString(sprites.toArray()) + ", face=" + face + "}";
    }
}
