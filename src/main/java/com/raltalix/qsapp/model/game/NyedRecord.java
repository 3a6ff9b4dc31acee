package com.raltalix.qsapp.model.game;

/**
 * The user's result in a friend's game: score and red packet money (cents), and when it was
 * fetched.
 */
public class NyedRecord {
    public int score;
    public long rp_amount;
    public long lastFetchTime;
}
