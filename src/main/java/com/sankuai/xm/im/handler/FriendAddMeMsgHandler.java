/*
 * Passes the notice's msgtype and content to onNewFriendAvailable, the same call used by the
 * address-match and recommendation handlers.
 */
package com.sankuai.xm.im.handler;

import com.sankuai.xm.im.IMMgr;
import com.sankuai.xm.im.IMMsgHandler;
import com.sankuai.xm.im.data.MsgInfo;

/**
 * 对方加我为好友的通知(类型16)
 */
public class FriendAddMeMsgHandler extends NoticeMsgHandler {

    public FriendAddMeMsgHandler(IMMgr imMgr) {
        super(imMgr);
    }

    @Override
    protected void onNotice(MsgInfo msgInfo) {
        IMMsgHandler.onNewFriendAvailable(mIMMgr, msgInfo.msgtype, msgInfo.content);
    }
}
