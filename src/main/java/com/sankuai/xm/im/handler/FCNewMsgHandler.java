/*
 * Forwards the notice to onMyFcHasNewCommentOrPraise with the manager and only its msgtype, so
 * several type codes share this one handler.
 */
package com.sankuai.xm.im.handler;

import com.sankuai.xm.im.IMMgr;
import com.sankuai.xm.im.IMMsgHandler;
import com.sankuai.xm.im.data.MsgInfo;

/**
 * 我的朋友圈有新评论/点赞/打赏/@的通知(类型34, 67-70, 76)
 */
public class FCNewMsgHandler extends NoticeMsgHandler {

    public FCNewMsgHandler(IMMgr imMgr) {
        super(imMgr);
    }

    @Override
    protected void onNotice(MsgInfo msgInfo) {
        IMMsgHandler.onMyFcHasNewCommentOrPraise(mIMMgr, msgInfo.msgtype);
    }
}
