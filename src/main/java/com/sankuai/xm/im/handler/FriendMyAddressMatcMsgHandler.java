/*
 * Routes the notice through onNewFriendAvailable with msgtype and content, sharing that path with
 * three other friend handlers that pass the same two fields.
 */
package com.sankuai.xm.im.handler;

import com.sankuai.xm.im.IMMgr;
import com.sankuai.xm.im.IMMsgHandler;
import com.sankuai.xm.im.data.MsgInfo;

/**
 * 通讯录匹配到我的好友的通知(类型17)
 */
public class FriendMyAddressMatcMsgHandler extends NoticeMsgHandler {

    public FriendMyAddressMatcMsgHandler(IMMgr imMgr) {
        super(imMgr);
    }

    @Override
    protected void onNotice(MsgInfo msgInfo) {
        IMMsgHandler.onNewFriendAvailable(mIMMgr, msgInfo.msgtype, msgInfo.content);
    }
}
