/*
 * Singleton bridge between the IM SDK and the chat screens. Outgoing calls go to the IMMgr fetched
 * from IMSDKManager on each use, and SDK callbacks are turned into UIMessage objects and sent to
 * every registered chat-screen listener. It keeps the currently open chat, set by notifyJoinChat
 * and cleared by notifyLeaveChat, so messages built with chatId 0 are sent there. Friend and block
 * changes go out as EventBus events, group changes trigger a group info query, and feed, hint and
 * wallet notices reach listeners as system messages. Listeners are stored in concurrent maps under
 * caller-chosen keys.
 */
package com.raltalix.qsapp.chat.ui.service;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.raltalix.qsapp.chat.service.IMSDKManager;
import com.raltalix.qsapp.chat.ui.adapter.UIMessage;
import com.raltalix.qsapp.helper.IMChatListHelper;
import com.raltalix.qsapp.chat.ui.entity.UIChatlistInfo;
import com.raltalix.qsapp.chat.ui.entity.UIInfo;
import com.raltalix.qsapp.db.DbManager2;
import com.raltalix.qsapp.events.CommonEvent;
import com.raltalix.qsapp.model.VideoInfo;
import com.raltalix.qsapp.model.friends.Friend;
import com.sankuai.xm.im.GInfoItem;
import com.sankuai.xm.im.GListItem;
import com.sankuai.xm.im.IMChatList;
import com.sankuai.xm.im.IMMessage;
import com.sankuai.xm.im.IMMgr;
import com.sankuai.xm.im.IMMsgHandler;
import com.sankuai.xm.im.IMSDK;
import com.sankuai.xm.im.IMVideoInfo;
import com.sankuai.xm.im.core.ConnectSDK;
import com.sankuai.xm.im.data.MsgInfo;
import com.sankuai.xm.login.LoginSDK;
import com.sankuai.xm.login.LoginStatus;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 聊天界面使用的消息服务: 发送/查询/删除消息, 会话进出与已读, 把IM事件分发给聊天界面.
 * chatFormat / chatType: 1 单聊, 2 群聊.
 */
public enum MsgManager implements IMSDK.IIMListener, IMMsgHandler.AppListener {
    INSTANCE;

    /**
     * Target activities are named by string and started through setClassName, so these names must
     * match real activity classes.
     */
    private static final String CHAT_VIDEO_ACTIVITY = "com.raltalix.qsapp.activity.ChatVideoActivity";
    private static final String CHAT_MSG_ACTIVITY = "com.raltalix.qsapp.features.chat.chatdetail.ChatMsgActivity";
    private static final String CHAT_ACTIVITY = "com.raltalix.qsapp.features.chat.chatdetail.ChatActivity";
    /** 未指定条数时一页的消息数 */
    private static final int PAGE_SIZE = 20;

    /**
     * With ConcurrentHashMap, registering or removing a listener while a callback loop is
     * iterating does not throw; the loop sees a weakly consistent view.
     */
    private final Map<String, IChatFragmentListener> mChatListeners = new ConcurrentHashMap<>();
    private final Map<String, VideoDownloadListener> mVideoListeners = new ConcurrentHashMap<>();
    private Activity mCurrentActivity;
    /** 当前打开的会话 */
    private long mCurChatId;
    /**
     * mCurChatId uses 0 for "no chat open"; sendMessage copies this flag onto the messages it
     * redirects to that chat.
     */
    private boolean mCurChatIsGroup;
    private int mMsgCount;
    private File mUploadThumb;

    /**
     * Fetched on every call rather than cached, so it always follows whatever IMMgr IMSDKManager
     * holds at that moment.
     */
    private IMMgr mgr() {
        return IMSDKManager.INSTANCE.getIMMgr();
    }

    /**
     * chatFormat 2 means group; 1 and any other value count as a single chat.
     */
    private static boolean isGroup(int chatFormat) {
        return chatFormat == 2;
    }

