package com.raltalix.qsapp.listener;

/**
 * A sticker's remove button was tapped; position is the sticker style.
 */
public interface onRemoveClickListener {
    void onRemoveClick(int position);
}
