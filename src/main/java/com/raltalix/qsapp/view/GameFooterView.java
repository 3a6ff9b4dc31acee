package com.raltalix.qsapp.view;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import com.raltalix.qsapp.R;

/**
 * Footer of the game friend list; its layout holds the "find friends" entry (layout_find_friend).
 */
public class GameFooterView {

    public static View newInstance(RecyclerView parent) {
        return LayoutInflater.from(parent.getContext()).inflate(R.layout.item_game_footer, parent, false);
    }
}