    // ---------------------------------------------------------------- 发送

    /**
     * 发送一条消息; chatId 为 0 时发到当前打开的会话
     * @return 0 成功, 其他为错误码
     */
    public int sendMessage(UIMessage msg) {
        // Only a message with chatId 0 is redirected, and only while a chat is open; if none is
        // open, it is passed on with chatId 0.
        if (msg.chatId == 0 && mCurChatId != 0) {
            msg.chatId = mCurChatId;
            msg.isGroup = mCurChatIsGroup;
        }
        // The sender is always overwritten with the logged-in uid.
        msg.sender = getMyUId();
        // A video body gets the message's uuid, so the body and the message carry the same key.
        if (msg.body instanceof IMVideoInfo) ((IMVideoInfo) msg.body).msgUuid = msg.msgUuid;
        int ret = mgr().sendMessage(msg);
        // Listeners hear about the send only when the SDK returns 0; on any other code nothing is
        // dispatched, and the caller gets the code.
        if (ret == 0) {
            for (IChatFragmentListener l : mChatListeners.values()) l.onSendMessageUIRes(msg);
        }
        return ret;
    }

    public int resendMessage(String msgUuid, boolean isGroup) {
        // The SDK takes 2 for a group and 1 for a single chat, the same mapping as chatFormat.
        return mgr().resendMessage(msgUuid, isGroup ? 2 : 1);
    }

    /** 视频上传完成后用新的视频key与封面重发 */
    public int resendVideoMessage(VideoInfo info, String videoKey, String thumbUrl, String thumbCache, String gifThumb,
                                  String gifCache) {
        // The new video body is keyed by the original message's uuid from VideoInfo, so the resend
        // targets that message.
        IMVideoInfo video = new IMVideoInfo();
        video.msgUuid = info.uuid;
        video.videoId = videoKey;
        video.thumbUrl = thumbUrl;
        video.thumbCache = thumbCache;
        video.gifThumb = gifThumb;
        video.gifCache = gifCache;
        return mgr().resendVideoMessage(info.isGroup ? 2 : 1, video);
    }

    /**
     * Works like resendVideoMessage but sets reward instead of the gif fields.
     */
    public int resendLongVideoMsg(VideoInfo info, String videoId, String thumbUrl, String thumbCache, String reward) {
        IMVideoInfo video = new IMVideoInfo();
        video.msgUuid = info.uuid;
        video.videoId = videoId;
        video.thumbUrl = thumbUrl;
        video.thumbCache = thumbCache;
        video.reward = reward;
        return mgr().resendVideoMessage(info.isGroup ? 2 : 1, video);
    }

    /** 给每个好友发一条打赏通知 */
    public void sendNotifyMsgs(List<Long> uids, int money) {
        // Each uid gets its own single-chat message of type 50 with no body; unlike sendMessage,
        // this skips sender fill-in and listener dispatch.
        for (Long uid : uids) {
            UIMessage msg = UIMessage.createUIMessage(50, false, uid);
            mgr().sendMessage(msg);
        }
    }

    /** 撤回一条已发送的消息 */
    public void revokeMsg(long sender, long receiver, long msgId, int type, boolean isGroup) {
        mgr().revokeDelMsg(sender, receiver, msgId, type, isGroup);
    }

    // ---------------------------------------------------------------- 查询

    /** @param count 0 取一页 */
    public ArrayList<UIMessage> getMessageList(long chatId, long stamp, int count, ArrayList<String> types,
                                               boolean isGroup) {
        // A zero or negative count falls back to PAGE_SIZE, so 0 fetches 20.
        if (count <= 0) count = PAGE_SIZE;
        ArrayList<IMMessage> list = new ArrayList<>();
        // The group and single queries take their list and types arguments in different orders;
        // both fill list in place.
        if (isGroup) mgr().getGroupMessage(chatId, stamp, count, list, types);
        else mgr().getMessage(chatId, stamp, count, types, list);
        ArrayList<UIMessage> ret = new ArrayList<>();
        // Each result is wrapped by UIMessage.from, so the caller gets new message objects whose
        // bodies are the SDK's own.
        for (IMMessage m : list) ret.add(UIMessage.from(m));
        return ret;
    }

