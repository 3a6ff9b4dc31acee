package com.raltalix.qsapp.features.videoeffect.transform.model;

/**
 * One undoable edit of the face transform.
 */
public abstract class TransformRecord {
}
