package com.raltalix.qsapp.adapter.holder;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.raltalix.qsapp.R;
import com.raltalix.qsapp.adapter.ChatDetailBottomAdapter;
import com.raltalix.qsapp.chat.ui.adapter.UIMessage;

/**
 * One cover of the strip under the chat video screen: a coloured tile marked when its message is
 * the selected one (or, for red-packet and task tiles, the message the screen was opened for).
 * A tap asks the adapter to play that message.
 */
public abstract class BaseChatDetailBottomVH extends RecyclerView.ViewHolder implements View.OnClickListener {
    protected ChatDetailBottomAdapter mAdapter;
    protected UIMessage msg;
    protected String toMsgUuid;
    protected View selectView;

    public BaseChatDetailBottomVH(View itemView, ChatDetailBottomAdapter adapter) {
        this(null, itemView, adapter);
    }

    public BaseChatDetailBottomVH(String toMsgUuid, View itemView, ChatDetailBottomAdapter adapter) {
        super(itemView);
        this.toMsgUuid = toMsgUuid;
        mAdapter = adapter;
        selectView = itemView.findViewById(R.id.view_bottom_select);
        itemView.setOnClickListener(this);
    }

    public void bindData(UIMessage msg, int bgColor) {
        this.msg = msg;
        itemView.setBackgroundColor(bgColor);
        showSelected(msg.isSelect || (toMsgUuid != null && TextUtils.equals(msg.msgUuid, toMsgUuid)));
        onBindData(msg);
    }

    protected void onBindData(UIMessage msg) {
    }

    /**
     * The top list settled on or tapped this message.
     */
    public void onTopClickedOrScrolled() {
        showSelected(true);
    }

    protected void showSelected(boolean selected) {
        itemView.setSelected(selected);
        if (selectView != null) selectView.setVisibility(selected ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void onClick(View v) {
        int position = getAdapterPosition();
        if (msg != null && position != RecyclerView.NO_POSITION) {
            mAdapter.onBottomCoverClicked(position, !msg.isSelect);
        }
    }
}
