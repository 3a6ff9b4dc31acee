package com.raltalix.qsapp.listener;

/**
 * Events of one sticker being edited on a video.
 */
public interface EditStickerListener {
    void onFocusEdit(String stickerId);

    void onPinedStatusChange(boolean isPined);

    void onStickerRemove(String stickerId);
}
