/*
 * Fills one ordinary conversation row of the chat list from a Chat. The switch picks a sender
 * label and a one-line summary for the latest message, and both go into hintView and contentView
 * at the end of onBindData. onBindData also sets the avatar, mirrors the pinned flag, hides the
 * label area when there is no label, and shows how long ago the chat was updated.
 */
package com.raltalix.qsapp.adapter.holder;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.raltalix.qsapp.R;
import com.raltalix.qsapp.adapter.NewChatListAdapter;
import com.raltalix.qsapp.bean.Chat;
import com.raltalix.qsapp.utils.ImageLoader;
import com.raltalix.qsapp.utils.TimeUtils;
import com.sankuai.xm.im.IMTextInfo;
import com.sankuai.xm.proto.im.custom.PIMCustomGroupSystemCreate;
import com.sankuai.xm.proto.im.custom.PIMCustomGroupSystemExit;
import com.sankuai.xm.proto.im.custom.PIMCustomGroupSystemJoin;
import com.sankuai.xm.proto.im.custom.PIMCustomGroupSystemUpdateName;
import com.sankuai.xm.proto.im.custom.PIMCustomLiveSystemJoin;
import com.sankuai.xm.proto.im.custom.PIMCustomSystemNormal;
import com.sankuai.xm.proto.im.custom.PIMCustomSystemOnewayVerify;
import com.sankuai.xm.proto.im.custom.PIMCustomSystemRemoveGroupUser;
import com.sankuai.xm.proto.im.custom.PIMCustomSystemVerifyPass;

public class ChatListCommonVH extends ChatListBaseVH {

    private static final String TAG = ChatListCommonVH.class.getSimpleName();
    /**
     * Recomputed at the start of every bind, then read by several switch branches to decide
     * between the own-message wording and the other-member wording.
     */
    boolean isSelfSent;

    @BindView(R.id.action_layout)
    RelativeLayout action_layout;

    @BindView(R.id.avatar_view)
    ImageView avatarView;

    @BindView(R.id.time_view)
    TextView timeView;

    @BindView(R.id.location_view)
    View locationView;

    @BindView(R.id.hint_view)
    TextView hintView;

    @BindView(R.id.content_view)
    TextView contentView;

    @BindView(R.id.chat_list_divider)
    View dividerView;

    public ChatListCommonVH(View itemView, NewChatListAdapter adapter, RecyclerView.ViewHolder holder) {
        super(itemView, adapter, holder);
    }

