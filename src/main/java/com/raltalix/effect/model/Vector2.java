package com.raltalix.effect.model;

/**
 * Pair of floats (a position or a sprite-frame offset).
 */
public class Vector2 {
    public float one;
    public float two;

    public Vector2() {
    }

    public Vector2(float one, float two) {
        this.one = one;
        this.two = two;
    }
}
