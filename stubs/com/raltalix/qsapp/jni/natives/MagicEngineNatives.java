/*
 * Stand-in for the native magic effect engine behind com.raltalix.qsapp.jni (3D scenes, particle
 * trails and animated word effects, a C++ library that is not available here). This plain version
 * keeps the engine's bookkeeping (scenes, particles, word effects and their flags) so the app's
 * calls behave consistently, and draws nothing.
 */
package com.raltalix.qsapp.jni.natives;

import android.graphics.RectF;

import java.util.HashMap;
import java.util.Map;

public final class MagicEngineNatives {

    /** State of one particle trail or word effect. */
    public static final class Effect {
        public String resource;
        public float x;
        public float y;
        public float scale = 1f;
        public float rotate;
        public boolean active;
        public boolean enabled = true;
        public boolean paused;
        public RectF[] range;
    }

    private static int sWidth;
    private static int sHeight;
    private static String sResourceDir;
    private static int sSceneType;
    private static int sNextScene = 1;
    private static int sCurrentScene;
    private static float sElapsed;
    private static int sParticlePool;
    private static final Map<Integer, Map<Integer, Effect>> sParticles = new HashMap<>();
    private static final Map<Integer, Map<Integer, Effect>> sWords = new HashMap<>();

    private MagicEngineNatives() {
    }

    // 3D engine

    public static synchronized void engineInit(float width, float height) {
        sWidth = (int) width;
        sHeight = (int) height;
    }

    public static synchronized void setResourcePath(String dir, String configName) {
        sResourceDir = dir + configName;
    }

    public static synchronized void setSceneType(int type) {
        sSceneType = type;
    }

    public static synchronized int createScene() {
        int id = sNextScene++;
        sParticles.put(id, new HashMap<Integer, Effect>());
        sWords.put(id, new HashMap<Integer, Effect>());
        return id;
    }

    public static synchronized void useScene(int sceneId) {
        sCurrentScene = sceneId;
    }

    public static synchronized void destroyScene(int sceneId) {
        sParticles.remove(sceneId);
        sWords.remove(sceneId);
        if (sCurrentScene == sceneId) {
            sCurrentScene = 0;
        }
    }

    public static synchronized void update(float elapsed) {
        sElapsed += elapsed;
    }

    // particles

    public static synchronized void createParticlePools(int count) {
        sParticlePool = count;
    }

    private static Map<Integer, Effect> particles() {
        Map<Integer, Effect> map = sParticles.get(sCurrentScene);
        if (map == null) {
            map = new HashMap<>();
            sParticles.put(sCurrentScene, map);
        }
        return map;
    }

    private static Map<Integer, Effect> words() {
        Map<Integer, Effect> map = sWords.get(sCurrentScene);
        if (map == null) {
            map = new HashMap<>();
            sWords.put(sCurrentScene, map);
        }
        return map;
    }

    public static synchronized Map<Integer, Effect> particleMap() {
        return particles();
    }

    public static synchronized Map<Integer, Effect> wordMap() {
        return words();
    }

    public static synchronized Effect particle(int id, boolean create) {
        Effect e = particles().get(id);
        if (e == null && create) {
            e = new Effect();
            particles().put(id, e);
        }
        return e;
    }

    public static synchronized void deleteParticle(int id) {
        particles().remove(id);
    }

    public static synchronized Effect word(int id, boolean create) {
        Effect e = words().get(id);
        if (e == null && create) {
            e = new Effect();
            words().put(id, e);
        }
        return e;
    }

    public static synchronized void deleteWord(int id) {
        words().remove(id);
    }
}
