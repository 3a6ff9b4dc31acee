/*
 * Picks one view type per row from the Chat item and builds the row layout through a ChatItemView.
 * Once the holder exists, the view is wrapped in the matching ChatList holder class that does the
 * binding. onCreateViewHolder and getItemView share mCreating to carry each ChatItemView from
 * layout choice to its holder. Every call to the host listener is guarded, as the listener may be
 * null. The row holders receive this adapter in their constructors, and clearUnread,
 * notifyUserIFMatchContacts and removeHeader pass requests on to the host.
 */
package com.raltalix.qsapp.adapter;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.raltalix.qsapp.HuluConfig;
import com.raltalix.qsapp.R;
import com.raltalix.qsapp.adapter.holder.ChatListBaseVH;
import com.raltalix.qsapp.adapter.holder.ChatListChargeVH;
import com.raltalix.qsapp.adapter.holder.ChatListCommonVH;
import com.raltalix.qsapp.adapter.holder.ChatListDebugHolder;
import com.raltalix.qsapp.adapter.holder.ChatListHeaderVH;
import com.raltalix.qsapp.adapter.holder.ChatListHeaderVH2;
import com.raltalix.qsapp.adapter.holder.ChatListTrendVH;
import com.raltalix.qsapp.adapters.BaseHeaderFooterAdapter;
import com.raltalix.qsapp.bean.Chat;
import com.raltalix.qsapp.chat.ui.entity.ChatListHeaderInfo;

/**
 * Chat list: a shortcut header (ChatListHeader), a contact header (ChatListHeaderInfo), game
 * charge rows (message type 50) and chat rows, shown as grid cells in trend-setter mode. In debug
 * mode every row shows its raw message type and status. Row actions go to the
 * {@link onMoreClickListener}.
 */
public class NewChatListAdapter extends BaseHeaderFooterAdapter<Chat> {
    private static final int TYPE_HEADER = 1;
    private static final int TYPE_CONTACT_HEADER = 2;
    private static final int TYPE_CHARGE = 3;
    private static final int TYPE_COMMON = 4;
    private static final int TYPE_TREND = 5;
    private static final int TYPE_DEBUG = 6;
    private static final int MSG_TYPE_CHARGE = 50;

    private final onMoreClickListener mListener;
    private final boolean isDebug;
    private boolean isAddTop;
    /**
     * Holds the ChatItemView made by the latest getItemView call, only until onCreateViewHolder
     * attaches it to its holder.
     */
    private ChatItemView mCreating;

    public NewChatListAdapter(onMoreClickListener listener, boolean isDebug) {
        this.mListener = listener;
        this.isDebug = isDebug;
    }

    public boolean isAddTop() {
        return isAddTop;
    }

    public void setAddTop(boolean addTop) {
        isAddTop = addTop;
    }

    @Override
    public int getItemViewType(int position) {
        Chat chat = getItem(position);
        // The order of the checks decides the type: debug mode wins over every other type, and
        // ChatListHeaderInfo is tested before IHeader. A null item falls through to the trend or
        // common type, which is read from HuluConfig on each call.
        if (isDebug) return TYPE_DEBUG;
        if (chat instanceof ChatListHeaderInfo) return TYPE_CONTACT_HEADER;
        if (chat instanceof IHeader) return TYPE_HEADER;
        if (chat != null && chat.getViewType() == MSG_TYPE_CHARGE) return TYPE_CHARGE;
        return HuluConfig.isTrendSetterMode() ? TYPE_TREND : TYPE_COMMON;
    }

