/*
 * Runs a text chat for its listener. handleIntent picks the chat, works out the title from the
 * extras, the friend or the group, loads the newest page and registers with MsgManager under
 * chatId + TAG; onDestroy unregisters. mMsgList is the single list the listener shows: loadMore
 * puts older pages in front, the receive and send callbacks add or replace by uuid on the UI
 * thread, the status callbacks patch entries in place, and delete and revoke remove or replace
 * rows. Each change that alters the list is followed by a listener call, so the view can follow
 * it.
 */
package com.raltalix.qsapp.features.chat.chatdetail;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;

import com.raltalix.qsapp.HuLuApplication;
import com.raltalix.qsapp.R;
import com.raltalix.qsapp.account.Account;
import com.raltalix.qsapp.chat.ui.adapter.UIMessage;
import com.raltalix.qsapp.chat.ui.entity.UIInfo;
import com.raltalix.qsapp.chat.ui.service.IChatFragmentListener;
import com.raltalix.qsapp.chat.ui.service.MsgManager;
import com.raltalix.qsapp.db.DbManager2;
import com.raltalix.qsapp.events.CommonEvent;
import com.raltalix.qsapp.model.friends.Friend;
import com.raltalix.qsapp.model.friends.MyGroup;
import com.sankuai.xm.msg.MsgUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

/**
 * The text conversation behind ChatMsgActivity: reads the chat from the launch intent
 * ("key_chat_id", "key_chat_type" 2 for a group, "key_chat_name"), keeps its messages oldest
 * first, sends, deletes and revokes them through MsgManager, and receives MsgManager's callbacks
 * for this chat, which it passes on to the listener.
 */
public class ChatMsgHelper implements IChatFragmentListener {

    private static final String TAG = "ChatMsgHelper";
    /**
     * Size of each query, for both the first load and every loadMore.
     */
    private static final int PAGE_SIZE = 20;

    private final ChatMsgListener mListener;
    private final ArrayList<UIMessage> mMsgList = new ArrayList<>();

    private long mChatId;
    private short mChatFormat;
    private String mTitle;
    /**
     * 0 when no friend row exists; isDoubleFriend treats 4 as a two-way friend.
     */
    private int mFriendStatus;
    /**
     * Set only by setUnPlayMsgCount; the message callbacks never update it.
     */
    private int mUnPlayVideoCount;
    /**
     * Reset to true on each chat switch. It becomes false once a loadMore brings nothing new and
     * stays false for that chat.
     */
    private boolean hasMore = true;
    /**
     * Non-null exactly while this helper is registered. handleIntent also uses it to tell whether
     * a chat is already open.
     */
    private String mListenerKey;

    public ChatMsgHelper(ChatMsgListener listener) {
        mListener = listener;
    }

    public void onCreate(Intent intent) {
        handleIntent(intent);
    }

    public void onDestroy() {
        // The null check makes onDestroy harmless when called twice or before any chat is open,
        // and handleIntent relies on that.
        if (mListenerKey != null) {
            MsgManager.INSTANCE.removeIChatFragmentListener(mListenerKey);
            mListenerKey = null;
        }
    }

