/*
 * Shows a view-once video message as a blurred thumbnail with a status hint, an eye mark and a
 * circular progress ring, and opens the video in the chat screen when tapped. bindData picks the
 * thumbnail source and hides the progress for finished file states. The status, file-progress and
 * send callbacks from the base holder then switch the hint icon, hint text, eye mark and progress
 * ring. Fields such as msg, isSending, uiInfo and failView come from BaseChatVH.
 */
package com.raltalix.qsapp.features.chat.chatdetail.holder;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.raltalix.qsapp.R;
import com.raltalix.qsapp.chat.ui.adapter.UIMessage;
import com.raltalix.qsapp.chat.ui.service.MsgManager;
import com.raltalix.qsapp.features.chat.chatdetail.ChatAdapter;
import com.raltalix.qsapp.main.view.NumberCircleProgressBar;
import com.sankuai.xm.im.IMVideoInfo;

import java.io.File;

import jp.wasabeef.glide.transformations.BlurTransformation;

public class ChatVideoOnceVH extends BaseChatVH {
    @BindView(R.id.content_view)
    ImageView screenShotView;
    @BindView(R.id.iv_hint_snap_video)
    View snapHintImage;
    @BindView(R.id.tv_hint_snap_video)
    TextView snapHintText;
    @BindView(R.id.layout_progress_bar)
    View layout_progress;
    @BindView(R.id.iv_eye_hint_played)
    View eyeForHintPlayed;

    @BindView(R.id.progress_bar)
    public NumberCircleProgressBar mProgressBar;

    public ChatVideoOnceVH(View itemView, ChatAdapter mChatAdapter) {
        super(itemView, mChatAdapter);
    }

    @Override
    public void bindData(UIMessage msgInfo) {
        super.bindData(msgInfo);

        IMVideoInfo videoInfo = (IMVideoInfo) msgInfo.body;
        String thumbUrl = videoInfo.thumbUrl;
        // While sending, a local thumbnail cache file is used in place of the remote URL when it
        // exists on disk.
        if (isSending) {
            File thumbCacheFile = new File(videoInfo.thumbCache);
            if (thumbCacheFile.exists()) {
                thumbUrl = videoInfo.thumbCache;
            }
        }

        // Blurs the thumbnail with radius 20 and sampling 4 before it is shown; dontAnimate turns
        // off Glide's fade when the image loads.
        Glide.with(itemView.getContext())
                .load(thumbUrl)
                .bitmapTransform(new BlurTransformation(itemView.getContext(), 20, 4))
                .dontAnimate()
                .into(screenShotView);

        hideProgressWhenDone();
    }

    /**
     * Only fileStatus values 11 and 4 hide the progress layout; any other value leaves its
     * visibility as it was.
     */
    private void hideProgressWhenDone(){
        if (msg.fileStatus == 11
                || msg.fileStatus == 4) {
            layout_progress.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void updateMsgStatus() {

        // Statuses are handled in groups. 1, 3 and 5 show the unselected icon with the send
        // warning and hide the eye. 4 only hides the eye. 7 and 9 select the icon, show the
        // received warning and reveal the eye. 11 and 13 show the destroyed warning. Any other
        // status leaves the views unchanged.
        switch (msg.msgStatus) {
            case 1:
            case 3:
            case 5:
                snapHintImage.setSelected(false);
                snapHintText.setText(R.string.warn_once_video_send);
                eyeForHintPlayed.setVisibility(View.INVISIBLE);
                break;

            case 4:
                eyeForHintPlayed.setVisibility(View.INVISIBLE);
                break;

            case 7:
            case 9:
                snapHintImage.setSelected(true);
                snapHintText.setText(R.string.warn_once_video_received);
                eyeForHintPlayed.setVisibility(View.VISIBLE);
                break;

            case 11:
            case 13:
                snapHintImage.setSelected(false);
                snapHintText.setText(R.string.warn_video_destroyed);
                eyeForHintPlayed.setVisibility(View.INVISIBLE);
                break;

            default:
                break;
        }
    }

    @Override
    public void updateFileStatus(int fileStatus) {
        // Values above 99 count as complete: the hint icon returns, and the ring hides and resets
        // to 0. Values from 1 to 99 show the ring at that value, so 45 draws 45 and hides the
        // icon. Zero or negative values change nothing.
        if (fileStatus > 99) {
            //显示火焰图标，隐藏进度条
            snapHintImage.setVisibility(View.VISIBLE);
            failView.setVisibility(View.INVISIBLE);
            layout_progress.setVisibility(View.INVISIBLE);
            mProgressBar.setProgress(0);
        } else if (fileStatus > 0) {
            //显示进度条,隐藏火焰图标
            snapHintImage.setVisibility(View.INVISIBLE);
            failView.setVisibility(View.INVISIBLE);
            layout_progress.setVisibility(View.VISIBLE);
            mProgressBar.setProgress(fileStatus);
        }
    }

    /**
     * Each send or upload callback calls the base version first, then adjusts only the progress
     * layout and, on send failure, the eye mark.
     */
    @Override
    protected void onMsgSendFail() {
        super.onMsgSendFail();
        layout_progress.setVisibility(View.INVISIBLE);
        eyeForHintPlayed.setVisibility(View.INVISIBLE);
    }

    @Override
    protected void onMsgSending() {
        super.onMsgSending();
        layout_progress.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onMsgSended() {
        super.onMsgSended();
        hideProgressWhenDone();
    }

    @Override
    protected void onUploadFail() {
        super.onUploadFail();
        layout_progress.setVisibility(View.INVISIBLE);
    }

    /**
     * Builds the arguments for the chat screen. They hold the chat id and the chat type as a
     * short, 2 for a group and 1 otherwise. The avatar and name are added only when uiInfo is set,
     * and the video id only when the body is an IMVideoInfo. The fragment type is "chatVideo".
     */
    @OnClick(R.id.content_view)
    protected void onClick(View v){
        switch (v.getId()) {

            case R.id.content_view:
                Bundle args = new Bundle();
                int chatType = msg.isGroup ? 2 : 1;
                args.putLong("key_chat_id", msg.chatId);
                args.putShort("key_chat_type", (short) chatType);
                if (uiInfo != null) {
                    args.putString("key_chat_avatar", uiInfo.avatarUrl);
                    args.putString("key_chat_name", uiInfo.name);
                }
                if (msg.body instanceof IMVideoInfo) {
                    IMVideoInfo videoInfo = (IMVideoInfo) msg.body;
                    args.putString("key_video_key", videoInfo.videoId);
                }
                args.putString("key_frag_type", "chatVideo");
                MsgManager.INSTANCE.startChatActivity(v.getContext(), args);

                break;
        }
    }
}
