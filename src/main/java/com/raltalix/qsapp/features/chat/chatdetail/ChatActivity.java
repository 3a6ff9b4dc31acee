/*
 * Keeps one chat's message list for ChatFrag. onCreate reads the chat from the extras, loads the
 * stored text-type messages, registers with MsgManager under chatId + TAG and then shows the
 * fragment; onDestroy removes that key. Changes made here go through addMessage2List or the delete
 * callback, and both re-run groupMiniVideos, so the run map matches the list. The MsgManager
 * callbacks keep only messages of this chat, change the list and ask the fragment to refresh on
 * the UI thread. The fragment reads the list, the run map and the picked pictures through the
 * getters.
 */
package com.raltalix.qsapp.features.chat.chatdetail;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.raltalix.qsapp.BaseActivity;
import com.raltalix.qsapp.Constants;
import com.raltalix.qsapp.chat.ui.adapter.UIMessage;
import com.raltalix.qsapp.chat.ui.entity.UIInfo;
import com.raltalix.qsapp.chat.ui.service.IChatFragmentListener;
import com.raltalix.qsapp.chat.ui.service.MsgManager;
import com.raltalix.qsapp.fragment.SelectPicFragHorizontal;
import com.sankuai.xm.im.IMImageInfo;
import com.sankuai.xm.msg.MsgUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Hosts the (deprecated) ChatFrag for the chat in the launch extras ("key_chat_id",
 * "key_chat_type" 2 for a group, "key_chat_name", "key_chat_avatar"). It owns the message list the
 * fragment shows, groups runs of mini videos (type 41) under their first message, holds the
 * pictures picked for sending, and passes MsgManager's callbacks for this chat to the fragment.
 */
public class ChatActivity extends BaseActivity implements IChatFragmentListener {

    /**
     * Also the suffix of the listener key: chat 42 registers as "42ChatActivity".
     */
    private static final String TAG = "ChatActivity";
    private static final int MSG_TYPE_IMAGE = 4;
    private static final int MSG_TYPE_VIDEO_MINI = 41;

    /**
     * Holds no two messages with the same uuid (matched ignoring case) and is sorted by stamp.
     * getMsgLists hands out this same object, not a copy.
     */
    private final ArrayList<UIMessage> mMsgList = new ArrayList<>();
    /**
     * The mini videos of each run, keyed by the uuid of the run's first message.
     */
    private final ConcurrentHashMap<String, ArrayList<UIMessage>> mMiniVideoMap = new ConcurrentHashMap<>();
    /**
     * Paths of the picked pictures. onActivityResult replaces them as a whole and sendImage
     * empties them.
     */
    private final ArrayList<String> mSelectedPics = new ArrayList<>();

    private long mChatId;
    private boolean isGroup;
    private ChatFrag mChatFrag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getIntent().getExtras();
        // A missing "key_chat_type" reads as 0, so the chat is taken as a single chat.
        mChatId = args.getLong("key_chat_id");
        isGroup = args.getShort("key_chat_type") == 2;

        // The stored messages are merged before the fragment is created, so the fragment finds
        // them in getMsgLists from its start.
        ArrayList<UIMessage> messages = MsgManager.INSTANCE.getMessageList(mChatId, 0, 0, MsgUtil.getTextTypes(), isGroup);
        if (messages != null) {
            addMessage2List(messages);
        }
        MsgManager.INSTANCE.registerIChatFragmentListener(mChatId + TAG, this);

