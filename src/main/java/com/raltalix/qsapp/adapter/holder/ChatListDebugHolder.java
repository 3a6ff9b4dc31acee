/*
 * Shows a chat's title, latest message type and status, and unseen count as labelled text on a
 * debug row. Unlike the other holders it does not extend ChatListBaseVH. Its constructor binds the
 * four TextViews itself through ButterKnife and keeps the adapter and holder for later use.
 */
package com.raltalix.qsapp.adapter.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.raltalix.qsapp.R;
import com.raltalix.qsapp.adapter.NewChatListAdapter;
import com.raltalix.qsapp.bean.Chat;

/**
 * 仅仅作为调试信息展示
 */

public class ChatListDebugHolder {
    @BindView(R.id.name_view)
    TextView tvName;

    @BindView(R.id.tvMsgType)
    TextView tvMsgType;

    @BindView(R.id.tvMsgStatus)
    TextView tvMsgStatus;

    @BindView(R.id.hintUnreadVideoNum)
    TextView tvUnread;

    protected NewChatListAdapter mAdapter;
    protected RecyclerView.ViewHolder mHolder;

    public ChatListDebugHolder(View itemView, NewChatListAdapter adapter, RecyclerView.ViewHolder holder) {
        // Binding comes first so that all four TextViews are set before bindData can be called.
        ButterKnife.bind(this, itemView);
        mAdapter = adapter;
        mHolder = holder;
    }

    public void bindData(Chat chat, int position) {
        if (chat != null) {
            // If curMsg is null, the title is set and then a NullPointerException is caught and
            // printed. The type, status and unread views keep their previous text.
            try {
                tvName.setText(chat.title);
                tvMsgType.setText("消息类型:"+chat.curMsg.msgType);
                tvMsgStatus.setText("消息状态:"+chat.curMsg.msgStatus);
                tvUnread.setText("未读:"+chat.getUnSeeCount());
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

}
