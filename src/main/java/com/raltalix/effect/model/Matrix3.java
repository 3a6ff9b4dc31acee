package com.raltalix.effect.model;

/**
 * 3x3 matrix, row-major (m[row * 3 + col]); identity when built without values.
 */
public class Matrix3 {

    public final float[] m = new float[9];

    public Matrix3() {
        m[0] = 1f;
        m[4] = 1f;
        m[8] = 1f;
    }

    public Matrix3(float[] values) {
        System.arraycopy(values, 0, m, 0, 9);
    }

    /**
     * The transform "this, then other": other × this (for column vectors).
     */
    public Matrix3 mul(Matrix3 other) {
        float[] r = new float[9];
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 3; col++) {
                float s = 0f;
                for (int k = 0; k < 3; k++) {
                    s += other.m[row * 3 + k] * m[k * 3 + col];
                }
                r[row * 3 + col] = s;
            }
        }
        return new Matrix3(r);
    }

    /**
     * Column-major copy, as glUniformMatrix3fv without transpose expects.
     */
    public float[] toGlMatrix() {
        return new float[]{m[0], m[3], m[6], m[1], m[4], m[7], m[2], m[5], m[8]};
    }
}
