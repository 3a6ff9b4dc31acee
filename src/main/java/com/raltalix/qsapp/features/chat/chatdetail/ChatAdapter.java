/*
 * Turns a list of UIMessage items into chat rows, choosing one holder class per message type and
 * binding each message to it. getItemViewType maps a message to a view type, onCreateViewHolder
 * inflates the matching layout, and onBindViewHolder fills it. Mini-video rows read their message
 * group from a map shared with the caller. Holders get this adapter and call its forwarding
 * methods, which pass each event to the OnClickChatVHListener if one is set. The adapter also
 * tracks which mini-video row is active, so only one shows its ring at a time.
 */
package com.raltalix.qsapp.features.chat.chatdetail;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.raltalix.qsapp.BaseAdapter2;
import com.raltalix.qsapp.R;
import com.raltalix.qsapp.chat.ui.adapter.UIMessage;
import com.raltalix.qsapp.features.chat.chatdetail.holder.BaseChatVH;
import com.raltalix.qsapp.features.chat.chatdetail.holder.ChatImageVH;
import com.raltalix.qsapp.features.chat.chatdetail.holder.ChatOpenRedVH;
import com.raltalix.qsapp.features.chat.chatdetail.holder.ChatRedVH;
import com.raltalix.qsapp.features.chat.chatdetail.holder.ChatSystemMsgVH;
import com.raltalix.qsapp.features.chat.chatdetail.holder.ChatTextVH;
import com.raltalix.qsapp.features.chat.chatdetail.holder.ChatVideoMiniVH;
import com.raltalix.qsapp.features.chat.chatdetail.holder.ChatVideoOnceVH;
import com.raltalix.qsapp.features.chat.chatdetail.holder.ChatVideoVH;
import com.raltalix.qsapp.main.view.CommentRingView;
import com.sankuai.xm.im.IMVideoInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Also acts as the long-click listener for text rows, so their long presses reach the same
 * listener as every other row event.
 */
public class ChatAdapter extends BaseAdapter2<BaseChatVH, UIMessage> implements ChatTextVH.onMsgLongClickListener {

    private static final String TAG = "ChatAdapter";
    private final LayoutInflater mLayoutInflater;
    /**
     * Maps a message uuid to the messages shown together in one mini-video row. The reference is
     * the caller's own map, so changes the caller makes show up on the next bind.
     */
    private ConcurrentHashMap<String, ArrayList<UIMessage>> mVideoMiniMap;

    /**
     * The volume icon and ring of the mini-video row activated last; both stay null until the
     * first activation.
     */
    private ImageView currentVolume;
    private CommentRingView currentRingView;

    private OnClickChatVHListener listener;

    /**
     * Until this is called, every forwarding method below does nothing and the event is dropped.
     */
    public void setListener(OnClickChatVHListener listener) {
        this.listener = listener;
    }

    public ChatAdapter(LayoutInflater layoutInflater, ConcurrentHashMap<String, ArrayList<UIMessage>> map) {
        mLayoutInflater = layoutInflater;
        mVideoMiniMap = map;
    }

    @Override
    public BaseChatVH onCreateViewHolder(ViewGroup parent, int viewType) {
        BaseChatVH chatVH;
        // Unknown view types, including the -1 given to mini-video followers, fall to the default
        // branch, which binds nothing.
        switch (viewType) {
            case 1:
                // The adapter is passed in both argument slots, since it is both the owning
                // adapter and a ChatTextVH.onMsgLongClickListener.
                chatVH = new ChatTextVH(mLayoutInflater.inflate(R.layout.item_msg_txt, parent, false), this, this);
                break;
            case 4:
                chatVH = new ChatImageVH(mLayoutInflater.inflate(R.layout.item_msg_image, parent, false), this);
                break;
            case 3:
                chatVH = new ChatVideoOnceVH(mLayoutInflater.inflate(R.layout.item_msg_video_once, parent, false), this);
                break;
            case 14:// 小视频
            case 49:
                chatVH = new ChatVideoVH(mLayoutInflater.inflate(R.layout.item_msg_video, parent, false), this);
                break;
            case 15:
                chatVH = new ChatRedVH(mLayoutInflater.inflate(R.layout.item_msg_red, parent, false), this);
                break;
            case 32:
                chatVH = new ChatOpenRedVH(mLayoutInflater.inflate(R.layout.item_msg_open_red, parent, false), this);
                break;
                // 系统通知
            case 22:
            case 23:
            case 24:
            case 26:
            case 27:
            case 28:
            case 29:
            case 30:
            case 31:
                chatVH = new ChatSystemMsgVH(mLayoutInflater.inflate(R.layout.item_msg_sys, parent, false), this);
                break;
             // 撤回消息
            case 45:
                chatVH = new ChatSystemMsgVH(mLayoutInflater.inflate(R.layout.item_msg_sys_revoke, parent, false), this);
                break;
            case 41: //视频迷你版
                chatVH = new ChatVideoMiniVH(mLayoutInflater.inflate(R.layout.item_msg_video_mini, parent, false), this);
                break;
            default:
                // Fallback holder whose bindData and updateFileStatus are empty, so the row shows
                // the not-handled layout and ignores data and status updates.
                chatVH = new BaseChatVH(mLayoutInflater.inflate(R.layout.item_chat_not_handle, parent, false), this) {
                    @Override
                    public void bindData(UIMessage uiMessage) {

                    }

                    @Override
                    public void updateFileStatus(int status) {

                    }
                };
                break;
        }
        return chatVH;
    }

