package com.raltalix.effect.effectimp;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLES20;
import android.opengl.GLUtils;

import java.io.File;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Sprites and atlas textures of the effect in use. Textures are made on the GL thread that draws.
 */
public class ZZEffectTextureManager {

    private static final ZZEffectTextureManager sInstance = new ZZEffectTextureManager();

    private final Map<String, ZZEffectTexCoorItem> mItems = new LinkedHashMap<>();
    private final Map<String, Integer> mTextures = new HashMap<>();
    private String mDir;

    public static ZZEffectTextureManager getZZEffectTextureManager() {
        return sInstance;
    }

    public synchronized void setEffect(String dir, ZZEffectConfig_v2 config) {
        mDir = dir;
        mItems.clear();
        if (config != null) {
            for (ZZEffectTexCoorItem item : config.sprites) {
                if (item.getName() != null) {
                    mItems.put(item.getName(), item);
                }
            }
        }
    }

    public synchronized ZZEffectTexCoorItem getTexCoorByName(String name) {
        return mItems.get(name);
    }

    /**
     * Atlas texture of a sprite, loaded on first use (call on the GL thread); -1 if unreadable.
     */
    public synchronized int getTexture(ZZEffectTexCoorItem item) {
        String image = item.getImage();
        if (image == null || mDir == null) {
            return -1;
        }
        String key = mDir + File.separator + image;
        Integer tex = mTextures.get(key);
        if (tex != null) {
            return tex;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(key);
        if (bitmap == null) {
            return -1;
        }
        int[] ids = new int[1];
        GLES20.glGenTextures(1, ids, 0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, ids[0]);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
        bitmap.recycle();
        mTextures.put(key, ids[0]);
        return ids[0];
    }

    public synchronized Iterable<ZZEffectTexCoorItem> getItems() {
        return new java.util.ArrayList<>(mItems.values());
    }

    /**
     * Deletes the textures (call on the GL thread that made them); they are made again on use.
     */
    public synchronized void releaseTextures() {
        for (Integer tex : mTextures.values()) {
            GLES20.glDeleteTextures(1, new int[]{tex}, 0);
        }
        mTextures.clear();
    }

    /**
     * Deletes the textures and forgets the effect.
     */
    public synchronized void release() {
        releaseTextures();
        mItems.clear();
        mDir = null;
    }
}
