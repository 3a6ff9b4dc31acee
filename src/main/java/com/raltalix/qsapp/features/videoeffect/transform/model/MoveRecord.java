/*
 * Keeps, for undo, the index of one dragged edit point and the x and y it had before the drag; the
 * final fields fix the record once it is made.
 */
package com.raltalix.qsapp.features.videoeffect.transform.model;

/**
 * An edit point's position before it was dragged.
 */
public class MoveRecord extends TransformRecord {

    public final int index;
    public final float x;
    public final float y;

    public MoveRecord(int index, float x, float y) {
        this.index = index;
        this.x = x;
        this.y = y;
    }

    @Override
    public String toString() {
        return "MoveRecord{index=" + index + ", x=" + x + ", y=" + y + "}";
    }
}
