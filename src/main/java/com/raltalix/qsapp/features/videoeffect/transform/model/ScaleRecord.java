package com.raltalix.qsapp.features.videoeffect.transform.model;

/**
 * The eye scale before a pinch.
 */
public class ScaleRecord extends TransformRecord {

    public final float scale;

    public ScaleRecord(float scale) {
        this.scale = scale;
    }
}
