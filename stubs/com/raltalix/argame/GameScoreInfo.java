/*
 * Stand-in for the AR game engine's result type (com.raltalix.argame, a native game engine that
 * is not available here).
 */
package com.raltalix.argame;

/**
 * Result of one game round: how often each of the ten foods was eaten, the score, and how often
 * a bad item was eaten (which deducts points).
 */
public class GameScoreInfo {
    public int[] eatCount = new int[10];
    public int score;
    public int deductScoreCount;
}
