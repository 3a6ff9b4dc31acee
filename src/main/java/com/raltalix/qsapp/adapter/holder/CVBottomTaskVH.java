package com.raltalix.qsapp.adapter.holder;

import android.view.View;

import com.raltalix.qsapp.adapter.ChatDetailBottomAdapter;

/**
 * Task tile in the strip (its picture is in the layout), also marked while it is the message
 * the screen was opened for.
 */
public class CVBottomTaskVH extends BaseChatDetailBottomVH {
    public CVBottomTaskVH(String toMsgUuid, View itemView, ChatDetailBottomAdapter adapter) {
        super(toMsgUuid, itemView, adapter);
    }
}