    @Override
    protected void onBindData(Chat info) {
        // True only when the chat has a latest message and the current user sent it. A chat with
        // no message gives false here and -1 below.
        isSelfSent = info.curMsg != null && info.curMsg.isSender();

        // Own messages get a fixed first-person label and others get the sender's nickname.
        // Branches below may replace or clear it, and an empty label hides locationView.
        String fromName = "";
        if (isSelfSent) {
            fromName = "我";
        } else {
            if (info.curMsg != null) {
                fromName = info.curMsg.fromNick;
            }
        }

        // -1 matches no case in the switch, so a chat without a message ends up with an empty
        // summary and an empty label.
        int msgType = info.curMsg != null ? info.curMsg.msgType : -1;

        String result = "";

        // 按消息类型生成列表中的摘要文字
        switch (msgType) {
            case 1:
                // Text messages show the body text unchanged as the summary.
                IMTextInfo imTextInfo = (IMTextInfo) (info.curMsg.body);
                String text = imTextInfo.text;
                result = text;
                break;
            case 4:
                result = "[图片]";
                break;
            case 15:
                result = "[IF红包]";
                break;
            case 41:
                result = "[视频对讲]";
                break;
            case 14:
                result = "[视频]";
                break;
            case 23:{
                // Cases 23, 24 and 22 show the notice's own content and fall back to a fixed
                // phrase when it is null or empty, since TextUtils.isEmpty covers both.
                PIMCustomSystemOnewayVerify custom = (PIMCustomSystemOnewayVerify) info.curMsg.body;
                result = custom.content;
                if (TextUtils.isEmpty(result)) {
                    result = "请求加你为好友";
                }
                break;
            }
            case 24: {
                PIMCustomSystemVerifyPass custom = (PIMCustomSystemVerifyPass) info.curMsg.body;
                result = custom.content;
                if (TextUtils.isEmpty(result)) {
                    result = "通过了你的好友请求";
                }
                break;
            }
            case 22: {
                PIMCustomSystemNormal customNotify = (PIMCustomSystemNormal) info.curMsg.body;
                result = customNotify.content;
                if (TextUtils.isEmpty(result)) {
                    result = "新朋友来了，发个视频吧";
                }
                break;
            }
            case 27: {
                // Other members see a fixed invite phrase after their name. For the creator, the
                // body's content replaces it and the name is cleared so the content stands alone.
                PIMCustomGroupSystemCreate customCreate = (PIMCustomGroupSystemCreate) info.curMsg.body;
                result = "邀请你加入群聊";
                if (isSelfSent) {
                    result = customCreate.content;
                    fromName = "";
                }
                break;
            }
            case 28: {
                // Only the user's own join gets a summary, with the name cleared. For other
                // members the summary stays empty while their name still shows.
                PIMCustomGroupSystemJoin join = (PIMCustomGroupSystemJoin) info.curMsg.body;
                if (isSelfSent) {
                    result = join.content;
                    fromName = "";
                }
                break;
            }
            case 26: {
                result = "退出了群聊";
                if (!isSelfSent) {
                    PIMCustomGroupSystemExit exit = (PIMCustomGroupSystemExit) info.curMsg.body;
                }
                break;
            }
            case 29: {
                // On the user's own rename the label switches to a second-person form. The summary
                // is a fixed prefix followed by groupName, so a groupName of "A" ends with "A".
                PIMCustomGroupSystemUpdateName updateName = (PIMCustomGroupSystemUpdateName) info.curMsg.body;
                if (isSelfSent) {
                    fromName = "你";
                }
                result = "修改了群名为"+updateName.groupName;
                break;
            }
            case 30:
                result = "被移除群聊";
                break;
            case 31: {
                PIMCustomSystemRemoveGroupUser remove = (PIMCustomSystemRemoveGroupUser) info.curMsg.body;
                result = "将你移除了群聊";
                break;
            }
            case 32:
                result = "[IF红包]";
                break;
            case 36: {
                result = "加入了群聊";
                if (!isSelfSent) {
                    PIMCustomLiveSystemJoin join = (PIMCustomLiveSystemJoin) info.curMsg.body;
                }
                break;
            }
        }

        // Runs after the switch, so type 22 always shows without a sender label even though
        // fromName was set above.
        if(msgType == 22){
            fromName="";
        }

        final String from =fromName;


        ImageLoader.loadAvatar(avatarView.getContext(),mInfo.getCoverImg(), avatarView);

        // The selected state of action_layout mirrors isTop for every bind, so a recycled row does
        // not keep an earlier chat's state.
        if (info.isTop){
            action_layout.setSelected(true);
        }else{
            action_layout.setSelected(false);
        }



        // The label area is shown only when there is a label to put into hintView.
        if(TextUtils.isEmpty(from)){
            locationView.setVisibility(View.GONE);
        }else{
            locationView.setVisibility(View.VISIBLE);
        }

        hintView.setText(from);

        contentView.setText(result);

        // Each timestamp is cut to whole seconds before subtracting. For example, a current time
        // of 125,900 ms and an updateTime of 60,100 ms give 125 - 60 = 65 seconds, which
        // TimeUtils.showTime turns into the displayed text.
        long offset = (System.currentTimeMillis() / 1000) - (info.updateTime / 1000);

        String timeStr = TimeUtils.showTime(offset);
        timeView.setText(timeStr);

    }

    @Override
    protected void onUnreadChange() {

    }
}