    @Override
    public void onBindViewHolder(BaseChatVH holder, int position) {
        UIMessage message = getData(position);
        // Mini-video rows bind a whole message group, looked up by the row's msgUuid; a uuid
        // absent from the map passes null to bindDatas.
        if (holder instanceof ChatVideoMiniVH) {
            //特殊对待
            List<UIMessage> uiMessages = mVideoMiniMap.get(message.msgUuid);
            ((ChatVideoMiniVH) holder).bindDatas(uiMessages);
        } else {
            holder.bindData(message);
        }
    }

    @Override
    public int getItemViewType(int position) {
        UIMessage message = getData(position);
        // Example: a follower returns -1 and gets an empty row. A msgType 14 message whose
        // IMVideoInfo type is "1" returns 3 and gets ChatVideoOnceVH, while any other type returns
        // 14 and gets ChatVideoVH. Every other message uses its msgType as the view type.
        if (message.isMiniVideofollower) {
            return -1;
        } else if (message.msgType == 14 && message.body instanceof IMVideoInfo && TextUtils.equals(((IMVideoInfo) message.body).type, "1")) {
            return 3;
        } else {
            return message.msgType;
        }
    }


    /**
     * Moves the active marker to a new mini-video row. The previous row gets its volume icon back
     * and its ring hidden, the listener stops current playback, and then the new row hides its
     * icon and shows its ring. voice and ringView are dereferenced, so neither may be null.
     */
    public void onVideoMiniActivatedChanged(View view, ImageView voice, CommentRingView ringView) {
        if (currentVolume != null) {
            currentVolume.setVisibility(View.VISIBLE);
        }

        if (currentRingView != null) {
            currentRingView.setVisibility(View.INVISIBLE);
        }

        if (listener != null) {
            listener.stopPlayVideoMini();
        }
        currentVolume = voice;
        currentVolume.setVisibility(View.INVISIBLE);
        currentRingView = ringView;
        currentRingView.setVisibility(View.VISIBLE);
    }

    /**
     * Only restores the volume icon. The ring stays visible and the stored row is kept, so the
     * next activation still resets it.
     */
    public void onVideoMiniStop() {
        if (currentVolume != null) {
            currentVolume.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Playback itself is left to the listener; with none set, the call is ignored.
     */
    public void playVideoMini(ChatVideoMiniVH.VideoMiniHolder holder, String path, boolean isMute) {
        if (listener != null) {
            listener.playVideoMini(holder,  path ,isMute);
        }
    }

    @Override
    public void onMsgLongClick(int x, int y, UIMessage message) {
        if (listener != null) {
            listener.onMsgLongClick(x, y, message);
        }
    }

    public void openRed(Bundle bundle) {
        if (listener != null) {
            listener.openRed(bundle);
        }
    }

    public void viewUserCenter(String uid) {
        if (listener != null) {
            listener.viewUserCenter(uid);
        }
    }

    public void viewImage(Bundle bundle) {
        if (listener != null) {
            listener.viewImage(bundle);
        }
    }

    public void revokeMsg(String uuid, int msgType) {
        if (listener != null) {
            listener.revokeMsg(uuid, msgType);
        }
    }

    public void removeMsg() {
        if (listener != null) {
            listener.removeMsg();
        }
    }

    public interface OnClickChatVHListener {
        void onMsgLongClick(int x, int y, UIMessage message);

        void viewUserCenter(String uid);

        void openRed(@NonNull Bundle bundle);

        void viewImage(Bundle bundle);

        void playVideoMini(ChatVideoMiniVH.VideoMiniHolder holder, String path, boolean isMute);

        void stopPlayVideoMini();

        void revokeMsg(String uuid, int type);

        void removeMsg();
    }
}
