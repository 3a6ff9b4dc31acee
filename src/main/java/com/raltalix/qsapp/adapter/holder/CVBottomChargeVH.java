package com.raltalix.qsapp.adapter.holder;

import android.view.View;

import com.raltalix.qsapp.adapter.ChatDetailBottomAdapter;

/**
 * Game charge notice tile in the strip (its picture is in the layout).
 */
public class CVBottomChargeVH extends BaseChatDetailBottomVH {
    public CVBottomChargeVH(View itemView, ChatDetailBottomAdapter adapter) {
        super(itemView, adapter);
    }
}