    public UIMessage getMessageByUuid(short chatFormat, String msgUuid) {
        IMMessage m = isGroup(chatFormat) ? mgr().getGroupMessage(msgUuid) : mgr().getMessage(msgUuid);
        // Returns null when the SDK finds no message with that uuid.
        return m == null ? null : UIMessage.from(m);
    }

    public List<UIChatlistInfo> getChatListInfos() {
        ArrayList<UIChatlistInfo> ret = new ArrayList<>();
        for (IMChatList c : mgr().getAllChatLists()) {
            UIChatlistInfo info = new UIChatlistInfo();
            info.chatId = c.chatId;
            // The group flag maps to chatListType 2 or 1, and any nonzero flagStick marks the chat
            // as pinned.
            info.chatListType = c.isGroup ? 2 : 1;
            info.msgType = c.msgType;
            info.stamp = c.stamp;
            info.topDialog = c.flagStick != 0;
            ret.add(info);
        }
        return ret;
    }

    /** 会话中最近 count 条未看视频里最早一条的 msgUuid */
    public String getUnreadMsgCount(String chatId, int count, short chatType) {
        return mgr().getUnreadMsgCount(chatId, count, chatType);
    }

    public int getUnPlayTextMsgCount(String chatId, short chatType) {
        return mgr().getUnPlayTextMsgCount(chatId, chatType);
    }

    /** 本地好友资料 */
    public UIInfo getUIInfo(long uid, short type) {
        UIInfo info = new UIInfo();
        info.infoId = uid;
        // Only the local database is read; a uid with no friend record gives an info with just
        // infoId set, null name and avatar, and relation 0.
        Friend friend = DbManager2.getInstance().getFriendByID(String.valueOf(uid));
        if (friend != null) {
            info.name = friend.getUsername();
            info.avatarUrl = friend.getHeadurl();
            info.relation = (int) friend.getRelation();
        }
        return info;
    }

    public long getMyUId() {
        return mgr().getMyUid();
    }

    public boolean isConnected() {
        return LoginStatus.logicEqualsCurSts(4);
    }

    // ---------------------------------------------------------------- 修改

    /**
     * @param flag 65536 更新扩展信息, 64 更新封面缓存
     */
    public void updateMsg(String msgUuid, boolean isGroup, String value, boolean doCallback, int flag) {
        // Only flag 64 goes to the thumb cache; every other flag, not just 65536, updates the
        // extension.
        if (flag == 64) mgr().addVideoThumbCache(msgUuid, value, isGroup, doCallback);
        else mgr().updateMsgExtension(msgUuid, value, isGroup, doCallback);
    }

    public void updateVideoStatus(String msgUuid, boolean isGroup, int msgStatus, int fileStatus, String info) {
        mgr().updateMessageStatus(msgUuid, isGroup, msgStatus, fileStatus, info);
    }

    public void deleteChat(long chatId, short chatFormat) {
        mgr().deleteChatList(chatId, 1, isGroup(chatFormat));
    }

    public void deleteMessage(short chatFormat, String msgUuid) {
        // Listeners get the SDK's result code whatever it is, so each must check res before
        // dropping the row for that uuid.
        int res = mgr().deleteMessage(isGroup(chatFormat) ? 2 : 1, msgUuid);
        for (IChatFragmentListener l : mChatListeners.values()) l.onDeleteMessageRes(res, msgUuid);
    }

    public void addGroupMembers(long gid, String uids) {
        mgr().addGroupMembers(gid, uids);
    }

    public void removeGroupMembers(long gid, ArrayList<Long> uids) {
        mgr().removeGroupMembers(gid, uids);
    }

