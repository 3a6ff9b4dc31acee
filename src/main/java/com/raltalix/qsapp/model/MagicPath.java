package com.raltalix.qsapp.model;

/**
 * A point of a magic pen stroke, in raw screen coordinates.
 */
public class MagicPath {
    public float moveX;
    public float moveY;
}
