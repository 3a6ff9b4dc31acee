package com.sankuai.xm.im.handler;

import com.sankuai.xm.im.IMMgr;
import com.sankuai.xm.im.IMMsgHandler;
import com.sankuai.xm.im.data.MsgInfo;

/**
 * 好友提现成功的通知(类型51)
 */
public class NotifyFriendsWithdrawMsgHandler extends NoticeMsgHandler {

    public NotifyFriendsWithdrawMsgHandler(IMMgr imMgr) {
        super(imMgr);
    }

    @Override
    protected void onNotice(MsgInfo msgInfo) {
        IMMsgHandler.handleMsgRedHint(mIMMgr);
    }
}
