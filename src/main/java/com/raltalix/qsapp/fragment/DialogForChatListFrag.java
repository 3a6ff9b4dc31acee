/*
 * Shows an action sheet for one chat-list entry: pin or unpin it, open group info or the user's
 * page, delete it, or close. The chat id, chat type and pin state come from the fragment
 * arguments; onViewCreated uses type and pin state to set two labels, and onClickActionButton
 * reads the arguments again when a button is hit. Group info opens an activity for a result, and
 * onActivityResult then closes the dialog and may refresh a parent ChatListFrag.
 */
package com.raltalix.qsapp.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.raltalix.qsapp.BaseDialogFragment;
import com.raltalix.qsapp.Constants;
import com.raltalix.qsapp.R;
import com.raltalix.qsapp.features.chat.chatlist.ChatListFrag;
import com.raltalix.qsapp.features.friend.GroupInfoActivity;
import com.raltalix.qsapp.features.ucenter.UserCenterActivity;
import com.raltalix.qsapp.helper.IMChatListHelper;

public class DialogForChatListFrag extends BaseDialogFragment {
    /**
     * True only when key_chat_type equals 2; set in onViewCreated.
     */
    private boolean isGroup;

    /**
     * Current pin state from key_chat_is_top_dialog; the top button passes its negation to the
     * parent.
     */
    boolean isTopDialog = false;

    @BindView(R.id.top)
    TextView topDialogView;

    @BindView(R.id.info)
    TextView infoView;


    /**
     * The bundle supplies key_chat_type (short, default 1, where 2 means group),
     * key_chat_is_top_dialog (boolean, default false) and key_chat_id (long); onViewCreated and
     * the click handler both read them from getArguments().
     */
    public static DialogForChatListFrag newInstance(@Nullable Bundle bundle) {
        DialogForChatListFrag frag = new DialogForChatListFrag();
        frag.setArguments(bundle);
        return frag;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.pop_chat_message_more;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        isGroup = getArguments().getShort("key_chat_type", (short) 1) == 2;
        isTopDialog = getArguments().getBoolean("key_chat_is_top_dialog", false);
        // Group chats label the info button for group info and other chats for the other user's
        // page; the top button offers unpin when already pinned, else pin.
        String showInfo = isGroup ? "群信息" : "Ta的主页";
        infoView.setText(showInfo);
        topDialogView.setText(isTopDialog ? "取消置顶" : "置顶");
    }

    @OnClick({R.id.top, R.id.info, R.id.cancel, R.id.delchat, R.id.layout_dismiss})
    void onClickActionButton(View view) {
        switch (view.getId()) {
            case R.id.delchat: {
                // 删除
                long chatId = getArguments().getLong("key_chat_id");
                // A missing key_chat_id reads as 0.
                IMChatListHelper.INSTANCE.delChat(chatId);
            }
            break;
            case R.id.info: {
                short chatType = getArguments().getShort("key_chat_type", (short) 1);
                long chatId = getArguments().getLong("key_chat_id");
                if (chatType == 2) {
                    Intent intent = new Intent(getContext(), GroupInfoActivity.class);
                    // The group id goes as a string extra. Request code REQUEST_VIEW_GROUP_INFO must
                    // match the check in onActivityResult.
                    intent.putExtra("gid", chatId + "");
                    startActivityForResult(intent, Constants.REQUEST_VIEW_GROUP_INFO);
                    return;
                } else {
                    // For a one-to-one chat the id is passed as a user id string, e.g. 42 becomes
                    // "42", and the dialog closes right after.
                    UserCenterActivity.jumpTo(getContext(), chatId + "");
                }
            }
            break;
            case R.id.top: {
                Fragment parentFragment = getParentFragment();
                // Example: for a pinned chat isTopDialog is true, so false is passed with the chat
                // id; with no ChatListFrag parent only the dismiss happens.
                if (parentFragment instanceof ChatListFrag) {
                    ((ChatListFrag) parentFragment).onSortCurrentChatPosition(!isTopDialog, getArguments().getLong("key_chat_id"));
                }
            }
            // The top case falls through to here; cancel and layout_dismiss also land here.
            default:
                break;
        }
        // Every button, including cancel and the backdrop, ends by closing the dialog; group info
        // closes it once its result comes back.
        dismiss();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful result for request REQUEST_VIEW_GROUP_INFO that carries data is
        // handled. A type of "exit" refreshes the parent list.
        if (resultCode == Activity.RESULT_OK && requestCode == Constants.REQUEST_VIEW_GROUP_INFO && data != null) {
            String type = data.getStringExtra("type");
            if (TextUtils.equals(type, "exit")) {
                Fragment parentFragment = getParentFragment();
                if (parentFragment instanceof ChatListFrag) {
                    ((ChatListFrag) parentFragment).onRefresh(false);
                }
            }
        }
        // Runs for every request and result code, including a cancelled group-info screen.
        dismiss();
    }
}
