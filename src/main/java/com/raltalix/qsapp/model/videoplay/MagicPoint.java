/*
 * A plain value holding a position and a size as floats. equals and hashCode both work from all
 * four fields, so two points are equal only when x, y, w and h all match, and equal points always
 * give the same hash.
 */
package com.raltalix.qsapp.model.videoplay;

/**
 * A point (x, y) with a size (w, h), in the magic effect's normalized coordinates.
 */
public class MagicPoint {
    public float x;
    public float y;
    public float w;
    public float h;

    public MagicPoint() {
    }

    public MagicPoint(float w, float h) {
        this.w = w;
        this.h = h;
    }

    public MagicPoint(float x, float y, float w, float h) {
        this.x = x;
        this.y = y;
        this.w = w;
        this.h = h;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (other == null || getClass() != other.getClass()) {
            return false;
        }
        MagicPoint point = (MagicPoint) other;
        // Float.compare is used instead of ==, so NaN equals NaN and 0.0f differs from -0.0f. This
        // agrees with the bit patterns that floatToIntBits feeds into hashCode.
        return Float.compare(point.x, x) == 0 && Float.compare(point.y, y) == 0
                && Float.compare(point.w, w) == 0 && Float.compare(point.h, h) == 0;
    }

    @Override
    public int hashCode() {
        int result = Float.floatToIntBits(x);
        result = 31 * result + Float.floatToIntBits(y);
        result = 31 * result + Float.floatToIntBits(w);
        result = 31 * result + Float.floatToIntBits(h);
        return result;
    }
}
