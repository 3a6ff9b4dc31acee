package com.raltalix.qsapp.listener;

/**
 * A sticker's text was tapped for editing; position is the sticker style.
 */
public interface onEditClickListener {
    void onEditClick(int position);
}
