/*
 * Shows a chat row listing red packet open records. bindData casts the message body, parses the
 * record list from the message's extension JSON, reverses it, keeps at most the first three, and
 * hands them to a new ChatRedOpenAdapter inside the bound RecyclerView. Tapping the see-detail
 * layout packs the red packet id, chat and sender data into a Bundle and opens the red packet info
 * screen through HuluNavigator.
 */
package com.raltalix.qsapp.adapter.holder;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import butterknife.BindView;
import butterknife.OnClick;

import com.raltalix.qsapp.HuluNavigator;
import com.raltalix.qsapp.R;
import com.raltalix.qsapp.account.Account;
import com.raltalix.qsapp.adapter.ChatDetailAdapter;
import com.raltalix.qsapp.adapter.ChatRedOpenAdapter;
import com.raltalix.qsapp.chat.ui.adapter.UIMessage;
import com.raltalix.qsapp.model.OpenRedItem;
import com.raltalix.qsapp.model.User;
import com.raltalix.qsapp.utils.L;
import com.sankuai.xm.im.util.IMMsgHelper;
import com.sankuai.xm.proto.im.custom.PIMCustomOpenRedMsg;

import java.util.Collections;
import java.util.List;

/**
 * 红包领取记录 view holder
 */

public class CVRedOpenVH extends BaseChatDetailVH {
    @BindView(R.id.recycler_view)
    protected RecyclerView mRecyclerView;

    private ChatRedOpenAdapter redOpenAdapter;
    private LayoutInflater mInflater;
    /**
     * Set on every bindData; openRedDetail reads its rid, sender name and content from the most
     * recent bind.
     */
    private PIMCustomOpenRedMsg body;

    public CVRedOpenVH(View itemView, LayoutInflater inflater,ChatDetailAdapter adapter) {
        super(itemView, adapter);
        mInflater = inflater;
    }

    @Override
    public void bindData(UIMessage info) {
        super.bindData(info);
        // Any other body type throws ClassCastException here, so only open-record messages may be
        // routed to this holder.
        body = (PIMCustomOpenRedMsg) info.body;
        List<OpenRedItem> list = IMMsgHelper.fromJsonStr(info.extension);
        L.i("OpenRedVh", list.toString());
        // Reversed in place so the last record in the JSON comes first; five records a to e become
        // e, d, c, b, a.
        Collections.reverse(list);//颠倒集合
        List<OpenRedItem> shownItems = list;
        // subList(0, 3) is a view of the reversed list, giving e, d, c in that example; lists of
        // three or fewer, including empty ones, are shown whole.
        if(list.size()>3){//最多只显示3个记录
            shownItems = list.subList(0,3);
        }

        // A fresh layout manager and adapter on each bind mean a recycled holder never keeps the
        // previous message's records.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(itemView.getContext());
        mRecyclerView.setLayoutManager(linearLayoutManager);

        redOpenAdapter = new ChatRedOpenAdapter(mInflater);
        mRecyclerView.setAdapter(redOpenAdapter);

        redOpenAdapter.setData(shownItems);

        updateMsgStatus();
    }

    @Override
    public void updateFileStatus(int progress) {

    }

    @Override
    protected void showUserInfo(UIMessage msg) {

    }

    @OnClick(R.id.layout_see_detail)
    public void onClick(View view){
        openRedDetail();
    }

    /**
     * 打开红包详情
     */
    private void openRedDetail(){
        // Same keys as CVRedVH.openRedDetail, which also passes the total amount under "money".
        Bundle bundle = new Bundle();
        bundle.putInt("key_redpacket_status", 0);
        bundle.putString("key_redpacket_id", body.rid);
        bundle.putBoolean("key_im_is_group", msg.isGroup);
        bundle.putString("key_redpacket_sender_uid", String.valueOf(msg.sender));

        User user = Account.getUser();
        bundle.putString("key_redpacket_sender_name", body.redpacketSendUserName);
        bundle.putString("key_redpacket_sender_head", user.headurl);
        bundle.putString("key_redpacket_sender_attach", body.content);
        HuluNavigator.navToRedInfo(itemView.getContext(), bundle, -1);
    }
}
