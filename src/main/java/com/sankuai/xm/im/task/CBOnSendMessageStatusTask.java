/*
 * Runnable that reports one message's send status and file status to the SDK listener, naming the
 * message by both its uuid and its msg id. The listener is read when the task runs, and nothing
 * happens if it is null.
 */
package com.sankuai.xm.im.task;

import com.sankuai.xm.im.IMMgr;
import com.sankuai.xm.im.IMSDK;

/**
 * 把消息的发送状态回调给上层
 */
public class CBOnSendMessageStatusTask implements Runnable {

    private final IMMgr mIMMgr;
    private final String mMsgUuid;
    private final long mMsgId;
    private final int mMsgStatus;
    private final int mFileStatus;

    public CBOnSendMessageStatusTask(IMMgr imMgr, String msgUuid, long msgId, int msgStatus, int fileStatus) {
        mIMMgr = imMgr;
        mMsgUuid = msgUuid;
        mMsgId = msgId;
        mMsgStatus = msgStatus;
        mFileStatus = fileStatus;
    }

    @Override
    public void run() {
        IMSDK.IIMListener listener = mIMMgr.getSDK().getListener();
        if (listener != null) listener.onSendMessageStatus(mMsgUuid, mMsgId, mMsgStatus, mFileStatus);
    }
}
