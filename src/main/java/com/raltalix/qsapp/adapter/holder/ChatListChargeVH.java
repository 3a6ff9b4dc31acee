/*
 * Charge-game chat row built on ChatListTrendVH that replaces the unread display with its own
 * label text.
 */
package com.raltalix.qsapp.adapter.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.raltalix.qsapp.R;
import com.raltalix.qsapp.adapter.NewChatListAdapter;

public class ChatListChargeVH extends ChatListTrendVH {

    /**
     * Bound as required, so the row layout must contain tv_unread_msg_num.
     */
    @BindView(R.id.tv_unread_msg_num)
    protected TextView tvUnPlayMsg;


    public ChatListChargeVH(View itemView, NewChatListAdapter adapter, RecyclerView.ViewHolder holder) {
        super(itemView, adapter, holder);

    }



    @Override
    protected void onUnreadChange() {
        //对充值游戏消息按照未读消息显示规则显示
        //如果未读消息数不为0，则显示未读消息数量
        if(mInfo.getUnSeeCount() > 0){
            tvUnPlayMsg.setText(mInfo.getUnSeeCount()+"条未读消息");
            tvUnPlayMsg.setVisibility(View.VISIBLE);
        }else{
        //如果未读消息数为0，则显示默认文案
                tvUnPlayMsg.setText(R.string.chat_list_item_game_charge);
        }
    }
}