        mChatFrag = ChatFrag.newInstance(args);
        showFragment(mChatFrag, null);
    }

    @Override
    protected void onDestroy() {
        // Uses the same key that onCreate built; mChatId does not change in between.
        MsgManager.INSTANCE.removeIChatFragmentListener(mChatId + TAG);
        super.onDestroy();
    }

    public ArrayList<UIMessage> getMsgLists() {
        return mMsgList;
    }

    public ConcurrentHashMap<String, ArrayList<UIMessage>> getMiniVideoMap() {
        return mMiniVideoMap;
    }

    public ArrayList<String> getSelectedPics() {
        return mSelectedPics;
    }

    /**
     * Merges messages into the list by uuid, keeps it oldest first and rebuilds the mini-video
     * runs.
     */
    public synchronized void addMessage2List(ArrayList<UIMessage> messages) {
        // A uuid already in the list replaces its entry in place, and a new one is appended. Each
        // lookup is a linear scan, so merging n messages into m costs about n times m comparisons.
        for (UIMessage msg : messages) {
            int index = indexOf(msg.msgUuid);
            if (index >= 0) {
                mMsgList.set(index, msg);
            } else {
                mMsgList.add(msg);
            }
        }
        // The list is sorted after merging because appended messages may be older than those
        // already shown. Collections.sort is stable, so equal stamps keep their merge order.
        Collections.sort(mMsgList, new Comparator<UIMessage>() {
            @Override
            public int compare(UIMessage o1, UIMessage o2) {
                return Long.compare(o1.stamp, o2.stamp);
            }
        });
        groupMiniVideos();
    }

    /**
     * A mini video that follows another mini video of the same sender joins that run and is
     * drawn inside the run's first row.
     */
    private void groupMiniVideos() {
        // Runs are rebuilt from scratch. Example: [A mini video from sender 1, B mini video from
        // 1, C text, D mini video from 1, E mini video from 2] gives {A:[A,B], D:[D], E:[E]}, and
        // only B is marked as a follower.
        mMiniVideoMap.clear();
        ArrayList<UIMessage> run = null;
        UIMessage previous = null;
        for (UIMessage msg : mMsgList) {
            if (msg.msgType == MSG_TYPE_VIDEO_MINI) {
                // Any message that is not a mini video sets run to null, so a non-null run means
                // the message just before was a mini video.
                if (run != null && previous != null && previous.sender == msg.sender) {
                    msg.isMiniVideofollower = true;
                } else {
                    msg.isMiniVideofollower = false;
                    run = new ArrayList<>();
                    mMiniVideoMap.put(msg.msgUuid, run);
                }
                // The first message of a run is also the first item of its own list.
                run.add(msg);
            } else {
                msg.isMiniVideofollower = false;
                run = null;
            }
            previous = msg;
        }
    }

    private int indexOf(String uuid) {
        for (int i = 0; i < mMsgList.size(); i++) {
            if (mMsgList.get(i).msgUuid.equalsIgnoreCase(uuid)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Sends each picked picture as an image message, then clears the selection.
     */
    public void sendImage() {
        for (String path : mSelectedPics) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);
            IMImageInfo info = new IMImageInfo();
            info.localPath = path;
            // Example: a 1080 by 1920 picture gives {"W":"1080","H":"1920"}, with the numbers
            // written as strings.
            info.thumbSize = "{\"W\":\"" + options.outWidth + "\",\"H\":\"" + options.outHeight + "\"}";
            UIMessage msg = UIMessage.createUIMessage(MSG_TYPE_IMAGE, isGroup, mChatId);
            msg.body = info;
            // Each message gets its own random uuid. The list merges by this key, and the status
            // callbacks address the message by it.
            msg.msgUuid = UUID.randomUUID().toString();
            MsgManager.INSTANCE.sendMessage(msg);
        }
        // The list is cleared after the loop, not inside it, because removing items during a
        // for-each would throw ConcurrentModificationException.
        mSelectedPics.clear();
    }

    /**
     * The photo picker's answer (request 1100, or 1101 from a photo's big view): its selection becomes the strip's,
     * and is sent at once when the picker's send was tapped ("key_send_pic").
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // If any of these checks fails, the current selection stays as it is.
        if ((requestCode == Constants.REQUEST_SEE_PHOTOS_ALL || requestCode == Constants.REQUEST_SEE_PHOTOS_BIG) && resultCode == RESULT_OK && data != null && data.hasExtra(Constants.KEY_PICS_SELECTED)) {
            mSelectedPics.clear();
            mSelectedPics.addAll(data.getStringArrayListExtra(Constants.KEY_PICS_SELECTED));
            if (data.getBooleanExtra(Constants.KEY_SEND_PIC, false)) {
                // sendImage runs before the strip is told, so after a send the strip sees an empty
                // selection.
                sendImage();
            }
            Fragment strip = getSupportFragmentManager().findFragmentByTag("SelectPicFragHorizontal");
            if (strip instanceof SelectPicFragHorizontal) {
                ((SelectPicFragHorizontal) strip).onVisible(null);
            }
        }
    }

    private boolean isThisChat(UIMessage msg) {
        // Both must match, because the same id number in the other kind of chat is a different
        // chat.
        return msg != null && msg.chatId == mChatId && msg.isGroup == isGroup;
    }

    private void refreshFrag() {
        // runOnUiThread runs the refresh at once when already on the UI thread, and posts it
        // otherwise.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mChatFrag.refresh();
            }
        });
    }

    // ------------------------------ MsgManager callbacks ------------------------------

    public void onRecvMessageUIRes(ArrayList<UIMessage> uiMessages) {
        // Messages are filtered first, so nothing is posted when none of them belong to this chat.
        final ArrayList<UIMessage> mine = new ArrayList<>();
        for (UIMessage msg : uiMessages) {
            if (isThisChat(msg)) {
                mine.add(msg);
            }
        }
        if (!mine.isEmpty()) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The merge runs on the UI thread here. onSendMessageUIRes calls it on the
                    // calling thread, so the method's lock on the activity is what orders the two.
                    addMessage2List(mine);
                    mChatFrag.refresh();
                }
            });
        }
    }

    public void onSendMessageUIRes(UIMessage ui) {
        if (isThisChat(ui)) {
            ArrayList<UIMessage> list = new ArrayList<>();
            list.add(ui);
            addMessage2List(list);
            refreshFrag();
        }
    }

    public void onSendMessageUIStatusRes(String uuid, long msgId, int status, int extraStatus) {
        // msgId is not passed on; the fragment finds the message by uuid alone.
        mChatFrag.updateMessageStatus(uuid, status, extraStatus, -1);
    }

    public void onRecvMessageStatusUIRes(String uuid, long msgId, int status, int status2) {
        mChatFrag.updateMessageStatus(uuid, status, status2, -1);
    }

    public void onUploadProgress(String uuid, double progress) {
        mChatFrag.onUploadProgress(uuid, progress);
    }

    public void onDeleteMessageRes(int res, String uuid) {
        // Only res 0 removes the message; any other result leaves the list unchanged.
        if (res == 0) {
            // This is the same lock addMessage2List holds, so a removal and its regrouping cannot
            // interleave with a merge.
            synchronized (this) {
                int index = indexOf(uuid);
                if (index >= 0) {
                    mMsgList.remove(index);
                    // Removing a mini video can shorten or split a run, or remove the message its
                    // key refers to, so the runs are rebuilt.
                    groupMiniVideos();
                }
            }
            refreshFrag();
        }
    }

    public void onRevokeMsgRes(int res, String uuid) {
        if (res == 0) {
            // Chat type 2 means group and 1 means single, the same meaning as the extra. The
            // stored copy replaces the listed one through the merge by uuid. If nothing is stored,
            // the list is unchanged but the fragment still refreshes.
            UIMessage stored = MsgManager.INSTANCE.getMessageByUuid((short) (isGroup ? 2 : 1), uuid);
            if (stored != null) {
                ArrayList<UIMessage> list = new ArrayList<>();
                list.add(stored);
                addMessage2List(list);
            }
            refreshFrag();
        }
    }

    public void onChatTitleChange(final CharSequence title) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mChatFrag.setTitle(title);
            }
        });
    }

    /**
     * The callbacks from here to the end do nothing for this screen.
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
}
