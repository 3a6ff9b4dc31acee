/*
 * Handles incoming one-to-one messages of this type by checking the message table for the same
 * uuid, dropping a duplicate, and otherwise marking the message, queuing its insert on
 * ProtoWorker, updating the chat list and posting a receive callback. Sending, resending and group
 * receipt do nothing, and acks are passed through to IMMgr.
 */
package com.sankuai.xm.im.handler;

import com.sankuai.xm.im.IMMessage;
import com.sankuai.xm.im.IMMgr;
import com.sankuai.xm.im.data.MsgInfo;
import com.sankuai.xm.im.db.DBService;
import com.sankuai.xm.im.db.task.DBAddMsgTask;
import com.sankuai.xm.im.task.CBOnRecvMessageTask;
import com.sankuai.xm.im.util.IMLog;
import com.sankuai.xm.im.util.IMMsgHelper;
import com.sankuai.xm.protobase.ProtoWorker;

import java.util.ArrayList;

public class VerifyNopassMsgHandler implements IMsgHandler {

	private static final int MAX_TEXT_LEN = 500;
	private IMMgr mIMMgr = null;

	public VerifyNopassMsgHandler(IMMgr imMgr) {
		mIMMgr = imMgr;
	}

	@Override
	public int sendMessage(IMMessage msg) {
		return 0;
	}

	@Override
	public int resendMessage(MsgInfo msgInfo) {
		return 0;
	}

	@Override
	public void onRecvMessage(MsgInfo m) {
		MsgInfo msgInDb = DBService.getInstance().getMsgTable().getMsg(m.msgUuid);
		// A duplicate is only logged; it is not stored, listed or acked here.
		if(msgInDb != null){
			IMLog.log(" duplicate msg, uuid="+m.msgUuid+", msgId="+m.msgId);
			return;
		}
		// The fields are set before the DB task is built, so the stored row carries them.
		m.fileStatus = 14;
		m.flag = -1;
		DBAddMsgTask dbAddTask = new DBAddMsgTask(this, m);
		ProtoWorker.getInstance().post(dbAddTask);	
		mIMMgr.updateChatList(m);

		// The callback gets a one-element list holding the converted IMMessage.
		ArrayList<IMMessage> msgs = new ArrayList<IMMessage>();
		msgs.add(IMMsgHelper.msgInfo2IMMessage(m));
		CBOnRecvMessageTask cbTask = new CBOnRecvMessageTask(mIMMgr, msgs);
		ProtoWorker.getInstance().post(cbTask);
	}

	@Override
	public void onRecvGrpMessage(MsgInfo m) {
	}

	@Override
	public void onAckMessage(int category ,long msgId) {
		mIMMgr.ackOneMsg(category, msgId);
	}

}
