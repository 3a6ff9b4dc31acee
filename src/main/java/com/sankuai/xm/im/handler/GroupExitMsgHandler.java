/*
 * Reacts to a new notice, after the base class has queued storage and delivery, by passing only
 * the session id slId to IMMsgHandler.onOtherExitGroup.
 */
package com.sankuai.xm.im.handler;

import com.sankuai.xm.im.IMMgr;
import com.sankuai.xm.im.IMMsgHandler;
import com.sankuai.xm.im.data.MsgInfo;

/**
 * 有人退群的通知(类型26)
 */
public class GroupExitMsgHandler extends NoticeMsgHandler {

    public GroupExitMsgHandler(IMMgr imMgr) {
        super(imMgr);
    }

    @Override
    protected void onNotice(MsgInfo msgInfo) {
        IMMsgHandler.onOtherExitGroup(mIMMgr, msgInfo.slId);
    }
}
