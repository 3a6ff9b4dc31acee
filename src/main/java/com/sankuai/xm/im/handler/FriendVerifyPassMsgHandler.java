/*
 * Forwards the whole message with the manager to onAddFriendRequestGetVerify; the handler adds no
 * fields or checks of its own.
 */
package com.sankuai.xm.im.handler;

import com.sankuai.xm.im.IMMgr;
import com.sankuai.xm.im.IMMsgHandler;
import com.sankuai.xm.im.data.MsgInfo;

/**
 * 加好友请求通过的通知(类型24)
 */
public class FriendVerifyPassMsgHandler extends NoticeMsgHandler {

    public FriendVerifyPassMsgHandler(IMMgr imMgr) {
        super(imMgr);
    }

    @Override
    protected void onNotice(MsgInfo msgInfo) {
        IMMsgHandler.onAddFriendRequestGetVerify(mIMMgr, msgInfo);
    }
}
