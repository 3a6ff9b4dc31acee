/*
 * Reacts to a new notice by passing only slId to IMMsgHandler.onGroupNameChanged, so the new name
 * is not read from the message here.
 */
package com.sankuai.xm.im.handler;

import com.sankuai.xm.im.IMMgr;
import com.sankuai.xm.im.IMMsgHandler;
import com.sankuai.xm.im.data.MsgInfo;

/**
 * 群改名的通知(类型29)
 */
public class GroupUpdateNameMsgHandler extends NoticeMsgHandler {

    public GroupUpdateNameMsgHandler(IMMgr imMgr) {
        super(imMgr);
    }

    @Override
    protected void onNotice(MsgInfo msgInfo) {
        IMMsgHandler.onGroupNameChanged(mIMMgr, msgInfo.slId);
    }
}