    /**
     * A new intent for another chat switches to it and loads its latest messages.
     */
    public void handleIntent(Intent intent) {
        Bundle args = intent.getExtras();
        if (args == null) {
            // An intent without extras keeps the current chat.
            return;
        }
        long chatId = args.getLong("key_chat_id");
        // Defaults to 1, a single chat, when the extra is absent.
        short chatFormat = args.getShort("key_chat_type", (short) 1);
        // The same chat delivered again reloads nothing, so the scroll position is kept.
        if (mListenerKey != null && chatId == mChatId && chatFormat == mChatFormat) {
            return;
        }
        // The old key is built from the old mChatId, so it must be removed before the fields
        // change.
        onDestroy();
        mChatId = chatId;
        mChatFormat = chatFormat;
        mTitle = args.getString("key_chat_name");
        if (!isGroup()) {
            Friend friend = DbManager2.getInstance().getFriendByID(String.valueOf(mChatId));
            mFriendStatus = friend == null ? 0 : friend.getStatus();
            if (TextUtils.isEmpty(mTitle) && friend != null) {
                // The title falls back from the extra to the friend's remark, then to the friend's
                // username.
                mTitle = TextUtils.isEmpty(friend.getRemark()) ? friend.getUsername() : friend.getRemark();
            }
        } else if (TextUtils.isEmpty(mTitle)) {
            MyGroup group = DbManager2.getInstance().getGroupByID(String.valueOf(mChatId));
            mTitle = group == null ? null : group.getName();
        }

        // hasMore is reset, so the new chat can page back from its own first page.
        mMsgList.clear();
        hasMore = true;
        mMsgList.addAll(queryMessages(0));
        mListenerKey = mChatId + TAG;
        // Registration happens after the list is refilled, so callbacks for this chat act on the
        // new list and not on the previous chat's.
        MsgManager.INSTANCE.registerIChatFragmentListener(mListenerKey, this);
        mListener.onDataChange(true, false);
        // size - 1 is the newest row; an empty chat passes -1.
        mListener.handScrollPosition(mMsgList.size() - 1);
    }

    private List<UIMessage> queryMessages(long endStamp) {
        // A null result becomes an empty list. The page is sorted here, so callers get it oldest
        // first whatever order MsgManager returns.
        ArrayList<UIMessage> messages = MsgManager.INSTANCE.getMessageList(mChatId, endStamp, PAGE_SIZE, MsgUtil.getTextTypes(), isGroup());
        if (messages == null) {
            return new ArrayList<>();
        }
        Collections.sort(messages, new Comparator<UIMessage>() {
            @Override
            public int compare(UIMessage o1, UIMessage o2) {
                return Long.compare(o1.stamp, o2.stamp);
            }
        });
        return messages;
    }

    /**
     * Loads the page before the oldest message shown and keeps the old top row in view.
     */
    public void loadMore() {
        // When hasMore is false or the list is empty, nothing is queried, and the empty result
        // takes the "no more" path below.
        List<UIMessage> older = hasMore && !mMsgList.isEmpty() ? queryMessages(mMsgList.get(0).stamp) : new ArrayList<UIMessage>();
        // The end stamp is inclusive on some stores: drop what is already shown.
        Iterator<UIMessage> iterator = older.iterator();
        while (iterator.hasNext()) {
            if (indexOf(iterator.next().msgUuid) >= 0) {
                iterator.remove();
            }
        }
        if (older.isEmpty()) {
            hasMore = false;
            // false, true: no redraw is needed, but the load has finished.
            mListener.onDataChange(false, true);
            return;
        }
        // Example: with 20 rows shown and 5 new older ones, the former top row moves to index 5,
        // which handScrollPosition keeps in view.
        mMsgList.addAll(0, older);
        mListener.onDataChange(true, true);
        mListener.handScrollPosition(older.size());
    }

    public void onEvent(CommonEvent event) {
        // Only single chats track a friend status; it is re-read after a friend is added or
        // deleted.
        if (!isGroup() && (event.equals("event_del_friend_success") || event.equals("event_add_friend_result"))) {
            Friend friend = DbManager2.getInstance().getFriendByID(String.valueOf(mChatId));
            mFriendStatus = friend == null ? 0 : friend.getStatus();
        }
    }

    public void sendText(EditText editText) {
        String content = editText.getText().toString();
        // Example: "  \n" becomes "", so the user sees a toast and the field is cleared. Text with
        // other characters is sent with its spaces as typed.
        if (TextUtils.isEmpty(content.replaceAll("\\s", ""))) {
            mListener.showToast(R.string.tips_empty_message);
            editText.setText(null);
            return;
        }
        UIMessage msg = UIMessage.createTextUIMessage(content, isGroup(), mChatId);
        // The text stays in the field when sending fails, for a retry.
        if (MsgManager.INSTANCE.sendMessage(msg) == 0) {
            editText.setText(null);
        }
    }

