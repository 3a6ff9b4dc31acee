package com.raltalix.qsapp.player.bmpplayer;

/**
 * State changes of a bitmap player, with the VideoUiChangeListener.TYPE_TO_ codes (2 prepared,
 * 3 paused, 5 completed, 6 error).
 */
public interface BitmapUiChangeListener {
    void onBitmapUiChange(int type);
}
