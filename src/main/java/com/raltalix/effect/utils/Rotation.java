/*
 * Maps between angles in degrees and the four quarter turns; asInt multiplies the ordinal by 90,
 * so the constant order must stay 0, 90, 180, 270.
 */
package com.raltalix.effect.utils;

/**
 * Rotation of a picture in 90 degree steps.
 */
public enum Rotation {
    NORMAL, ROTATION_90, ROTATION_180, ROTATION_270;

    public int asInt() {
        return ordinal() * 90;
    }

    public static Rotation fromInt(int rotation) {
        // The angle is first brought into 0..359, so -90 gives 270 and 450 gives 90; angles that
        // are not multiples of 90 become NORMAL.
        switch (((rotation % 360) + 360) % 360) {
            case 90:
                return ROTATION_90;
            case 180:
                return ROTATION_180;
            case 270:
                return ROTATION_270;
            default:
                return NORMAL;
        }
    }
}
