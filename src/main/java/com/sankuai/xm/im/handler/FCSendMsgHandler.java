/*
 * Forwards the notice to onFriendPublishFC with only the manager; nothing from the message, not
 * even its type or content, is passed on.
 */
package com.sankuai.xm.im.handler;

import com.sankuai.xm.im.IMMgr;
import com.sankuai.xm.im.IMMsgHandler;
import com.sankuai.xm.im.data.MsgInfo;

/**
 * 好友发布朋友圈的通知(类型33)
 */
public class FCSendMsgHandler extends NoticeMsgHandler {

    public FCSendMsgHandler(IMMgr imMgr) {
        super(imMgr);
    }

    @Override
    protected void onNotice(MsgInfo msgInfo) {
        IMMsgHandler.onFriendPublishFC(mIMMgr);
    }
}
