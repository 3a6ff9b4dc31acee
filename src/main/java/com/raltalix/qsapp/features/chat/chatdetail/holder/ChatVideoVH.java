/*
 * Renders a video message inside the chat detail list. It switches the play button, the upload
 * progress ring and the played-hint eye icon as the message moves through sending, uploading,
 * reading and failure states. The base holder calls bindData with a UIMessage and calls the state
 * hooks below. Each hook first runs the base behaviour, then sets the three views for that state.
 * Tapping the cover reports a custom message click to MsgManager, then opens a chat screen in
 * video mode with the chat id, type, avatar, name and video id.
 */
package com.raltalix.qsapp.features.chat.chatdetail.holder;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;

import com.raltalix.qsapp.R;
import com.raltalix.qsapp.chat.ui.adapter.UIMessage;
import com.raltalix.qsapp.chat.ui.service.MsgManager;
import com.raltalix.qsapp.features.chat.chatdetail.ChatAdapter;
import com.raltalix.qsapp.main.view.NumberCircleProgressBar;
import com.raltalix.qsapp.utils.ImageLoader;
import com.raltalix.qsapp.utils.L;
import com.sankuai.xm.im.IMVideoInfo;

import java.io.File;

public class ChatVideoVH extends BaseChatVH {

    @BindView(R.id.action_view)
    ImageView btnPlay;
    @BindView(R.id.content_view)
    ImageView coverView;

    /**
     * Container of the progress ring; its visibility, not the ring's, is what each state hook
     * toggles.
     */
    @BindView(R.id.layout_progress_bar)
    View layout_progress;
    @BindView(R.id.progress_bar)
    public NumberCircleProgressBar mProgressBar;


    @BindView(R.id.iv_eye_hint_played)
    View eyeForHintPlayed;

    public ChatVideoVH(View itemView, ChatAdapter adapter) {
        super(itemView, adapter);
    }

    /**
     * Picks the cover image from the message body; if the body is not an IMVideoInfo, the cover is
     * neither loaded nor made visible and keeps whatever state it had.
     */
    @Override
    public void bindData(UIMessage info) {
        super.bindData(info);
        if (info.body instanceof IMVideoInfo) {
            IMVideoInfo body = (IMVideoInfo) info.body;

            String thumbUrl = body.thumbUrl;
            // While sending, prefer the local thumbnail if it is still on disk
            if (isSending && new File(body.thumbCache).exists()) {
                thumbUrl = body.thumbCache;
            }
            L.i(TAG, "msg.fileStatus=" + msg.fileStatus);
            // thumbUrl is either the remote URL or, from the check above, a local file path; both
            // go to the same loader call.
            ImageLoader.loadImage(coverView.getContext(),thumbUrl,coverView);
            coverView.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Only values above 15 change the views. With 100 the play button shows, the ring is reset to
     * 15 and hidden; with 50 the play button hides and the ring shows at 50; with 10 every view
     * stays as it was.
     */
    @Override
    public void updateFileStatus(int pro) {
        if (pro > 99) {
            btnPlay.setVisibility(View.VISIBLE);
            mProgressBar.setProgress(15);
            layout_progress.setVisibility(View.INVISIBLE);
        } else if (pro > 15) {
            btnPlay.setVisibility(View.INVISIBLE);
            mProgressBar.setProgress(pro);
            layout_progress.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Read is the only state that shows the eye hint; every other hook below hides it.
     */
    @Override
    protected void onMsgRead() {
        super.onMsgRead();
        btnPlay.setVisibility(View.VISIBLE);
        layout_progress.setVisibility(View.INVISIBLE);

        eyeForHintPlayed.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onMsgPlayed() {
        super.onMsgPlayed();
        btnPlay.setVisibility(View.VISIBLE);
        layout_progress.setVisibility(View.INVISIBLE);

        eyeForHintPlayed.setVisibility(View.INVISIBLE);
    }

    @Override
    protected void onMsgDestroyed() {
        super.onMsgDestroyed();
        btnPlay.setVisibility(View.INVISIBLE);
        layout_progress.setVisibility(View.INVISIBLE);

        eyeForHintPlayed.setVisibility(View.INVISIBLE);
    }

    @Override
    protected void onMsgSendSuccess() {
        super.onMsgSendSuccess();
        btnPlay.setVisibility(View.VISIBLE);
        layout_progress.setVisibility(View.INVISIBLE);
        eyeForHintPlayed.setVisibility(View.INVISIBLE);
    }

    @Override
    protected void onMsgSendFail() {
        super.onMsgSendFail();
        btnPlay.setVisibility(View.INVISIBLE);
        layout_progress.setVisibility(View.INVISIBLE);
        eyeForHintPlayed.setVisibility(View.INVISIBLE);
    }

    /**
     * Sending is the only hook that shows the progress ring; otherwise the ring appears through
     * updateFileStatus.
     */
    @Override
    protected void onMsgSending() {
        super.onMsgSending();
        btnPlay.setVisibility(View.INVISIBLE);
        layout_progress.setVisibility(View.VISIBLE);
        eyeForHintPlayed.setVisibility(View.INVISIBLE);
    }

    @Override
    protected void onMsgSended() {
        super.onMsgSended();
        btnPlay.setVisibility(View.VISIBLE);
        layout_progress.setVisibility(View.INVISIBLE);
        eyeForHintPlayed.setVisibility(View.INVISIBLE);
    }

    @Override
    protected void onUploadFail() {
        super.onUploadFail();
        btnPlay.setVisibility(View.INVISIBLE);
        layout_progress.setVisibility(View.INVISIBLE);
        eyeForHintPlayed.setVisibility(View.INVISIBLE);
    }

    @Override
    protected void onUploadSuccess() {
        super.onUploadSuccess();
        btnPlay.setVisibility(View.VISIBLE);
        layout_progress.setVisibility(View.INVISIBLE);
        eyeForHintPlayed.setVisibility(View.INVISIBLE);
    }

    @Override
    protected void onAddedToBlacklist() {
        super.onAddedToBlacklist();
        btnPlay.setVisibility(View.INVISIBLE);
        layout_progress.setVisibility(View.INVISIBLE);
        eyeForHintPlayed.setVisibility(View.INVISIBLE);
    }

    /**
     * The notification is sent before the chat screen opens, using the same group/single code that
     * openChatActivity computes again from msg.isGroup.
     */
    @Override
    protected void onClickContentView(View v) {
        // chat type: 2 = group, 1 = single
        int chatType = msg.isGroup ? 2 : 1;
        MsgManager.INSTANCE.notifyCustomMsgClick((short) chatType, msg.msgUuid);
        openChatActivity(v.getContext());
    }

    /**
     * Builds the extras for MsgManager.startChatActivity; key_frag_type is fixed to chatVideo, and
     * key_video_key is left out when the body is not an IMVideoInfo.
     */
    private void openChatActivity(Context context) {
        Bundle bundle = new Bundle();
        int chatType = msg.isGroup ? 2 : 1;
        bundle.putLong("key_chat_id", msg.chatId);
        bundle.putShort("key_chat_type", (short) chatType);
        bundle.putString("key_chat_avatar", showAvatar);
        bundle.putString("key_chat_name", toName);
        if(msg.body instanceof IMVideoInfo) {
            bundle.putString("key_video_key", ((IMVideoInfo)msg.body).videoId);
        }
        bundle.putString("key_frag_type", "chatVideo");
        MsgManager.INSTANCE.startChatActivity(context,bundle);
    }
}
