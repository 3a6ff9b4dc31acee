/*
 * Base row holder for the chat detail list: it turns one UIMessage into a row with a sender name,
 * an avatar, an optional time header and send-status indicators. bindData copies the message
 * fields and then runs showUserInfo, dealTime and updateMsgStatus in that order, because each
 * reads the msg, sender and isSending values just set. updateMsgStatus sends each known status
 * code to one of the onMsg… hooks, which subclasses can override. uiInfo, showUsername, showAvatar
 * and toName carry over between binds of the same recycled holder, so a later bind can reuse or
 * keep earlier values. Subclasses override bindData, call super first, then fill their own content
 * view.
 */
package com.raltalix.qsapp.features.chat.chatdetail.holder;

import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Optional;

import com.raltalix.qsapp.R;
import com.raltalix.qsapp.account.Account;
import com.raltalix.qsapp.chat.ui.adapter.UIMessage;
import com.raltalix.qsapp.chat.ui.entity.UIInfo;
import com.raltalix.qsapp.chat.ui.service.MsgManager;
import com.raltalix.qsapp.db.DbManager2;
import com.raltalix.qsapp.features.chat.chatdetail.ChatAdapter;
import com.raltalix.qsapp.model.User;
import com.raltalix.qsapp.model.friends.Friend;
import com.raltalix.qsapp.utils.ImageLoader;
import com.raltalix.qsapp.utils.L;
import com.raltalix.qsapp.utils.TimeUtils;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseChatVH extends RecyclerView.ViewHolder {
    protected final String TAG = getClass().getSimpleName();
    public int type = 0;
    public long sender = 0;
    /**
     * Parsed once when the holder is built, so it holds the uid of the account signed in at that
     * moment; a non-numeric uid throws NumberFormatException here.
     */
    protected long mUid = Long.parseLong(Account.getUser().uid);
    public UIMessage msg;
    /**
     * Cached across binds and fetched again only when the sender changes, so rows from one sender
     * in a row share one lookup.
     */
    protected UIInfo uiInfo;
    protected boolean isSending = true;
    protected boolean isGroup = false;
    /**
     * Holds the last resolved name and avatar; ChatRedVH reads showUsername when it builds its
     * red-packet bundle.
     */
    protected String showUsername = "IF";
    protected String showAvatar = "";
    protected String toName = "";
    protected ChatAdapter mChatAdapter;

    /**
     * Every bound view is optional, but showUserInfo and dealTime use nameView, avatarView,
     * timeView and titleLayout without null checks, so layouts used with this holder must contain
     * those ids.
     */
    @Nullable
    @BindView(R.id.title_layout)
    protected View titleLayout;
    @Nullable
    @BindView(R.id.avatar_view)
    protected ImageView avatarView;
    @Nullable
    @BindView(R.id.name_view)
    protected TextView nameView;
    @Nullable
    @BindView(R.id.time_view)
    protected TextView timeView;
    @Nullable
    @BindView(R.id.fail_view)
    public ImageView failView;
    @Nullable
    @BindView(R.id.loading_view)
    public View loadingView;

    public BaseChatVH(View itemView, ChatAdapter adapter) {
        super(itemView);
        mChatAdapter = adapter;
        // Binding runs after mChatAdapter is set, so click handlers that use the adapter find it
        // ready.
        ButterKnife.bind(this, itemView);
    }

    public void bindData(UIMessage info) {
        // A null message is ignored, and every field keeps its value from the previous bind.
        if (info != null) {
            msg = info;
            type = info.msgType;
            sender = info.sender;
            isSending = info.sender == Account.getUid();
            isGroup = info.isGroup;
            showUserInfo(msg);
            dealTime(getAdapterPosition());
            // failView is hidden first; updateMsgStatus shows it again only for failure codes, so
            // a recycled row does not keep a stale failure icon.
            if (failView!=null)
                failView.setVisibility(View.INVISIBLE);
            updateMsgStatus();
        }
    }

    @Optional
    @OnClick({R.id.avatar_view, R.id.content_view, R.id.fail_view})
    protected void onClickView(View v) {
        switch (v.getId()) {
            case R.id.avatar_view:
                onClickAvatarView(v);
                break;
            case R.id.content_view:
                onClickContentView(v);
                break;
            case R.id.fail_view:
                onClickFailView(v);
                break;
        }
    }

    protected void onClickAvatarView(View v) {
        mChatAdapter.viewUserCenter(String.valueOf(sender));
    }

    protected void onClickContentView(View v) {
    }

    protected void onClickFailView(View v) {
        // Only the user's own messages can be resent. The spinner is shown at once, and the real
        // state arrives with the next updateMsgStatus.
        if (isSending) {
            MsgManager.INSTANCE.resendMessage(msg.msgUuid, msg.isGroup);
            if (loadingView != null)
                loadingView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Name and avatar are tried in order: own account, then UIInfo, then group fromNick JSON, then
     * the friend row (remark before username). If none resolves, group messages fall back to the
     * placeholder, and other messages keep the values from the previous bind.
     */
    protected void showUserInfo(UIMessage msg) {
        if (uiInfo == null || uiInfo.infoId != msg.sender) {
            L.i(TAG, "getUIInfo,queryId=" + msg.sender);
            uiInfo = MsgManager.INSTANCE.getUIInfo(msg.sender, (short) 1);
        }
        // toName changes only when a UIInfo is found; otherwise it keeps the name from an earlier
        // bind.
        if (uiInfo != null) {
            toName = uiInfo.name;
            L.i(TAG,"showUserInfo,toName="+toName);
        }

        if (isSending) {
            nameView.setActivated(false);
            User user = Account.getUser();
            showUsername = "我";
            showAvatar = user.headurl;
        } else {
            nameView.setActivated(true);
            if (uiInfo != null) {
                showUsername = uiInfo.name;
                showAvatar = uiInfo.avatarUrl;
            } else {
                if (isGroup) {
                    try {
                        // Values are reset before parsing. If fromNick has "name" but no
                        // "headurl", the name is kept and getString throws before the avatar is
                        // set, so the avatar stays empty.
                        showUsername = "IF";
                        showAvatar = "";
                        JSONObject object = new JSONObject(msg.fromNick);
                        L.i(TAG,"bindData,群聊,info.fromNick="+object.toString());
                        showUsername = object.getString("name");
                        showAvatar = object.getString("headurl");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    Friend friend = DbManager2.getInstance().getFriendByID(String.valueOf(msg.sender));
                    if (friend != null) {
                        // An empty or null remark falls back to the username. The avatar always
                        // comes from the friend row.
                        showUsername = friend.getRemark();
                        if (TextUtils.isEmpty(showUsername)) {
                            showUsername = friend.getUsername();
                        }
                        showAvatar = friend.getHeadurl();
                    }
                }
            }
        }
        nameView.setText(showUsername);
        ImageLoader.loadAvatar(avatarView.getContext(), showAvatar, avatarView);
    }

    protected void dealTime(int pos) {
        // Position 0 and RecyclerView.NO_POSITION (-1) both skip the comparison and always show
        // the time and title.
        if (pos >= 1) {
            UIMessage data = mChatAdapter.getData(pos - 1);
            // Example: stamps 1,000,000 and 1,090,000 differ by 90,000, which is at most 120,000,
            // so the time is hidden; the title is also hidden when type and sender match the row
            // above. A negative gap also counts as close.
            if (msg.stamp - data.stamp <= 2 * 60 * 1000) {
                timeView.setVisibility(View.GONE);
                if (msg.msgType == data.msgType) {
                    if (data.sender == msg.sender) {
                        titleLayout.setVisibility(View.GONE);
                    } else {
                        titleLayout.setVisibility(View.VISIBLE);
                    }
                } else {
                    titleLayout.setVisibility(View.VISIBLE);
                }
            } else {
                timeView.setText(TimeUtils.changeTimeFormat(msg.stamp));
                timeView.setVisibility(View.VISIBLE);
                titleLayout.setVisibility(View.VISIBLE);
            }
        } else {
            timeView.setText(TimeUtils.changeTimeFormat(msg.stamp));
            timeView.setVisibility(View.VISIBLE);
            titleLayout.setVisibility(View.VISIBLE);
        }
    }

    public void updateMsgStatus() {
        // Codes not listed here call no hook, so the fail and loading views keep whatever bindData
        // or an earlier update left.
        switch (msg.msgStatus) {
            case 0:
            case 1:
                onMsgSended();
                break;
            case 3://发送中
                onMsgSending();
                break;
            case 4://发送失败
                onMsgSendFail();
                break;
            case 5:
                onMsgSendSuccess();
                break;
            case 7://已阅读
            case 9:
                onMsgRead();
                break;
            case 11://已播放
                onMsgPlayed();
                break;
            case 13://销毁
                onMsgDestroyed();
                break;
            case 28://已被加入黑名单
                onAddedToBlacklist();
                break;
            case 29:
            case 100:
            case 900:
            case 1000:
                onMsgSendFail();
                break;
        }
    }

    protected void onMsgRead() {
        L.i(TAG, "onMsgRead");
        if (failView != null)
            failView.setVisibility(View.INVISIBLE);
        if (loadingView != null)
            loadingView.setVisibility(View.INVISIBLE);
    }

    protected void onMsgPlayed() {
        L.i(TAG, "onMsgPlayed");
        if (failView != null)
            failView.setVisibility(View.INVISIBLE);
        if (loadingView != null)
            loadingView.setVisibility(View.INVISIBLE);
    }

    protected void onMsgDestroyed() {
        L.i(TAG, "onMsgDestroyed");
        if (failView != null)
            failView.setVisibility(View.INVISIBLE);
        if (loadingView != null)
            loadingView.setVisibility(View.INVISIBLE);
    }

    protected void onMsgSendSuccess() {
        L.i(TAG, "onMsgSendSuccess");
        if (failView != null)
            failView.setVisibility(View.INVISIBLE);
        if (loadingView != null)
            loadingView.setVisibility(View.INVISIBLE);
    }

    /**
     * The failure icon is shown so onClickFailView can start a resend.
     */
    protected void onMsgSendFail() {
        L.i(TAG, "onMsgSendFail");
        if (failView != null)
            failView.setVisibility(View.VISIBLE);
        if (loadingView != null)
            loadingView.setVisibility(View.INVISIBLE);
    }

    /**
     * The only state that shows the loading view; every other hook hides it.
     */
    protected void onMsgSending() {
        L.i(TAG, "onMsgSending");
        if (failView != null)
            failView.setVisibility(View.INVISIBLE);
        if (loadingView != null)
            loadingView.setVisibility(View.VISIBLE);
    }

    protected void onMsgSended() {
        L.i(TAG, "onMsgSended");
        if (failView != null)
            failView.setVisibility(View.INVISIBLE);
        if (loadingView != null)
            loadingView.setVisibility(View.INVISIBLE);
    }

    protected void onUploadFail() {
        L.i(TAG, "onUploadFail");
        if (failView != null)
            failView.setVisibility(View.VISIBLE);
        if (loadingView != null)
            loadingView.setVisibility(View.INVISIBLE);
    }

    protected void onUploadSuccess() {
        L.i(TAG, "onUploadSuccess");
        if (failView != null)
            failView.setVisibility(View.INVISIBLE);
        if (loadingView != null)
            loadingView.setVisibility(View.INVISIBLE);
    }

    protected void onAddedToBlacklist() {
        L.i(TAG, "onAddedToBlacklist");
        if (failView != null)
            failView.setVisibility(View.INVISIBLE);
        if (loadingView != null)
            loadingView.setVisibility(View.INVISIBLE);
    }

    public abstract void updateFileStatus(int progress);
}
