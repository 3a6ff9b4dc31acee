/*
 * Shows a plain full-screen video message: it binds through the parent and only tags the item as
 * not being a snap video.
 */
package com.raltalix.qsapp.adapter.holder;

import android.view.View;

import com.raltalix.qsapp.R;
import com.raltalix.qsapp.adapter.ChatDetailAdapter;
import com.raltalix.qsapp.chat.ui.adapter.UIMessage;

/**
 * normal video msg
 */

public class CVVideoNormalVH extends CVFullScreenBaseVH {

    public CVVideoNormalVH(View itemView, ChatDetailAdapter adapter) {
        super(itemView, adapter);
    }

    @Override
    public void bindData(UIMessage msg) {
        super.bindData(msg);
        itemView.setTag(R.id.view_tag_if_snap_video, false);
    }

}
