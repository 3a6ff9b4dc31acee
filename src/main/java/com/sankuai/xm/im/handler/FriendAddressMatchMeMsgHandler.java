/*
 * Hands the notice to onNewFriendAvailable with its msgtype and content. The friend-added and
 * recommendation handlers pass the same arguments, so msgtype is what tells them apart.
 */
package com.sankuai.xm.im.handler;

import com.sankuai.xm.im.IMMgr;
import com.sankuai.xm.im.IMMsgHandler;
import com.sankuai.xm.im.data.MsgInfo;

/**
 * 对方通讯录匹配到我的通知(类型18)
 */
public class FriendAddressMatchMeMsgHandler extends NoticeMsgHandler {

    public FriendAddressMatchMeMsgHandler(IMMgr imMgr) {
        super(imMgr);
    }

    @Override
    protected void onNotice(MsgInfo msgInfo) {
        IMMsgHandler.onNewFriendAvailable(mIMMgr, msgInfo.msgtype, msgInfo.content);
    }
}
