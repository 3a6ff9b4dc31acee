/*
 * Passes the whole message to onBecomeDoubleFriend, unlike the handlers that forward only msgtype
 * and content.
 */
package com.sankuai.xm.im.handler;

import com.sankuai.xm.im.IMMgr;
import com.sankuai.xm.im.IMMsgHandler;
import com.sankuai.xm.im.data.MsgInfo;

/**
 * 扫码成为好友的通知(类型22)
 */
public class FriendByScanMsgHandler extends NoticeMsgHandler {

    public FriendByScanMsgHandler(IMMgr imMgr) {
        super(imMgr);
    }

    @Override
    protected void onNotice(MsgInfo msgInfo) {
        IMMsgHandler.onBecomeDoubleFriend(mIMMgr, msgInfo);
    }
}
