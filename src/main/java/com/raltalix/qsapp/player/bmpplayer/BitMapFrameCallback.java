package com.raltalix.qsapp.player.bmpplayer;

/**
 * Each frame a bitmap player shows, by its time in ms.
 */
public interface BitMapFrameCallback {
    void onBmpFrameCallback(long num);
}
