/*
 * Shows a red-packet message and decides how a tap opens it. Group packets and packets sent by
 * others first fetch their status from the red-packet service, then pass a bundle to the adapter.
 * The user's own packet in a single chat goes straight to the open screen with status 0. Both
 * bundles use showUsername, which the base bind filled.
 */
package com.raltalix.qsapp.features.chat.chatdetail.holder;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.raltalix.qsapp.HuluNavigator;
import com.raltalix.qsapp.R;
import com.raltalix.qsapp.account.Account;
import com.raltalix.qsapp.chat.ui.adapter.UIMessage;
import com.raltalix.qsapp.features.chat.chatdetail.ChatAdapter;
import com.raltalix.qsapp.model.Data;
import com.raltalix.qsapp.network.HuluCallback;
import com.raltalix.qsapp.network.ServiceManager;
import com.sankuai.xm.proto.im.custom.PIMCustomRedPacket;

import retrofit2.Call;
import retrofit2.Response;

public class ChatRedVH extends BaseChatVH {

    @BindView(R.id.content_view)
    TextView contentView;
    private PIMCustomRedPacket body;

    public ChatRedVH(View itemView, ChatAdapter adapter) {
        super(itemView, adapter);
    }

    @Override
    public void bindData(UIMessage info) {
        super.bindData(info);
        body = (PIMCustomRedPacket) info.body;
        contentView.setText(body.content);
    }

    @Override
    public void updateFileStatus(int msgStatus) {

    }

    @OnClick(R.id.content_layout)
    public void onClick(View v) {
        // Only a single-chat packet sent by the current user skips the network call.
        if (isGroup || msg.sender != Long.parseLong(Account.getUser().uid)) {
            logRedPacketClick(v.getContext());
        } else {
            Bundle bundle = new Bundle();
            bundle.putInt("key_redpacket_status", 0);
            bundle.putString("key_redpacket_id", body.rid);
            bundle.putBoolean("key_im_is_group", msg.isGroup);
            bundle.putString("key_redpacket_sender_uid", String.valueOf(msg.sender));
            bundle.putString("key_redpacket_sender_name", showUsername);
            HuluNavigator.navToOpenRed(v.getContext(), bundle, -1);
        }
    }

    private void logRedPacketClick(final Context context) {
        // Only a successful response opens the packet; the other two callbacks do nothing, so a
        // failed request gives no visible change.
        ServiceManager.redPacketService.getRedPacketInfo(body.rid).enqueue(new HuluCallback<Data<Data, Object>>() {
            @Override
            protected void onOk(Call<Data<Data, Object>> call, @NonNull Response<Data<Data, Object>> response) {
                mChatAdapter.openRed(buildOpenRedBundle(response.body()));
            }

            @Override
            protected void onNotOk(Call<Data<Data, Object>> call, Response<Data<Data, Object>> response) {
            }

            @Override
            public void onSafeFailure(Call<Data<Data, Object>> call, Throwable t) {
            }
        });
    }

    private Bundle buildOpenRedBundle(Data result) {
        // The status comes from the inner data object of the response body.
        int status = ((Data) result.data).statuts;
        Bundle bundle = new Bundle();
        bundle.putInt("key_redpacket_status", status);
        bundle.putString("key_redpacket_id", body.rid);
        bundle.putBoolean("key_im_is_group", msg.isGroup);
        if (isGroup) {
            bundle.putString("key_redpacket_sender_gid", String.valueOf(msg.chatId));
        }
        bundle.putString("key_redpacket_sender_uid", String.valueOf(msg.sender));
        // showUsername is the name the base class resolved at the last bind.
        bundle.putString("key_redpacket_sender_name", showUsername);
        return bundle;
    }
}
