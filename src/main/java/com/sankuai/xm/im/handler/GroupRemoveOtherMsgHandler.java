/*
 * Reacts to a new notice, after the base class has queued storage and delivery, by passing only
 * the session id slId to IMMsgHandler.onGroupRemoveOther.
 */
package com.sankuai.xm.im.handler;

import com.sankuai.xm.im.IMMgr;
import com.sankuai.xm.im.IMMsgHandler;
import com.sankuai.xm.im.data.MsgInfo;

/**
 * 群主移除他人的通知(类型30)
 */
public class GroupRemoveOtherMsgHandler extends NoticeMsgHandler {

    public GroupRemoveOtherMsgHandler(IMMgr imMgr) {
        super(imMgr);
    }

    @Override
    protected void onNotice(MsgInfo msgInfo) {
        IMMsgHandler.onGroupRemoveOther(mIMMgr, msgInfo.slId);
    }
}