    public void updateGroupName(long gid, String name, String content) {
        // The new title goes to listeners right after the update call, without waiting for a
        // server reply.
        mgr().updateGInfo(gid, name, null, null);
        for (IChatFragmentListener l : mChatListeners.values()) l.onChatTitleChange(name);
    }

    // ---------------------------------------------------------------- 会话与界面

    /** key_frag_type: "chatMsg" 文字聊天, "chatFrag" ChatFrag 所在的 ChatActivity, 其他为视频聊天 */
    public void startChatActivity(Context context, Bundle bundle) {
        // bundle must not be null; a missing or unknown key_frag_type opens the video chat
        // activity.
        String type = bundle.getString("key_frag_type");
        String target = "chatMsg".equals(type) ? CHAT_MSG_ACTIVITY : "chatFrag".equals(type) ? CHAT_ACTIVITY : CHAT_VIDEO_ACTIVITY;
        Intent intent = new Intent();
        intent.setClassName(context, target);
        intent.putExtras(bundle);
        // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a non-Activity
        // context, such as the application context.
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /** 进入会话: 记为当前会话, 并把其中消息标记为已读 */
    public void notifyJoinChat(short chatFormat, long chatId, boolean isVideo) {
        // Recorded before the SDK calls, so messages with chatId 0 target this chat from now on.
        mCurChatId = chatId;
        mCurChatIsGroup = isGroup(chatFormat);
        if (mCurChatIsGroup) {
            mgr().joinGroupChat(chatId, isVideo);
            mgr().notifyGroupChatRead(chatId);
        } else {
            mgr().joinChat(chatId, isVideo);
            mgr().notifyChatRead(chatId, (short) 1);
        }
    }

    public void notifyLeaveChat(short chatFormat, long chatId, boolean isVideo) {
        if (isGroup(chatFormat)) mgr().leaveGroupChat(chatId, isVideo);
        else mgr().leaveChat(chatId, isVideo);
        // The open chat is cleared only if it is the one being left, so leaving an older chat
        // after joining a new one keeps the new one current.
        if (mCurChatId == chatId) mCurChatId = 0;
    }

    public void notifyCustomMsgClick(short chatFormat, String msgUuid) {
        mgr().markSpecificMsgClicked(msgUuid, isGroup(chatFormat));
    }

    public void notifyCustomMsgRead(short chatFormat, String msgUuid) {
        mgr().markSpecificMsgReaded(msgUuid, isGroup(chatFormat));
    }

    /** 当前会话列表中的消息数 */
    public void notifyMsgCountChange(int count) {
        mMsgCount = count;
    }

    public void notifyAppOnForeground() {
        LoginSDK sdk = ConnectSDK.INSTANCE.getLoginSDK();
        // The login SDK may be null; in that case nothing happens.
        if (sdk != null) sdk.notifyAppForeground();
    }

    public void setCurrentActivity(Activity activity) {
        mCurrentActivity = activity;
    }

    public void registerIChatFragmentListener(String key, IChatFragmentListener listener) {
        // A second registration under the same key replaces the first, so unregister with that
        // same key.
        mChatListeners.put(key, listener);
    }

    public void removeIChatFragmentListener(String key) {
        mChatListeners.remove(key);
    }

    public void registerVideoDownloadListener(String key, VideoDownloadListener listener) {
        mVideoListeners.put(key, listener);
    }

    public void removeVideoDownloadListener(String key) {
        mVideoListeners.remove(key);
    }

    // ---------------------------------------------------------------- 朋友圈视频上传进度

    public void onUploadStart(File thumb) {
        mUploadThumb = thumb;
    }

    public void onUploadProgress(String msgUuid, double progress, boolean isVideo, boolean isFc) {
        // Sends the progress to every chat listener, the same way the SDK's own onUploadProgress
        // callback does.
        for (IChatFragmentListener l : mChatListeners.values()) l.onUploadProgress(msgUuid, progress);
    }

    public void onUploadEnd(boolean success) {
        mUploadThumb = null;
    }

    public void removeIFcVideoUploadListener() {
        mUploadThumb = null;
    }

    // ---------------------------------------------------------------- IIMListener

    @Override
    public void onDatabaseReady() {
    }

    @Override
    public void onRecvMessage(List<IMMessage> messages) {
        // Converted once, and the same list goes to every listener, so a change one listener makes
        // is seen by the others.
        ArrayList<UIMessage> list = new ArrayList<>();
        for (IMMessage m : messages) list.add(UIMessage.from(m));
        for (IChatFragmentListener l : mChatListeners.values()) l.onRecvMessageUIRes(list);
    }

    @Override
    public void onSendMessageStatus(String msgUuid, long msgId, int msgStatus, int fileStatus) {
        for (IChatFragmentListener l : mChatListeners.values()) {
            l.onSendMessageUIStatusRes(msgUuid, msgId, msgStatus, fileStatus);
        }
    }

    @Override
    public void onMessageUpdate(IMMessage message) {
        // Only the uuid, id and the two status fields reach listeners.
        for (IChatFragmentListener l : mChatListeners.values()) {
            l.onRecvMessageStatusUIRes(message.msgUuid, message.msgId, message.msgStatus, message.fileStatus);
        }
    }

    @Override
    public void onChatListChange(List<IMChatList> chatLists) {
        // Chat-list changes skip the chat-screen listeners and go to IMChatListHelper instead.
        IMChatListHelper.INSTANCE.onChatListChange(chatLists);
    }

    @Override
    public void onPullOfflineMsgFinished() {
    }

    @Override
    public void onPullOfflineGrpMsgFinished() {
    }

    @Override
    public void onQueryMessageRes(int res, long chatId, short appId, List<IMMessage> messages) {
        // Single and group query results share deliverQuery; only the result code and messages
        // reach listeners.
        deliverQuery(res, messages);
    }

    @Override
    public void onQueryGroupMessageRes(int res, long gid, List<IMMessage> messages) {
        deliverQuery(res, messages);
    }

    private void deliverQuery(int res, List<IMMessage> messages) {
        ArrayList<UIMessage> list = new ArrayList<>();
        // A null message list still reaches listeners, as an empty list alongside the result code.
        if (messages != null) for (IMMessage m : messages) list.add(UIMessage.from(m));
        for (IChatFragmentListener l : mChatListeners.values()) l.onQueryMessageUIRes(res, list);
    }

    @Override
    public void onGrpListGetRes(int res, List<GListItem> list) {
    }

    @Override
    public void sendRevokeMsg(long gcmid, int lcmid, boolean isGroup, long fromUid) {
        mgr().getSendHelper();
        // The SDK takes 2 for a group and 1 for a single chat here as well.
        IMMsgHandler.revokeMsg(mgr(), gcmid, isGroup ? 2 : 1);
    }

    @Override
    public void onDownloadFinish(int code, String url) {
        // Chat listeners get every result; video download listeners hear only about code 0, which
        // marks the url as playable.
        for (IChatFragmentListener l : mChatListeners.values()) l.onDownloadFinish(code, url);
        if (code != 0) return;
        for (VideoDownloadListener l : mVideoListeners.values()) l.onVideoEnabled(url);
    }

    @Override
    public void onUploadProgress(String msgUuid, double progress) {
        for (IChatFragmentListener l : mChatListeners.values()) l.onUploadProgress(msgUuid, progress);
    }

    @Override
    public void forceGuideUser() {
    }

    @Override
    public void onLocalSearchMsgInfo(String searchKey, List<IMMessage> list) {
    }

    @Override
    public void onLocalSearchGrpMsgInfo(String searchKey, List<IMMessage> list) {
    }

    @Override
    public void onLocalSearchGInfo(String searchKey, List<GInfoItem> list) {
    }

    @Override
    public void onLocalSearchGInfoByUid(long uid, List<GInfoItem> list) {
    }

    // ---------------------------------------------------------------- IMMsgHandler.AppListener

    private void sysMsg(long id, int subType) {
        // System notices reach every chat listener with an id, which is 0 when none applies, and a
        // subtype code.
        for (IChatFragmentListener l : mChatListeners.values()) l.onReceiveSysMsg(id, subType);
    }

    private void usersChanged() {
        // Friend-list changes are posted on EventBus with no payload, so any subscriber can reload
        // its users.
        EventBus.getDefault().post(new CommonEvent<>("event_update_users"));
    }

    @Override
    public void onReceiveMsg(MsgInfo msgInfo) {
    }

    @Override
    public void onNewFriendAvailable(int msgType, String content) {
        usersChanged();
    }

    @Override
    public void onNewOneWayFriendAddedMe(MsgInfo msgInfo) {
        usersChanged();
    }

    @Override
    public void onAddFriendRequestGetVerify(MsgInfo msgInfo) {
        usersChanged();
    }

    @Override
    public void onBecomeDoubleFriend(MsgInfo msgInfo) {
        usersChanged();
    }

    @Override
    public void deletedByFriend(MsgInfo msgInfo) {
        usersChanged();
    }

    @Override
    public void onBlockedByOther(MsgInfo msgInfo) {
        // Unlike the other friend events, this one is posted with msgInfo.slId as its payload.
        EventBus.getDefault().post(new CommonEvent<>("event_be_blocked", msgInfo.slId));
    }

    @Override
    public void onBlockCancel(MsgInfo msgInfo) {
        usersChanged();
    }

    @Override
    public void onOtherCreateGroupAndInviteMe(MsgInfo msgInfo) {
        // Group invitations, joins, exits, renames and removals of others all trigger a fresh
        // group info query to the SDK.
        mgr().queryGInfo(msgInfo.slId);
    }

    @Override
    public void onOtherJoinOrInviteMeJoin(MsgInfo msgInfo) {
        mgr().queryGInfo(msgInfo.slId);
    }

    @Override
    public void onOtherExitGroup(long gid) {
        mgr().queryGInfo(gid);
    }

    @Override
    public void onGroupNameChanged(long gid) {
        mgr().queryGInfo(gid);
    }

    @Override
    public void onGroupRemoveMe(MsgInfo msgInfo) {
        // Being removed from a group only updates the local database; no group info query is made.
        DbManager2.getInstance().quitGroup(String.valueOf(msgInfo.slId));
    }

    @Override
    public void onGroupRemoveOther(long gid) {
        mgr().queryGInfo(gid);
    }

    @Override
    public void onFriendPublishFC() {
        // Feed, hint and wallet notices all use id 0, with either a fixed subtype or the msgType
        // passed in.
        sysMsg(0, 33);
    }

    @Override
    public void onMyFcHasNewCommentOrPraise(int msgType) {
        sysMsg(0, msgType);
    }

    @Override
    public void handleMsgRedHint() {
        sysMsg(0, 51);
    }

    @Override
    public void handleSysMsgRedHint() {
        sysMsg(0, 52);
    }

    @Override
    public void onReceiveVideoText(MsgInfo msgInfo) {
        // Video-text start and end events both pass the message's slId and msgtype through
        // unchanged.
        sysMsg(msgInfo.slId, msgInfo.msgtype);
    }

    @Override
    public void onReceiveVideoTextEnd(MsgInfo msgInfo) {
        sysMsg(msgInfo.slId, msgInfo.msgtype);
    }

    @Override
    public void onReceiveWalletMsg(int msgType) {
        sysMsg(0, msgType);
    }

    @Override
    public void onMsgRevoked(IMMessage message) {
        // Every revocation the SDK reports reaches listeners with result 0 and the message's uuid.
        for (IChatFragmentListener l : mChatListeners.values()) l.onRevokeMsgRes(0, message.msgUuid);
    }
}
