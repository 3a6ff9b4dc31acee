/*
 * Shows a notice that a red packet was opened. It builds the text from the opener and sender
 * names, with "你" for the current user, and cuts other names to six characters. A tap on the
 * content layout opens the packet's details with its id, the group flag and, for group chats, the
 * chat id.
 */
package com.raltalix.qsapp.features.chat.chatdetail.holder;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.raltalix.qsapp.HuluNavigator;
import com.raltalix.qsapp.R;
import com.raltalix.qsapp.chat.ui.adapter.UIMessage;
import com.raltalix.qsapp.features.chat.chatdetail.ChatAdapter;
import com.sankuai.xm.proto.im.custom.PIMCustomOpenRedMsg;

public class ChatOpenRedVH extends BaseChatVH {
    @BindView(R.id.content_view)
    TextView contentView;
    private PIMCustomOpenRedMsg body;

    public ChatOpenRedVH(View itemView, ChatAdapter adapter) {
        super(itemView, adapter);
    }

    @Override
    public void bindData(UIMessage info) {
        super.bindData(info);
        body = (PIMCustomOpenRedMsg) info.body;
        String open = "";
        String opener = "";
        // Example: opener "abcdefgh" becomes "abcdef..."; a name of six characters or fewer is
        // kept whole.
        if (body.redpacketOpenId == mUid) {
            opener = "你";
        } else {
            opener = body.redpacketOpenUserName;
            if (opener.length() > 6) {
                opener = opener.substring(0, 6) + "...";
            }
        }
        open = opener + "领取了";
        String send = "";
        if (body.redpacketSendId == mUid) {
            send = "你";
        } else {
            send = body.redpacketSendUserName;
            if (send.length() > 6) {
                send = send.substring(0, 6) + "...";
            }
        }
        send += "的";
        // The opener part and the sender part are joined, for example "abcdef...领取了你的" when the
        // current user sent the packet.
        String content = open + send;
        contentView.setText(content);
    }

    @Override
    public void updateFileStatus(int msgStatus) {

    }

    @OnClick(R.id.content_layout)
    public void seeRedPacketInfo(View v) {
        Bundle bundle = new Bundle();
        bundle.putString("key_redpacket_id", body.rid);
        bundle.putBoolean("key_im_is_group", msg.isGroup);
        // The group id is added only for group chats; the sender uid is always passed.
        if (isGroup) {
            bundle.putString("key_redpacket_sender_gid", String.valueOf(msg.chatId));
        }
        bundle.putString("key_redpacket_sender_uid", String.valueOf(body.redpacketSendId));
        HuluNavigator.navToOpenRed(v.getContext(), bundle, -1);
    }
}
