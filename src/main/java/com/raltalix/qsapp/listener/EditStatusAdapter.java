package com.raltalix.qsapp.listener;

/**
 * An EditStatusListener whose methods do nothing, so an editor's listener overrides only what it
 * needs; it also carries the sticker editors' pin and remove events.
 */
public abstract class EditStatusAdapter implements EditStatusListener {
    @Override
    public void onPrepare() {
    }

    @Override
    public void onWorkDoing() {
    }

    @Override
    public void onWorkIdle() {
    }

    @Override
    public void onWorkAfter() {
    }

    @Override
    public void onNeedSeekVideoPosition(long seekTime) {
    }

    @Override
    public void showSeekBar() {
    }

    public void onPinedStatusChange(boolean isPined) {
    }

    /** The number of pinned stickers changed. */
    public void onPinedNum(int num) {
    }

    public void onStickerRemove(int pinNum, int viewNum) {
    }
}
