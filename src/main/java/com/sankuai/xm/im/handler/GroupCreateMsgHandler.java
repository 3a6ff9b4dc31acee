/*
 * Reacts to a new notice, after the base class has queued storage and delivery, by passing the
 * whole MsgInfo to IMMsgHandler.onOtherCreateGroupAndInviteMe.
 */
package com.sankuai.xm.im.handler;

import com.sankuai.xm.im.IMMgr;
import com.sankuai.xm.im.IMMsgHandler;
import com.sankuai.xm.im.data.MsgInfo;

/**
 * 他人建群并邀请我的通知(类型27)
 */
public class GroupCreateMsgHandler extends NoticeMsgHandler {

    public GroupCreateMsgHandler(IMMgr imMgr) {
        super(imMgr);
    }

    @Override
    protected void onNotice(MsgInfo msgInfo) {
        IMMsgHandler.onOtherCreateGroupAndInviteMe(mIMMgr, msgInfo);
    }
}
