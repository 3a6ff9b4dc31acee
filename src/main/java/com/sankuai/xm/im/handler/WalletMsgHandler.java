package com.sankuai.xm.im.handler;

import com.sankuai.xm.im.IMMgr;
import com.sankuai.xm.im.IMMsgHandler;
import com.sankuai.xm.im.data.MsgInfo;

/**
 * 收益/提现的钱包通知(类型77)
 */
public class WalletMsgHandler extends NoticeMsgHandler {

    public WalletMsgHandler(IMMgr imMgr) {
        super(imMgr);
    }

    @Override
    protected void onNotice(MsgInfo msgInfo) {
        IMMsgHandler.onReceiveWalletMsg(mIMMgr, msgInfo.msgtype);
    }
}
