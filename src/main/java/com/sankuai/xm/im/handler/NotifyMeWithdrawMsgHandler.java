package com.sankuai.xm.im.handler;

import com.sankuai.xm.im.IMMgr;
import com.sankuai.xm.im.IMMsgHandler;
import com.sankuai.xm.im.data.MsgInfo;

/**
 * 我提现成功的通知(类型52)
 */
public class NotifyMeWithdrawMsgHandler extends NoticeMsgHandler {

    public NotifyMeWithdrawMsgHandler(IMMgr imMgr) {
        super(imMgr);
    }

    @Override
    protected void onNotice(MsgInfo msgInfo) {
        IMMsgHandler.handleSysMsgRedHint(mIMMgr);
    }
}
