/*
 * Shows a snap video message. After the parent binding it tags the item as a snap video and uses
 * Glide, without animation, to load the thumbnail blurred with radius 20 and sampling 4 into the
 * video container's cover image.
 */
package com.raltalix.qsapp.adapter.holder;

import android.view.View;

import com.bumptech.glide.Glide;
import com.raltalix.qsapp.R;
import com.raltalix.qsapp.adapter.ChatDetailAdapter;
import com.raltalix.qsapp.chat.ui.adapter.UIMessage;

import jp.wasabeef.glide.transformations.BlurTransformation;

/**
 * snap video msg
 */

public class CVVideoSnapVH extends CVFullScreenBaseVH {

    public CVVideoSnapVH(View itemView, ChatDetailAdapter adapter) {
        super(itemView, adapter);
    }

    @Override
    public void bindData(UIMessage msg) {
        super.bindData(msg);
        itemView.setTag(R.id.view_tag_if_snap_video, true);
        // 显示模糊的视频缩略图
        Glide.with(itemView.getContext())
                .load(thumbUrl)
                .bitmapTransform(new BlurTransformation(itemView.getContext(), 20, 4))
                .dontAnimate()
                .into(videoContainer.getCoverViewForImage());

    }

}
