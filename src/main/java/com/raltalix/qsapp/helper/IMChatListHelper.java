/*
 * Keeps one cached, sorted list of Chat built from the IM library's chat lists. The list is loaded
 * lazily under a lock on itself and is updated when the library reports changes. Changes reach
 * listeners by key: list changes are merged into one UI-thread delivery per 200 ms window, and
 * deletions are posted one by one. Pinning and read state are written to the IM library as well as
 * to the cached Chat.
 */
package com.raltalix.qsapp.helper;

import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;

import com.raltalix.qsapp.LibApp;
import com.raltalix.qsapp.bean.Chat;
import com.raltalix.qsapp.bean.ChatMessage;
import com.raltalix.qsapp.chat.service.IMSDKManager;
import com.raltalix.qsapp.chat.ui.entity.UIInfo;
import com.raltalix.qsapp.chat.ui.service.MsgManager;
import com.raltalix.qsapp.db.DbManager2;
import com.raltalix.qsapp.model.friends.MyGroup;
import com.sankuai.xm.im.IMChatList;
import com.sankuai.xm.im.IMMgr;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 会话列表: 把IM库中的会话(IMChatList)转成界面用的 Chat, 处理置顶/清未读/删除, 并把变化通知给注册的界面.
 * 回调都在UI线程.
 */
public enum IMChatListHelper {
    /**
     * The single constant makes one shared cache and one listener registry for the whole app.
     */
    INSTANCE;

    public interface ChatChangeListener {
        void onChatUpdate(Chat chat);

        void onChatListChanged(List<Chat> chats);

        void onChatDelete(Chat chat);
    }

    /**
     * A ConcurrentHashMap lets listeners register or unregister on any thread while a UI-thread
     * delivery loops over them; registering again under an existing key replaces the old listener.
     */
    private final Map<String, ChatChangeListener> mListeners = new ConcurrentHashMap<>();
    /**
     * Guarded by synchronized (mChats) everywhere; callers only get copies, except find, which
     * returns the live Chat.
     */
    private final List<Chat> mChats = new ArrayList<>();
    /**
     * True only after a load in which the IM library returned a list; every access that finds it
     * false loads first.
     */
    private boolean mLoaded;
    /**
     * Milliseconds that a list-change delivery waits, so that later changes in the window join it.
     */
    private static final long NOTIFY_DELAY = 200;

    public void registerChatListener(String key, ChatChangeListener listener) {
        mListeners.put(key, listener);
    }

    public void unregisterChatListener(String key) {
        mListeners.remove(key);
    }

    /** 当前会话, 置顶在前, 新的在前 */
    public List<Chat> getChatList() {
        synchronized (mChats) {
            if (!mLoaded) load();
            // A copy is returned, so callers can iterate while the cache is merged or re-sorted on
            // another thread.
            return new ArrayList<>(mChats);
        }
    }

    public int getAllUnreadCount() {
        int count = 0;
        // Sums over a fresh copy, which can trigger the first load.
        for (Chat chat : getChatList()) count += chat.getUnSeeCount();
        return count;
    }

    /** 从IM库重新读取会话列表, 结果经 onChatListChanged 送达 */
    public void refreshChatList() {
        synchronized (mChats) {
            // Reloads even when already loaded, and notifies outside the lock so the delayed
            // runnable never waits on it.
            load();
        }
        notifyListChanged();
    }

    /** IM库的会话有变化(新消息, 已读, 状态): 变化可能改变顺序, 所以送整个排好序的列表 */
    public void onChatListChange(List<IMChatList> chatLists) {
        if (chatLists == null) return;
        synchronized (mChats) {
            if (!mLoaded) load();
            for (IMChatList item : chatLists) {
                Chat chat = toChat(item);
                // Matching is by Chat.equals. A known chat is updated in place with copy, so a
                // Chat object already handed out by find stays current; an unknown chat is
                // appended and then sorted into place.
                int index = mChats.indexOf(chat);
                if (index >= 0) mChats.get(index).copy(chat);
                else mChats.add(chat);
            }
            Collections.sort(mChats);
        }
        notifyListChanged();
    }

