/*
 * Marker base type for effect controls.
 */
package com.raltalix.effect.effectControl;

public class ZZEffectControl {
}
