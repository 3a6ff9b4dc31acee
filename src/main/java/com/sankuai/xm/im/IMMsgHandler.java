/*
 * Passes special incoming-message events from IMMgr to a single AppListener that the app registers
 * in a static volatile field. Most static methods only forward an event when a listener is set and
 * drop it otherwise. Two of them first do work inside the SDK by posting to ProtoWorker.
 * updateNewFriendVideo marks a new-friend video as having had its red packet received. revokeMsg
 * rewrites a stored message as revoked, updates the chat list and then tells the listener.
 */
package com.sankuai.xm.im;

import com.sankuai.xm.im.data.MsgInfo;
import com.sankuai.xm.im.db.DBService;
import com.sankuai.xm.im.db.MsgTable;
import com.sankuai.xm.im.util.IMLog;
import com.sankuai.xm.im.util.IMMsgHelper;
import com.sankuai.xm.protobase.ProtoWorker;

/**
 * 收到特殊消息(好友/群/朋友圈/钱包通知, 撤回等)时的处理: SDK内能完成的部分(撤回, 加好友视频状态)在这里做,
 * 需要应用处理的部分转给应用注册的 AppListener.
 */
public class IMMsgHandler {

    /**
     * 应用层对特殊消息的处理
     */
    public interface AppListener {
        /** 任意新消息, 用于角标/提醒 */
        void onReceiveMsg(MsgInfo msgInfo);

        /**
         * Receives only the type and content, not a MsgInfo.
         */
        void onNewFriendAvailable(int msgType, String content);

        void onNewOneWayFriendAddedMe(MsgInfo msgInfo);

        void onAddFriendRequestGetVerify(MsgInfo msgInfo);

        void onBecomeDoubleFriend(MsgInfo msgInfo);

        void deletedByFriend(MsgInfo msgInfo);

        void onBlockedByOther(MsgInfo msgInfo);

        void onBlockCancel(MsgInfo msgInfo);

        void onOtherCreateGroupAndInviteMe(MsgInfo msgInfo);

        void onOtherJoinOrInviteMeJoin(MsgInfo msgInfo);

        /**
         * Group exit, rename and remove-other events carry only the group id; the other group
         * events carry the whole MsgInfo.
         */
        void onOtherExitGroup(long gid);

        void onGroupNameChanged(long gid);

        void onGroupRemoveMe(MsgInfo msgInfo);

        void onGroupRemoveOther(long gid);

        /**
         * Carries no data at all.
         */
        void onFriendPublishFC();

        void onMyFcHasNewCommentOrPraise(int msgType);

        void handleMsgRedHint();

        void handleSysMsgRedHint();

        void onReceiveVideoText(MsgInfo msgInfo);

        void onReceiveVideoTextEnd(MsgInfo msgInfo);

        void onReceiveWalletMsg(int msgType);

        /** 本地消息被撤回 */
        void onMsgRevoked(IMMessage message);
    }

    /**
     * One listener shared by every static method; volatile so that a listener set on one thread is
     * seen by callbacks running on ProtoWorker.
     */
    private static volatile AppListener sListener;

    /**
     * Replaces any earlier listener; passing null stops all forwarding.
     */
    public static void setAppListener(AppListener listener) {
        sListener = listener;
    }

    /**
     * Each forwarder reads the volatile field into a local once, so the null check and the call
     * use the same listener even if setAppListener runs at the same time. With no listener the
     * event is silently dropped.
     */
    public static void onReceiveMsg(MsgInfo msgInfo) {
        AppListener l = sListener;
        if (l != null) l.onReceiveMsg(msgInfo);
    }

    /**
     * Only msgType and content reach the listener.
     */
    public static void onNewFriendAvailable(IMMgr mgr, int msgType, String content) {
        AppListener l = sListener;
        if (l != null) l.onNewFriendAvailable(msgType, content);
    }

    public static void onNewOneWayFriendAddedMe(IMMgr mgr, MsgInfo msgInfo) {
        AppListener l = sListener;
        if (l != null) l.onNewOneWayFriendAddedMe(msgInfo);
    }

    public static void onAddFriendRequestGetVerify(IMMgr mgr, MsgInfo msgInfo) {
        AppListener l = sListener;
        if (l != null) l.onAddFriendRequestGetVerify(msgInfo);
    }

    public static void onBecomeDoubleFriend(IMMgr mgr, MsgInfo msgInfo) {
        AppListener l = sListener;
        if (l != null) l.onBecomeDoubleFriend(msgInfo);
    }

    public static void deletedByFriend(IMMgr mgr, MsgInfo msgInfo) {
        AppListener l = sListener;
        if (l != null) l.deletedByFriend(msgInfo);
    }

    public static void onBlockedByOther(IMMgr mgr, MsgInfo msgInfo) {
        AppListener l = sListener;
        if (l != null) l.onBlockedByOther(msgInfo);
    }

    public static void onBlockCancel(IMMgr mgr, MsgInfo msgInfo) {
        AppListener l = sListener;
        if (l != null) l.onBlockCancel(msgInfo);
    }

    public static void onOtherCreateGroupAndInviteMe(IMMgr mgr, MsgInfo msgInfo) {
        AppListener l = sListener;
        if (l != null) l.onOtherCreateGroupAndInviteMe(msgInfo);
    }

    public static void onOtherJoinOrInviteMeJoin(IMMgr mgr, MsgInfo msgInfo) {
        AppListener l = sListener;
        if (l != null) l.onOtherJoinOrInviteMeJoin(msgInfo);
    }