    public void deleteMsg(String msgUuid) {
        // The row is removed at once. When onDeleteMessageRes later reports res 0, indexOf finds
        // nothing and the second removal does nothing.
        MsgManager.INSTANCE.deleteMessage(mChatFormat, msgUuid);
        removeMessage(msgUuid);
    }

    /**
     * The long-press popup names the message by its server msgId (as text) and its type. Only a
     * message the server has numbered (msgId set) can be revoked.
     */
    public void revokeMsg(String msgId, int msgType) {
        long id = Long.parseLong(msgId);
        if (id == 0) {
            mListener.showToast(R.string.hint_revoke_later);
            return;
        }
        // The first message with this msgId is revoked. If none is in the list, nothing happens
        // and no toast is shown.
        for (UIMessage msg : mMsgList) {
            if (msg.msgId == id) {
                // The chat id and group flag come from the message itself, not from this helper.
                MsgManager.INSTANCE.revokeMsg(Account.getUid(), msg.chatId, id, msgType, msg.isGroup);
                return;
            }
        }
    }

    public void setUnPlayMsgCount() {
        mUnPlayVideoCount = MsgManager.INSTANCE.getUnPlayTextMsgCount(String.valueOf(mChatId), mChatFormat);
    }

    public int getUnPlayVideoCount() {
        return mUnPlayVideoCount;
    }

    public boolean hasQuitGroup() {
        MyGroup group = DbManager2.getInstance().getGroupByID(String.valueOf(mChatId));
        // A group with no stored row counts as quit.
        return group == null || group.hasQuited();
    }

    /**
     * Status 4 is a two-way friend.
     */
    public boolean isDoubleFriend() {
        return mFriendStatus == 4;
    }

    public boolean isGroup() {
        return mChatFormat == 2;
    }

    public long getChatId() {
        return mChatId;
    }

    public short getChatFormat() {
        return mChatFormat;
    }

    public String getTitle() {
        return mTitle;
    }

    private int indexOf(String uuid) {
        for (int i = 0; i < mMsgList.size(); i++) {
            if (mMsgList.get(i).msgUuid.equalsIgnoreCase(uuid)) {
                return i;
            }
        }
        return -1;
    }

    private void removeMessage(String uuid) {
        int index = indexOf(uuid);
        if (index >= 0) {
            mMsgList.remove(index);
            // The listener is told only when a row was actually removed.
            mListener.onDataChange(true, false);
        }
    }

    private boolean isThisChat(UIMessage msg) {
        return msg != null && msg.chatId == mChatId && msg.isGroup == isGroup();
    }

    private void updateLocalStatus(String uuid, long msgId, int msgStatus, int fileStatus) {
        int index = indexOf(uuid);
        if (index >= 0) {
            UIMessage msg = mMsgList.get(index);
            // A msgId of 0 keeps the number already known, so a later status update cannot erase
            // it. revokeMsg needs it to be non-zero.
            if (msgId != 0) {
                msg.msgId = msgId;
            }
            msg.msgStatus = msgStatus;
            msg.fileStatus = fileStatus;
        }
    }

    // ------------------------------ MsgManager callbacks ------------------------------

    public ArrayList<UIMessage> getMsgLists() {
        return mMsgList;
    }

