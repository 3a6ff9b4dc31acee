package com.raltalix.qsapp.listener;

/**
 * The small video of a player item was tapped.
 */
public interface VideoMiniPlayListener {
    void playSmallVideo(PlayerView playerView);
}