    /**
     * Forwards only the group id.
     */
    public static void onOtherExitGroup(IMMgr mgr, long gid) {
        AppListener l = sListener;
        if (l != null) l.onOtherExitGroup(gid);
    }

    public static void onGroupNameChanged(IMMgr mgr, long gid) {
        AppListener l = sListener;
        if (l != null) l.onGroupNameChanged(gid);
    }

    public static void onGroupRemoveMe(IMMgr mgr, MsgInfo msgInfo) {
        AppListener l = sListener;
        if (l != null) l.onGroupRemoveMe(msgInfo);
    }

    public static void onGroupRemoveOther(IMMgr mgr, long gid) {
        AppListener l = sListener;
        if (l != null) l.onGroupRemoveOther(gid);
    }

    public static void onFriendPublishFC(IMMgr mgr) {
        AppListener l = sListener;
        if (l != null) l.onFriendPublishFC();
    }

    /**
     * Forwards only the message type.
     */
    public static void onMyFcHasNewCommentOrPraise(IMMgr mgr, int msgType) {
        AppListener l = sListener;
        if (l != null) l.onMyFcHasNewCommentOrPraise(msgType);
    }

    /**
     * The two red-hint forwarders pass no arguments to the listener.
     */
    public static void handleMsgRedHint(IMMgr mgr) {
        AppListener l = sListener;
        if (l != null) l.handleMsgRedHint();
    }

    public static void handleSysMsgRedHint(IMMgr mgr) {
        AppListener l = sListener;
        if (l != null) l.handleSysMsgRedHint();
    }

    /**
     * The start and end of a video text both forward the whole MsgInfo.
     */
    public static void onReceiveVideoText(IMMgr mgr, MsgInfo msgInfo) {
        AppListener l = sListener;
        if (l != null) l.onReceiveVideoText(msgInfo);
    }

    public static void onReceiveVideoTextEnd(IMMgr mgr, MsgInfo msgInfo) {
        AppListener l = sListener;
        if (l != null) l.onReceiveVideoTextEnd(msgInfo);
    }

    /**
     * Forwards only the wallet message type.
     */
    public static void onReceiveWalletMsg(IMMgr mgr, int msgType) {
        AppListener l = sListener;
        if (l != null) l.onReceiveWalletMsg(msgType);
    }

    /**
     * 加好友红包已领取: 把对应的加好友视频(content 为视频key)标记为已领红包
     */
    public static void updateNewFriendVideo(final IMMgr mgr, final MsgInfo redPacket) {
        // The lookup runs later on ProtoWorker, not on the caller's thread, so the method returns
        // before the video is updated.
        ProtoWorker.getInstance().post(new Runnable() {
            @Override
            public void run() {
                MsgTable t = DBService.getInstance().getMsgTable();
                // Nothing changes if the message table is not open yet or if the red packet has no
                // video key in reserve_string1.
                if (t == null || redPacket.reserve_string1 == null) return;
                // The red packet's reserve_string1 is used as the key to find the matching
                // new-friend video.
                MsgInfo video = t.searchNewFriendVideo(redPacket.reserve_string1);
                // Sets extension key isRedReceived on the video that was found, passing both
                // boolean flags through to updateMsgExtension as they are. If no video matches,
                // nothing is written.
                if (video != null) mgr.updateMsgExtension(video.msgUuid, "isRedReceived", false, true);
            }
        });
    }

    /**
     * 把本地 msgId 对应的消息改为"已撤回"(类型45), 并通知上层
     * @param category 1 单聊, 2 群聊
     */
    public static void revokeMsg(final IMMgr mgr, final long msgId, final int category) {
        // Posted to ProtoWorker, so the method returns before the revoke is applied.
        ProtoWorker.getInstance().post(new Runnable() {
            @Override
            public void run() {
                // The message is looked up by msgId within the given category; if none is found,
                // the miss is logged and nothing else happens.
                MsgInfo info = DBService.getInstance().getMsgByMsgId(category, msgId);
                if (info == null) {
                    IMLog.error("IMMsgHandler.revokeMsg, msg not found, msgId=" + msgId);
                    return;
                }
                // Category 2 uses the group message table; any other value uses the single-chat
                // table.
                if (category == 2) {
                    DBService.getInstance().getGrpMsgTable().revokeGrpMsgByMsgId(info.msgUuid, msgId, info.msgtype);
                } else {
                    DBService.getInstance().getMsgTable().revokeMsgByMsgId(info.msgUuid, msgId, info.msgtype);
                }
                // The row is read again by msgUuid after the update, so the chat list and the
                // listener get the stored revoked form and not the earlier info object.
                MsgInfo revoked = category == 2
                        ? DBService.getInstance().getGrpMsgTable().getGrpMsg(info.msgUuid)
                        : DBService.getInstance().getMsgTable().getMsg(info.msgUuid);
                // If the second read finds nothing, neither the chat list nor the listener is
                // told.
                if (revoked == null) return;
                // The same category used for the lookup is set on the reread message before it
                // goes to updateChatList.
                revoked.category = category;
                mgr.updateChatList(revoked);
                AppListener l = sListener;
                // The listener gets an IMMessage converted from the reread MsgInfo.
                if (l != null) l.onMsgRevoked(IMMsgHelper.msgInfo2IMMessage(revoked));
            }
        });
    }
}
