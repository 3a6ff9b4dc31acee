/*
 * Sends the notice's msgtype and content to onNewFriendAvailable, the same call and arguments used
 * by the other new-friend notice handlers.
 */
package com.sankuai.xm.im.handler;

import com.sankuai.xm.im.IMMgr;
import com.sankuai.xm.im.IMMsgHandler;
import com.sankuai.xm.im.data.MsgInfo;

/**
 * 好友推荐通知(类型19)
 */
public class FriendRecommendMsgHandler extends NoticeMsgHandler {

    public FriendRecommendMsgHandler(IMMgr imMgr) {
        super(imMgr);
    }

    @Override
    protected void onNotice(MsgInfo msgInfo) {
        IMMsgHandler.onNewFriendAvailable(mIMMgr, msgInfo.msgtype, msgInfo.content);
    }
}
