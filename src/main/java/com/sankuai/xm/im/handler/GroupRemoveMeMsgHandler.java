/*
 * Reacts to a new notice, after the base class has queued storage and delivery, by passing the
 * whole MsgInfo to IMMsgHandler.onGroupRemoveMe.
 */
package com.sankuai.xm.im.handler;

import com.sankuai.xm.im.IMMgr;
import com.sankuai.xm.im.IMMsgHandler;
import com.sankuai.xm.im.data.MsgInfo;

/**
 * 我被移出群的通知(类型31)
 */
public class GroupRemoveMeMsgHandler extends NoticeMsgHandler {

    public GroupRemoveMeMsgHandler(IMMgr imMgr) {
        super(imMgr);
    }

    @Override
    protected void onNotice(MsgInfo msgInfo) {
        IMMsgHandler.onGroupRemoveMe(mIMMgr, msgInfo);
    }
}