    public void onRecvMessageUIRes(final ArrayList<UIMessage> uiMessages) {
        // The list changes inside the posted runnable, not on the calling thread.
        HuLuApplication.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ArrayList<UIMessage> added = new ArrayList<>();
                for (UIMessage msg : uiMessages) {
                    // Uuids already in the list are skipped, so a repeated delivery adds nothing.
                    // New messages are appended at the end without re-sorting.
                    if (isThisChat(msg) && indexOf(msg.msgUuid) < 0) {
                        added.add(msg);
                    }
                }
                if (!added.isEmpty()) {
                    mMsgList.addAll(added);
                    mListener.onRecvMessageUIRes(added);
                    // Unread videos are checked only when something was added.
                    mListener.checkUnreadVideo();
                }
            }
        });
    }

    public void onSendMessageUIRes(final UIMessage ui) {
        HuLuApplication.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!isThisChat(ui)) {
                    return;
                }
                // The sent message replaces its earlier copy with the same uuid, or is appended.
                int index = indexOf(ui.msgUuid);
                if (index >= 0) {
                    mMsgList.set(index, ui);
                } else {
                    mMsgList.add(ui);
                }
                mListener.onSendMessageUIRes(ui);
            }
        });
    }

    public void onSendMessageUIStatusRes(String uuid, long msgId, int status, int extraStatus) {
        // Unlike receive and send, the status callbacks patch the list on the calling thread.
        updateLocalStatus(uuid, msgId, status, extraStatus);
        mListener.updateMessageStatus(uuid, status, extraStatus, -1);
    }

    public void onRecvMessageStatusUIRes(String uuid, long msgId, int status, int status2) {
        updateLocalStatus(uuid, msgId, status, status2);
        mListener.updateMessageStatus(uuid, status, status2, -1);
    }

    public void onUploadProgress(String uuid, double progress) {
        // Progress is narrowed from double to float. The local entry is not changed.
        mListener.updateMessageStatus(uuid, 3, 2, (float) progress);
    }

    public void onDeleteMessageRes(int res, String uuid) {
        if (res == 0) {
            removeMessage(uuid);
        }
    }

    /**
     * The revoked message is replaced by the stored copy, which now is the revoke notice.
     */
    public void onRevokeMsgRes(final int res, final String uuid) {
        HuLuApplication.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The index is looked up inside the runnable, so it reflects the list at the time
                // the runnable runs.
                int index = indexOf(uuid);
                if (res == 0 && index >= 0) {
                    UIMessage stored = MsgManager.INSTANCE.getMessageByUuid(mChatFormat, uuid);
                    if (stored != null) {
                        mMsgList.set(index, stored);
                    } else {
                        mMsgList.remove(index);
                    }
                    mListener.onDataChange(true, false);
                }
            }
        });
    }

    public void onChatTitleChange(CharSequence title) {
        // An empty title is ignored and the previous one kept. The listener is not told; it must
        // read getTitle.
        if (!TextUtils.isEmpty(title)) {
            mTitle = title.toString();
        }
    }

    /**
     * The callbacks from here to the interface do nothing in this helper.
     */
    public void onQueryMessageUIRes(int res, ArrayList<UIMessage> uiMessages) {
    }

    public void onGetBuddyList(ArrayList<UIInfo> roomList) {
    }

    public void onNotifyPubMenuChanges(boolean hidden) {
    }

    public void onQueryUInfoRes(long id, UIInfo uinfo) {
    }

    public void onReceiveSysMsg(long sysid, int subType) {
    }

    public void onDownloadProgress(String url, int progress) {
    }

    public void onDownloadFinish(int res, String url) {
    }

    /**
     * What ChatMsgActivity does with the conversation's changes. The callbacks may come from a
     * thread other than the UI thread.
     */
    public interface ChatMsgListener {
        /**
         * Receives the row index to show: the newest row after a load, or the old top row after
         * loadMore.
         */
        void handScrollPosition(int pos);

        /**
         * @param hasLoadMore a loadMore has finished
         */
        void onDataChange(boolean notifyDataChange, boolean hasLoadMore);

        void onRecvMessageUIRes(ArrayList<UIMessage> recvList);

        void onSendMessageUIRes(UIMessage msg);

        /**
         * progress is -1 from the status callbacks and the upload fraction from onUploadProgress.
         */
        void updateMessageStatus(String msgUid, int msgStatus, int fileStatus, float progress);

        void checkUnreadVideo();

        void showToast(int resId);
    }
}
