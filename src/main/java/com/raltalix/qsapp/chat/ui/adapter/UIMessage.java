/*
 * Builds the message objects the chat screens use. Each create method starts from createUIMessage,
 * which gives the message a fresh random uuid, direction 0 and the current time, then sets a body
 * whose type depends on the kind of message. from copies the fields of a stored or received
 * IMMessage into a new UIMessage, so screens handle a single type. The red-packet and mini-video
 * builders leave chatId at 0, and MsgManager.sendMessage swaps that for the open chat when one is
 * set.
 */
package com.raltalix.qsapp.chat.ui.adapter;

import android.os.Bundle;
import android.text.TextUtils;

import com.sankuai.xm.im.IMMessage;
import com.sankuai.xm.im.IMTextInfo;
import com.sankuai.xm.im.IMVideoInfo;
import com.sankuai.xm.im.IMVideoMiniInfo;
import com.sankuai.xm.proto.constant.IMMsgType;
import com.sankuai.xm.proto.im.custom.PIMCustomAddFriendRevertRedPacket;
import com.sankuai.xm.proto.im.custom.PIMCustomRedPacket;

import java.util.UUID;

/**
 * 界面上的一条消息. chatId 为 0 的消息由 MsgManager 发到当前打开的会话.
 */
public class UIMessage extends IMMessage {

    /** 小视频是否跟随播放 */
    public static boolean isMiniVideofollower = false;

    /** 界面中是否选中 */
    public boolean isSelect;

    /** 阅后即焚视频 */
    public boolean isSnapVideo() {
        // Only a video body whose type string is exactly "1" counts; a null type, or any other
        // kind of body, gives false.
        return body instanceof IMVideoInfo && TextUtils.equals("1", ((IMVideoInfo) body).type);
    }

    public static UIMessage createUIMessage(int msgType, boolean isGroup, long chatId) {
        UIMessage msg = new UIMessage();
        msg.msgType = msgType;
        msg.isGroup = isGroup;
        msg.chatId = chatId;
        // MsgManager resends, updates and deletes messages by this string, so each new message
        // gets its own random one.
        msg.msgUuid = UUID.randomUUID().toString();
        msg.direction = 0;
        msg.stamp = System.currentTimeMillis();
        return msg;
    }

    public static UIMessage createTextUIMessage(String text, boolean isGroup, long chatId) {
        UIMessage msg = createUIMessage(IMMsgType.IM_MSG_TYPE_TEXT, isGroup, chatId);
        IMTextInfo info = new IMTextInfo();
        info.text = text;
        info.fontSize = 13;
        msg.body = info;
        return msg;
    }

    /**
     * 红包消息: 类型15为普通红包, 73为加好友红包(带加好友视频key)
     * @param amount 金额, 单位分
     */
    public static UIMessage createRedUIMessage(int msgType, String words, long amount, String rid, boolean isGroup,
                                               String videoKey) {
        // chatId is 0 here; sendMessage fills in the open chat's id and group flag before sending.
        UIMessage msg = createUIMessage(msgType, isGroup, 0);
        // The add-friend type gets its own body, which holds the amount as a number plus the video
        // key; every other msgType falls through to the plain red packet.
        if (msgType == IMMsgType.IM_MSG_TYPE_ADD_FRIEND_REVERT_REDPACKET) {
            PIMCustomAddFriendRevertRedPacket red = new PIMCustomAddFriendRevertRedPacket();
            red.content = words;
            red.redPacketId = rid;
            red.money = amount;
            red.key = videoKey;
            msg.body = red;
        } else {
            PIMCustomRedPacket red = new PIMCustomRedPacket();
            red.content = words;
            red.rid = rid;
            // The plain packet stores the amount as a decimal string of cents, so 150 becomes
            // "150"; type is "1" for a group and "0" otherwise.
            red.totalamount = String.valueOf(amount);
            red.type = isGroup ? "1" : "0";
            msg.body = red;
        }
        return msg;
    }

    public static UIMessage createVideoMiniUIMessage(String videoKey, String thumbPath) {
        UIMessage msg = createUIMessage(41, false, 0);
        IMVideoMiniInfo info = new IMVideoMiniInfo();
        info.videoId = videoKey;
        info.thumbCache = thumbPath;
        // The body also carries the message's uuid, so the two share one key.
        info.msgUuid = msg.msgUuid;
        msg.body = info;
        return msg;
    }

    /**
     * @param object 可带 "key_extension" 作为消息扩展信息
     */
    public static UIMessage createVideoUIMessage(Bundle object, int msgType, IMVideoInfo videoInfo, boolean isGroup,
                                                 long chatId) {
        UIMessage msg = createUIMessage(msgType, isGroup, chatId);
        // Without a Bundle, the extension stays unset; with a Bundle that lacks the key, getString
        // gives null.
        if (object != null) msg.extension = object.getString("key_extension");
        msg.body = videoInfo;
        return msg;
    }

    /**
     * A field-by-field copy in which body is assigned by reference, so the new message and the
     * source share one body object; isSelect starts false.
     */
    public static UIMessage from(IMMessage m) {
        UIMessage msg = new UIMessage();
        msg.isGroup = m.isGroup;
        msg.sender = m.sender;
        msg.chatId = m.chatId;
        msg.stamp = m.stamp;
        msg.msgStatus = m.msgStatus;
        msg.fileStatus = m.fileStatus;
        msg.msgType = m.msgType;
        msg.msgId = m.msgId;
        msg.msgUuid = m.msgUuid;
        msg.fromNick = m.fromNick;
        msg.groupName = m.groupName;
        msg.extension = m.extension;
        msg.direction = m.direction;
        msg.isForward = m.isForward;
        msg.taskId = m.taskId;
        msg.body = m.body;
        return msg;
    }
}
