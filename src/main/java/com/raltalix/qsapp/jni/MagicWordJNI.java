/*
 * Stores word effect parameters in records kept by MagicEngineNatives, one per id. CreateEffect
 * fills a new record, the single-id setters change fields of an existing one, the All variants
 * change every record in wordMap, and DeleteEffect removes one. No method here calls the engine's
 * update, and the singleton holds no state of its own.
 */
package com.raltalix.qsapp.jni;

import android.graphics.RectF;

import com.raltalix.qsapp.jni.natives.MagicEngineNatives;

/**
 * Animated word effects (text images) of the current scene, by id.
 */
public class MagicWordJNI {

    private static final MagicWordJNI sInstance = new MagicWordJNI();

    public static MagicWordJNI getInstance() {
        return sInstance;
    }

    public void init() {
    }

    public void CreateEffect(int effectID, String wordPath, String imagePath, float width, float height,
                             RectF[] range, float rotate, float scale, float centerX, float centerY, boolean active) {
        // The true flag is passed only here, and the record is used without a null check; the
        // other setters pass false and skip ids that return null.
        MagicEngineNatives.Effect e = MagicEngineNatives.word(effectID, true);
        // Word and image paths share the single resource field, joined by "|", for example
        // "a.txt|b.png".
        e.resource = wordPath + "|" + imagePath;
        e.range = range;
        e.rotate = rotate;
        e.scale = scale;
        e.x = centerX;
        e.y = centerY;
        e.active = active;
    }

    public void MoveEffect(int effectID, float x, float y, float time) {
        // An id with no record leaves everything unchanged.
        MagicEngineNatives.Effect e = MagicEngineNatives.word(effectID, false);
        if (e != null) {
            e.x = x;
            e.y = y;
        }
    }

    public void ScaleEffect(int effectID, float scale) {
        MagicEngineNatives.Effect e = MagicEngineNatives.word(effectID, false);
        if (e != null) {
            e.scale = scale;
        }
    }

    public void RotateEffect(int effectID, float angle) {
        MagicEngineNatives.Effect e = MagicEngineNatives.word(effectID, false);
        if (e != null) {
            e.rotate = angle;
        }
    }

    public void DeleteEffect(int effectID) {
        MagicEngineNatives.deleteWord(effectID);
    }

    public void PauseEffect(int effectID, boolean pause) {
        MagicEngineNatives.Effect e = MagicEngineNatives.word(effectID, false);
        if (e != null) {
            e.paused = pause;
        }
    }

    public void PauseAllEffect(boolean pause) {
        // Reaches every stored word effect, whatever its paused, enabled or active state.
        for (MagicEngineNatives.Effect e : MagicEngineNatives.wordMap().values()) {
            e.paused = pause;
        }
    }

    public void SetEffectEnable(int effectID, boolean enable) {
        MagicEngineNatives.Effect e = MagicEngineNatives.word(effectID, false);
        if (e != null) {
            e.enabled = enable;
        }
    }

    public void SetEffectAllEnable(boolean enable) {
        for (MagicEngineNatives.Effect e : MagicEngineNatives.wordMap().values()) {
            e.enabled = enable;
        }
    }

    public void SetEffectActive(int effectID, boolean active) {
        MagicEngineNatives.Effect e = MagicEngineNatives.word(effectID, false);
        if (e != null) {
            e.active = active;
        }
    }

    public void SetEffectAllActive(boolean active) {
        for (MagicEngineNatives.Effect e : MagicEngineNatives.wordMap().values()) {
            e.active = active;
        }
    }
}
