package com.raltalix.qsapp.adapter.holder;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.raltalix.qsapp.R;
import com.raltalix.qsapp.adapter.ChatDetailBottomAdapter;
import com.raltalix.qsapp.chat.ui.adapter.UIMessage;
import com.raltalix.qsapp.utils.ImageLoader;
import com.sankuai.xm.im.IMVideoInfo;

import java.io.File;

/**
 * Video cover in the strip: the local thumbnail while it exists, else the uploaded one.
 */
public class CVBottomVideoVH extends BaseChatDetailBottomVH {
    private ImageView coverView;

    public CVBottomVideoVH(View itemView, ChatDetailBottomAdapter adapter) {
        super(itemView, adapter);
        coverView = (ImageView) itemView.findViewById(R.id.iv_bottom_cover);
    }

    @Override
    protected void onBindData(UIMessage msg) {
        if (coverView == null || !(msg.body instanceof IMVideoInfo)) return;
        IMVideoInfo info = (IMVideoInfo) msg.body;
        String url = !TextUtils.isEmpty(info.thumbCache) && new File(info.thumbCache).exists()
                ? info.thumbCache : info.thumbUrl;
        ImageLoader.loadImage(coverView.getContext(), url, coverView);
    }
}
