package com.raltalix.qsapp.model.game;

/**
 * The state of a game with a friend.
 */
public class GameStatus {
    public int status;
}
