/*
 * Forwards the entire notice message to deletedByFriend with the manager; this handler makes no
 * local change itself.
 */
package com.sankuai.xm.im.handler;

import com.sankuai.xm.im.IMMgr;
import com.sankuai.xm.im.IMMsgHandler;
import com.sankuai.xm.im.data.MsgInfo;

/**
 * 被好友删除的通知(类型20)
 */
public class FriendDeleteMeMsgHandler extends NoticeMsgHandler {

    public FriendDeleteMeMsgHandler(IMMgr imMgr) {
        super(imMgr);
    }

    @Override
    protected void onNotice(MsgInfo msgInfo) {
        IMMsgHandler.deletedByFriend(mIMMgr, msgInfo);
    }
}
