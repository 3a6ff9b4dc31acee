/*
 * Handles notices that a red packet was opened, in one-to-one (category 1) and group (category 2)
 * chats. Each notice is merged into one stored message per session and red packet id, found
 * through searchOpenRed. The opener's item is appended to the JSON list kept in that message's
 * extension, and the message is written again. If no such message exists, the notice itself is
 * stored with a one-item list. The resulting message is then passed to the receive callback, while
 * send and resend only return 0.
 */
package com.sankuai.xm.im.handler;

import com.raltalix.qsapp.model.OpenRedItem;
import com.sankuai.xm.im.IMMessage;
import com.sankuai.xm.im.IMMgr;
import com.sankuai.xm.im.data.MsgInfo;
import com.sankuai.xm.im.db.DBService;
import com.sankuai.xm.im.db.task.DBAddGrpMsgTask;
import com.sankuai.xm.im.db.task.DBAddMsgTask;
import com.sankuai.xm.im.task.CBOnRecvMessageTask;
import com.sankuai.xm.im.util.IMMsgHelper;
import com.sankuai.xm.protobase.ProtoWorker;

import java.util.ArrayList;
import java.util.List;

public class RedOpenRacketMsgHandler implements IMsgHandler {

    private IMMgr mIMMgr = null;
    private static final int MAX_TEXT_LEN = 500;

    public RedOpenRacketMsgHandler(IMMgr imMgr) {
        mIMMgr = imMgr;
    }

    /**
     * Returns 0 and queues nothing.
     */
    @Override
    public int sendMessage(IMMessage msg) {
        return 0;
    }

    @Override
    public int resendMessage(MsgInfo msg) {
        return 0;
    }

    @Override
    public void onRecvMessage(MsgInfo msg) {
        handleRecvMsg(msg);
    }

    @Override
    public void onRecvGrpMessage(MsgInfo msg) {
        handleRecvMsg(msg);
    }

    /**
     * Both branches differ only in table, ack category and DB task. A category other than 1 or 2
     * skips lookup and storage but still reaches the callback with the notice unchanged.
     */
    private void handleRecvMsg(MsgInfo msg) {
        if (msg.category == 1) {
            // A stored row under this uuid means the notice already started a list, so it is acked
            // and dropped without a callback.
            MsgInfo msgInfo = DBService.getInstance().getMsgTable().getMsg(msg.msgUuid);
            if (msgInfo != null) {
                mIMMgr.ackOneMsg(1, msg.msgId);
                return;
            } else {
                // Session id slId and red packet id reserve_string2 select the target message;
                // only the first match is used.
                List<MsgInfo> openRedMsgs = DBService.getInstance().getMsgTable().searchOpenRed(msg.slId, msg.reserve_string2);
                MsgInfo destMsg = null;
                if (!openRedMsgs.isEmpty()) {
                    destMsg = openRedMsgs.get(0);
                }
                // Storing the merged record acks the stored message's msgId, not this notice's. A
                // notice merged earlier has no row under its own uuid, so a repeat of it is known
                // by its opener already in the stored list, and dropped.
                if (destMsg != null) {
                    mIMMgr.ackOneMsg(1, msg.msgId);
                    if (isListed(destMsg, msg)) return;
                }
                // msg now points at the merged message. For example, if the stored list holds
                // opener A and this notice names B, the stored message is rewritten with [A, B]
                // under its own uuid, and the callback receives it.
                msg = appendOpenRedItem(msg, destMsg);
                DBAddMsgTask addMsgTask = new DBAddMsgTask(this, msg);
                ProtoWorker.getInstance().post(addMsgTask);
            }
        } else if (msg.category == 2) {
            MsgInfo msgInfo = DBService.getInstance().getGrpMsgTable().getGrpMsg(msg.msgUuid);
            if (msgInfo != null) {
                mIMMgr.ackOneMsg(2, msg.msgId);
                return;
            } else {
                List<MsgInfo> openRedMsgs = DBService.getInstance().getGrpMsgTable().searchOpenRed(msg.slId, msg.reserve_string2);
                MsgInfo destMsg = null;
                if (!openRedMsgs.isEmpty()) {
                    destMsg = openRedMsgs.get(0);
                }
                if (destMsg != null) {
                    mIMMgr.ackOneMsg(2, msg.msgId);
                    if (isListed(destMsg, msg)) return;
                }
                msg = appendOpenRedItem(msg, destMsg);
                DBAddGrpMsgTask addMsgTask = new DBAddGrpMsgTask(this, msg);
                ProtoWorker.getInstance().post(addMsgTask);
            }
        }

        // Reached only after a store was queued, or for an unknown category.
        ArrayList<IMMessage> imMsgs = new ArrayList<>();
        IMMessage imMessage = IMMsgHelper.msgInfo2IMMessage(msg);
        imMsgs.add(imMessage);
        CBOnRecvMessageTask onRecvMessageTask = new CBOnRecvMessageTask(mIMMgr, imMsgs);
        ProtoWorker.getInstance().post(onRecvMessageTask);
    }

    // Whether the stored red packet message already lists the one who opened it in this notice
    private boolean isListed(MsgInfo dbMsg, MsgInfo msg) {
        // Matches the notice's reserve64_3 against each item's redpacketOpenId; an empty list
        // gives false.
        for (OpenRedItem item : IMMsgHelper.fromJsonStr(dbMsg.extension)) {
            if (item.redpacketOpenId == msg.reserve64_3) {
                return true;
            }
        }
        return false;
    }

    // Appends the opened item to the stored red packet message, or starts a new list on the received one
    private MsgInfo appendOpenRedItem(MsgInfo msg, MsgInfo dbMsg) {
        MsgInfo msgInfo = dbMsg;
        List<OpenRedItem> openRedList;
        if (msgInfo == null) {
            openRedList = new ArrayList<>();
            msgInfo = msg;
        } else {
            openRedList = IMMsgHelper.fromJsonStr(msgInfo.extension);
        }
        // The item takes the opener id, reserve_string1, extension1 and the timestamp from the
        // notice, not from the stored message.
        OpenRedItem item = new OpenRedItem(msg.reserve64_3, msg.reserve_string1, msg.extension1, msg.sstamp);
        openRedList.add(item);
        msgInfo.extension = IMMsgHelper.getJsonStr(openRedList);

        // These values are set on whichever message is returned, so a merged stored message takes
        // them too.
        msgInfo.fileStatus = 14;
        msgInfo.flag = 98308;

        return msgInfo;
    }

    @Override
    public void onAckMessage(int msgCategory, long msgId) {
        mIMMgr.ackOneMsg(msgCategory, msgId);
    }
}
