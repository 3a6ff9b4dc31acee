package com.raltalix.qsapp.jni;

import com.raltalix.qsapp.jni.natives.MagicEngineNatives;

/**
 * Scenes of the magic effect engine: one scene per playing video, made current with useScene.
 */
public class Effect3DEngineJNI {

    private static final Effect3DEngineJNI sInstance = new Effect3DEngineJNI();

    public static Effect3DEngineJNI getInstance() {
        return sInstance;
    }

    public void init(float width, float height) {
        MagicEngineNatives.engineInit(width, height);
    }

    /** Material directory and the config file name inside it (with a leading separator). */
    public void setCommonResourcePath(String dir, String configName) {
        MagicEngineNatives.setResourcePath(dir, configName);
    }

    public void setSceneType(int sceneType) {
        MagicEngineNatives.setSceneType(sceneType);
    }

    public int createScene() {
        return MagicEngineNatives.createScene();
    }

    public void useScene(int sceneId) {
        MagicEngineNatives.useScene(sceneId);
    }

    public void destroyScene(int sceneId) {
        MagicEngineNatives.destroyScene(sceneId);
    }

    public void update() {
        MagicEngineNatives.update(0f);
    }

    public void update(float elapsedTime) {
        MagicEngineNatives.update(elapsedTime);
    }

    public void updateRender(float elapsedTime) {
        MagicEngineNatives.update(elapsedTime);
    }
}
