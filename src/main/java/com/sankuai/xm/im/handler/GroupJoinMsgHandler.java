/*
 * Reacts to a new notice, after the base class has queued storage and delivery, by passing the
 * whole MsgInfo to IMMsgHandler.onOtherJoinOrInviteMeJoin.
 */
package com.sankuai.xm.im.handler;

import com.sankuai.xm.im.IMMgr;
import com.sankuai.xm.im.IMMsgHandler;
import com.sankuai.xm.im.data.MsgInfo;

/**
 * 有人入群或邀请我入群的通知(类型28)
 */
public class GroupJoinMsgHandler extends NoticeMsgHandler {

    public GroupJoinMsgHandler(IMMgr imMgr) {
        super(imMgr);
    }

    @Override
    protected void onNotice(MsgInfo msgInfo) {
        IMMsgHandler.onOtherJoinOrInviteMeJoin(mIMMgr, msgInfo);
    }
}
