package com.raltalix.qsapp.adapter.holder;

import android.view.View;

import com.raltalix.qsapp.adapter.ChatDetailAdapter;
import com.raltalix.qsapp.chat.ui.adapter.UIMessage;
import com.raltalix.qsapp.features.chat.chatdetail.holder.BaseChatVH;
import com.raltalix.qsapp.utils.TimeUtils;

/**
 * Base holder for one message of the chat video screen: the chat row of BaseChatVH, driven by a
 * ChatDetailAdapter instead of a ChatAdapter (the two places BaseChatVH asks its adapter are
 * answered here by this one).
 */
public abstract class BaseChatDetailVH extends BaseChatVH {
    public int msgType = 0;
    protected ChatDetailAdapter mAdapter;

    public BaseChatDetailVH(View itemView, ChatDetailAdapter adapter) {
        super(itemView, null);
        mAdapter = adapter;
    }

    @Override
    public void bindData(UIMessage info) {
        if (info != null) {
            msgType = info.msgType;
        }
        super.bindData(info);
    }

    @Override
    protected void onClickAvatarView(View v) {
        mAdapter.viewUserCenter(String.valueOf(sender));
    }

    /**
     * As BaseChatVH.dealTime, with the previous row taken from this holder's adapter.
     */
    @Override
    protected void dealTime(int pos) {
        if (pos >= 1) {
            UIMessage data = mAdapter.getData(pos - 1);
            if (msg.stamp - data.stamp <= 2 * 60 * 1000) {
                timeView.setVisibility(View.GONE);
                titleLayout.setVisibility(msg.msgType == data.msgType && data.sender == msg.sender ? View.GONE : View.VISIBLE);
                return;
            }
        }
        timeView.setText(TimeUtils.changeTimeFormat(msg.stamp));
        timeView.setVisibility(View.VISIBLE);
        titleLayout.setVisibility(View.VISIBLE);
    }
}
