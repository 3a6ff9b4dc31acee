/*
 * Passes the full message, not just its type and content, to onNewOneWayFriendAddedMe together
 * with the manager.
 */
package com.sankuai.xm.im.handler;

import com.sankuai.xm.im.IMMgr;
import com.sankuai.xm.im.IMMsgHandler;
import com.sankuai.xm.im.data.MsgInfo;

/**
 * 对方单向加我的通知(类型23)
 */
public class FriendOnewayVerifyMsgHandler extends NoticeMsgHandler {

    public FriendOnewayVerifyMsgHandler(IMMgr imMgr) {
        super(imMgr);
    }

    @Override
    protected void onNotice(MsgInfo msgInfo) {
        IMMsgHandler.onNewOneWayFriendAddedMe(mIMMgr, msgInfo);
    }
}
