/*
 * Shows an image message as a cover image. Its height comes from the thumbnail's W and H values,
 * held between a minimum and a maximum, and its width is fixed to the screen width minus a margin.
 * For the user's own messages it loads the local file path when one is set, and otherwise the
 * origin URL. A tap on the image opens the image viewer through the adapter, keyed by the message
 * uuid.
 */
package com.raltalix.qsapp.features.chat.chatdetail.holder;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.raltalix.qsapp.HuluConfig;
import com.raltalix.qsapp.R;
import com.raltalix.qsapp.chat.service.IMSDKManager;
import com.raltalix.qsapp.chat.ui.adapter.UIMessage;
import com.raltalix.qsapp.features.chat.chatdetail.ChatAdapter;
import com.raltalix.qsapp.utils.SystemUtils;
import com.sankuai.xm.im.IMImageInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class ChatImageVH extends BaseChatVH {

    @BindView(R.id.content_view)
    ImageView coverView;
    /**
     * Field initializers run after the super constructor, so itemView already has a context here.
     */
    float contentWidth = HuluConfig.getScreenWidth() - SystemUtils.dp2px(itemView.getContext(), 106);
    float minHeight = SystemUtils.dp2px(itemView.getContext(), 153);
    float maxHeight = SystemUtils.dp2px(itemView.getContext(), 479);
    private int screenWidth = HuluConfig.getScreenWidth();

    public ChatImageVH(View itemView, ChatAdapter adapter) {
        super(itemView, adapter);
    }

    @Override
    public void bindData(UIMessage info) {
        super.bindData(info);
        if (info.body instanceof IMImageInfo) {
            int height = 0;
            try {
                JSONObject jsonObject = new JSONObject(((IMImageInfo) info.body).thumbSize);
                float w = Float.valueOf(jsonObject.getString("W"));
                float h = Float.valueOf(jsonObject.getString("H"));
                // Example: W=200 and H=100 give scale 0.5, and a 900px width gives 450px, raised
                // to minHeight if smaller. W=100 and H=300 give 2700px, capped at maxHeight. If
                // parsing fails, minHeight is used.
                double scale = h / w;
                // Only images wider than tall get the minimum; square and tall images take the
                // capped branch. If W is 0 and H is positive, scale is infinite and the height
                // becomes maxHeight.
                if (w > h) {
                    height = (int) Math.max(contentWidth * scale, minHeight);
                } else {
                    coverView.setAdjustViewBounds(true);
                    height = (int) Math.min(contentWidth * scale, maxHeight);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                height = (int) minHeight;
            }
            // The width is always contentWidth, whatever the source aspect.
            coverView.setLayoutParams(new RelativeLayout.LayoutParams(
                    (int) contentWidth, height));

            String url = ((IMImageInfo) info.body).originUrl;
            // A local path for the sender's own image shows it without going back to the server;
            // an empty path keeps originUrl.
            if (info.sender == IMSDKManager.INSTANCE.getUid()) {
                String path = ((IMImageInfo) info.body).localPath;
                if (!TextUtils.isEmpty(path)) {
                    url = path;
                }
            }
            Glide.with(coverView.getContext()).load(url).asBitmap()
                    .placeholder(R.drawable.loading_img)
                    .into(coverView);
        }
    }

    @Override
    public void updateFileStatus(int msgStatus) {

    }

    @OnClick(R.id.content_view)
    public void onClick(View v) {
        // Non-image bodies are ignored, so a wrong body type opens nothing.
        if (msg.body instanceof IMImageInfo) {
            Bundle bundle = new Bundle();
            bundle.putString("key_image_key", msg.msgUuid);
            mChatAdapter.viewImage(bundle);
        }
    }
}
