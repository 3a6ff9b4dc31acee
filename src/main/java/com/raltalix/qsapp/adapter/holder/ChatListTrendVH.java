package com.raltalix.qsapp.adapter.holder;

import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.raltalix.qsapp.adapter.NewChatListAdapter;
import com.raltalix.qsapp.R;
import com.raltalix.qsapp.bean.Chat;

/**
 * Grid cell of the chat list in trend-setter mode: the cover and name come from the base class,
 * and a badge shows the number of unseen messages.
 */
public class ChatListTrendVH extends ChatListBaseVH {

    @Nullable
    @BindView(R.id.hintUnreadVideoNum)
    protected TextView hintUnreadNum;

    public ChatListTrendVH(View itemView, NewChatListAdapter adapter, RecyclerView.ViewHolder holder) {
        super(itemView, adapter, holder);
    }

    @Override
    protected void onBindData(Chat info) {
    }

    @Override
    protected void onUnreadChange() {
        if (hintUnreadNum == null) return;
        int count = mInfo.getUnSeeCount();
        hintUnreadNum.setText(String.valueOf(count));
        hintUnreadNum.setVisibility(count > 0 ? View.VISIBLE : View.INVISIBLE);
    }
}