    public void delChat(long chatId) {
        // find loads first if needed; an unknown id does nothing and notifies no one.
        final Chat chat = find(chatId);
        if (chat == null) return;
        // The IM library is asked to delete before the cache entry is removed; the onChatDelete
        // post is not delayed like list changes.
        MsgManager.INSTANCE.deleteChat(chatId, chat.getChatType());
        synchronized (mChats) {
            mChats.remove(chat);
        }
        LibApp.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                for (ChatChangeListener l : mListeners.values()) l.onChatDelete(chat);
            }
        });
    }

    public void setChatTop(long chatId, boolean isTop) {
        Chat chat = find(chatId);
        if (chat == null) return;
        // The pin flag goes to the IM library as 1 or 0, with the chat's existing updateTime
        // passed along unchanged.
        mgr().updateChatListTopStatus(chatId, chat.getChatType(), isTop ? 1 : 0, chat.updateTime);
        synchronized (mChats) {
            chat.isTop = isTop;
            // Pinning changes the sort position, so the list is re-sorted and sent to listeners
            // again.
            Collections.sort(mChats);
        }
        notifyListChanged();
    }

    /** 列表中点开会话: 清零未读并在IM库中记为已读 */
    public void clearSee(long chatId) {
        Chat chat = find(chatId);
        if (chat == null) return;
        // The count is cleared locally with no list notification; the read state then goes to the
        // IM library, through the group or the one-to-one call that matches the chat type.
        chat.clearSee();
        if (chat.isGroup()) mgr().notifyGroupChatRead(chatId);
        else mgr().notifyChatRead(chatId, (short) 1);
    }

    private Chat find(long chatId) {
        synchronized (mChats) {
            if (!mLoaded) load();
            // Linear scan by chat id; the live cached object is returned, not a copy.
            for (Chat chat : mChats) {
                if (chat.getChatId() == chatId) return chat;
            }
        }
        return null;
    }

    /**
     * Changes within NOTIFY_DELAY go out as one list: the chat list diffs each list it gets on a pool thread and
     * must not get the next before that diff has landed, which a burst of messages would do.
     */
    private void notifyListChanged() {
        Handler ui = LibApp.getUIHandler();
        synchronized (mNotify) {
            // postAtTime with a token sends a message whose what is 0 and whose obj is that token,
            // so hasMessages(0, mNotify) sees whether a delivery is already pending. Changes at 0,
            // 50 and 150 ms cause one delivery at 200 ms; a change at 250 ms schedules a new one
            // at 450 ms. The lock makes this check and the post one step across threads.
            if (!ui.hasMessages(0, mNotify)) ui.postAtTime(mNotify, mNotify, SystemClock.uptimeMillis() + NOTIFY_DELAY);
        }
    }

    private final Runnable mNotify = new Runnable() {
        @Override
        public void run() {
            // Every listener gets the same fresh copy, taken when the runnable runs, so it
            // reflects all changes made within the window.
            List<Chat> chats = getChatList();
            for (ChatChangeListener l : mListeners.values()) l.onChatListChanged(chats);
        }
    };

    private void load() {
        // Clearing first means a null result leaves an empty list, not a stale one.
        mChats.clear();
        List<IMChatList> all = mgr().getAllChatLists();
        if (all != null) {
            for (IMChatList item : all) mChats.add(toChat(item));
        }
        Collections.sort(mChats);
        // before the IM store is open there is nothing to read yet: read again next time
        mLoaded = all != null;
    }

    private static IMMgr mgr() {
        return IMSDKManager.INSTANCE.getIMMgr();
    }

    private static Chat toChat(IMChatList item) {
        // Chat type 2 for group chats and 1 for others; clearSee and FriendStatusHelper use 1 as
        // well.
        Chat chat = new Chat(item.chatId, (short) (item.isGroup ? 2 : 1));
        chat.isTop = item.flagStick != 0;
        chat.updateTime = item.stamp;
        chat.setUnSeeNumber(item.unread);
        // The text unread count is the total minus the video ones, floored at 0: unread 5 and
        // unreadVideo 2 give 3, while unreadVideo 7 gives 0.
        chat.setUnSeeText(Math.max(0, item.unread - item.unreadVideo));
        if (item.isGroup) {
            MyGroup group = DbManager2.getInstance().getGroupByID(String.valueOf(item.chatId));
            // Title precedence: the IM group name, then the locally stored group's name, then an
            // empty string, so a group title is never null.
            chat.title = item.groupName;
            if (group != null) {
                if (TextUtils.isEmpty(chat.title)) chat.title = group.getName();
                chat.icon = group.getGheadurl();
                chat.members = group.groupsize;
            }
            if (chat.title == null) chat.title = "";
        } else {
            UIInfo info = MsgManager.INSTANCE.getUIInfo(item.chatId, (short) 1);
            // The stored name is used; when it is empty and direction is 1, the last message's
            // fromNick takes its place. info must not be null here.
            chat.title = TextUtils.isEmpty(info.name) && item.direction == 1 ? item.fromNick : info.name;
            chat.icon = info.avatarUrl;
        }
        // The conversation's last message is rebuilt from the summary fields and linked back to
        // its chat before parse, so parse can read the chat.
        ChatMessage msg = new ChatMessage(item.msgUuid);
        msg.direction = item.direction;
        msg.msgType = item.msgType;
        msg.msgStatus = item.msgStatus;
        msg.sender = item.sender;
        msg.fromNick = item.fromNick;
        msg.body = item.body;
        msg.cruChat = chat;
        msg.parse();
        chat.curMsg = msg;
        return chat;
    }
}