    @Override
    public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Needs super.onCreateViewHolder to call getItemView once for this holder, which leaves
        // the new ChatItemView in mCreating. It is attached to the holder and the field is cleared
        // before the next creation reuses it.
        ItemHolder holder = super.onCreateViewHolder(parent, viewType);
        mCreating.attach(holder);
        mCreating = null;
        return holder;
    }

    @NonNull
    @Override
    protected ItemView<Chat> getItemView(int viewType) {
        // A new ChatItemView is made per holder, because it keeps that holder's view, type, binder
        // and bound chat.
        mCreating = new ChatItemView();
        return mCreating;
    }

    /**
     * Zeroes the unread counters of the chat, redraws its row and tells the host.
     */
    public void clearUnread(long chatId) {
        for (int i = 0; i < mDatas.size(); i++) {
            Chat chat = mDatas.get(i);
            // Headers are skipped before getChatId is read. Only the first chat with the id is
            // cleared, and its index in mDatas is the one notified. The host is told even when no
            // row matched.
            if (!(chat instanceof IHeader) && chat.getChatId() == chatId) {
                chat.clearSee();
                notifyItemChanged(i);
                break;
            }
        }
        if (mListener != null) mListener.clearUnread(chatId);
    }

    public void notifyUserIFMatchContacts() {
        if (mListener != null) mListener.notifyUserIFMatchContacts();
    }

    public void removeHeader() {
        if (mListener != null) mListener.removeHeader();
    }

    private class ChatItemView implements ItemView<Chat>, View.OnLongClickListener {
        private View mItemView;
        private int mViewType;
        private ChatListBaseVH mVH;
        private ChatListDebugHolder mDebugVH;
        private Chat mChat;

        @Override
        public int getLayoutResId(int viewType) {
            switch (viewType) {
                case TYPE_HEADER:
                    return R.layout.item_chat_list_header2;
                case TYPE_CONTACT_HEADER:
                    return R.layout.item_chat_list_header;
                case TYPE_CHARGE:
                    return R.layout.item_chat_list_charge;
                case TYPE_TREND:
                    return R.layout.item_chat_list_trend;
                case TYPE_DEBUG:
                    return R.layout.item_chat_list_debug;
                default:
                    return R.layout.item_chat_list_common;
            }
        }

        @Override
        public void initViews(View itemView, int viewType) {
            // The view is only stored here, because the holder that wraps it is not known until
            // attach.
            mItemView = itemView;
            mViewType = viewType;
        }

        void attach(ItemHolder holder) {
            // Header, contact header and debug rows return early and get no click or long-click
            // handling. Charge, trend and common rows break out to the listeners below.
            switch (mViewType) {
                case TYPE_HEADER:
                    mVH = new ChatListHeaderVH2(mItemView, NewChatListAdapter.this, holder);
                    return;
                case TYPE_CONTACT_HEADER:
                    mVH = new ChatListHeaderVH(mItemView, NewChatListAdapter.this, holder);
                    return;
                case TYPE_DEBUG:
                    mDebugVH = new ChatListDebugHolder(mItemView, NewChatListAdapter.this, holder);
                    return;
                case TYPE_CHARGE:
                    mVH = new ChatListChargeVH(mItemView, NewChatListAdapter.this, holder);
                    break;
                case TYPE_TREND:
                    mVH = new ChatListTrendVH(mItemView, NewChatListAdapter.this, holder);
                    break;
                default:
                    mVH = new ChatListCommonVH(mItemView, NewChatListAdapter.this, holder);
                    break;
            }
            mItemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Does nothing until a chat has been bound.
                    if (mChat != null) mVH.onNavToDetail(v.getContext());
                }
            });
            mItemView.setOnLongClickListener(this);
        }

        @Override
        public void onBindViewHolder(Chat data, int position, int viewType) {
            mChat = data;
            // A debug row has only mDebugVH set and every other row only mVH, so this null check
            // picks the binder.
            if (mDebugVH != null) {
                mDebugVH.bindData(data, position);
            } else {
                mVH.bindData(data, position);
                // The shortcut header also refreshes its count after each bind.
                if (mVH instanceof ChatListHeaderVH2) ((ChatListHeaderVH2) mVH).changeNum();
            }
        }

        @Override
        public boolean onLongClick(View v) {
            // Returning false leaves the long press unconsumed when there is no host or no bound
            // chat.
            if (mListener == null || mChat == null) return false;
            Bundle bundle = new Bundle();
            // The host reads the chat type, the chat id and the isTop flag from these keys.
            bundle.putShort("key_chat_type", mChat.getChatType());
            bundle.putLong("key_chat_id", mChat.getChatId());
            bundle.putBoolean("key_chat_is_top_dialog", mChat.isTop);
            mListener.onLongClick(bundle);
            return true;
        }
    }

    /**
     * What the chat list host does for the rows.
     */
    public interface onMoreClickListener {
        void clearUnread(long chatId);

        void notifyUserIFMatchContacts();

        void removeHeader();

        void onLongClick(Bundle bundle);

        void forceGuide();

        void warnNoContactPermission();

        void updateCoverByMsgIsPlayed(boolean isPlayed, int category, String url, ImageView ivCover);
    }
}
