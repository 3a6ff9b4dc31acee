package com.raltalix.qsapp.listener;

import android.support.annotation.Nullable;

/**
 * A list item that plays a video inline.
 */
public interface PlayerView {
    /** The video of this key may play now (when it is this item's). */
    void onPlayAvailable(@Nullable String needPlayVideoKey);

    void onPlayShouldStop();

    /** The key of the video this item shows. */
    String getVideoTag();
}
