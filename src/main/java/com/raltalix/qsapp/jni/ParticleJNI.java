/*
 * Stores particle trail parameters in records kept by MagicEngineNatives, one per id.
 * CreateParticle fills a new record, the single-id setters change an existing one, the All
 * variants change every record in particleMap, and DeleteParticle removes one. Only MoveParticle
 * can also advance the engine.
 */
package com.raltalix.qsapp.jni;

import com.raltalix.qsapp.jni.natives.MagicEngineNatives;

/**
 * Particle trails (the magic pen) of the current scene, by id.
 */
public class ParticleJNI {

    private static final ParticleJNI sInstance = new ParticleJNI();

    public static ParticleJNI getInstance() {
        return sInstance;
    }

    public void init() {
    }

    public void CreateParticlePools(int count) {
        MagicEngineNatives.createParticlePools(count);
    }

    public void CreateParticle(String particlePath, int particleID, float x, float y, boolean active) {
        // The true flag is passed only here, and the record is used without a null check; the
        // other setters pass false and skip ids that return null.
        MagicEngineNatives.Effect e = MagicEngineNatives.particle(particleID, true);
        e.resource = particlePath;
        e.x = x;
        e.y = y;
        e.active = active;
    }

    public void InitParticlePoint(int particleID) {
        // Moves an existing trail back to the origin (0, 0); unknown ids are ignored.
        MagicEngineNatives.Effect e = MagicEngineNatives.particle(particleID, false);
        if (e != null) {
            e.x = 0f;
            e.y = 0f;
        }
    }

    public void MoveParticle(int particleID, float x, float y, float time, boolean update) {
        MagicEngineNatives.Effect e = MagicEngineNatives.particle(particleID, false);
        if (e != null) {
            e.x = x;
            e.y = y;
        }
        // The engine is advanced by time even when the id has no record, so a move call can also
        // drive the frame update.
        if (update) {
            MagicEngineNatives.update(time);
        }
    }

    public void PauseParticle(int particleID, boolean pause) {
        MagicEngineNatives.Effect e = MagicEngineNatives.particle(particleID, false);
        if (e != null) {
            e.paused = pause;
        }
    }

    public void PauseAllParticle(boolean pause) {
        // Reaches every stored particle trail, whatever its other flags.
        for (MagicEngineNatives.Effect e : MagicEngineNatives.particleMap().values()) {
            e.paused = pause;
        }
    }

    public void EnableParticle(int particleID, boolean enable) {
        MagicEngineNatives.Effect e = MagicEngineNatives.particle(particleID, false);
        if (e != null) {
            e.enabled = enable;
        }
    }

    public void EnableAllParticle(boolean enable) {
        for (MagicEngineNatives.Effect e : MagicEngineNatives.particleMap().values()) {
            e.enabled = enable;
        }
    }

    public void SetParticleActive(int particleID, boolean active) {
        MagicEngineNatives.Effect e = MagicEngineNatives.particle(particleID, false);
        if (e != null) {
            e.active = active;
        }
    }

    public void SetParticleAllActive(boolean active) {
        for (MagicEngineNatives.Effect e : MagicEngineNatives.particleMap().values()) {
            e.active = active;
        }
    }

    public void DeleteParticle(int particleID) {
        MagicEngineNatives.deleteParticle(particleID);
    }
}
