/*
 * Runnable that hands a batch of received messages to the SDK listener. The listener is looked up
 * when the task runs, so the batch is dropped if no listener is set at that moment.
 */
package com.sankuai.xm.im.task;

import com.sankuai.xm.im.IMMessage;
import com.sankuai.xm.im.IMMgr;
import com.sankuai.xm.im.IMSDK;

import java.util.ArrayList;

/**
 * 把收到的消息回调给上层
 */
public class CBOnRecvMessageTask implements Runnable {

    private final IMMgr mIMMgr;
    private final ArrayList<IMMessage> mMessages;

    public CBOnRecvMessageTask(IMMgr imMgr, ArrayList<IMMessage> messages) {
        mIMMgr = imMgr;
        mMessages = messages;
    }

    @Override
    public void run() {
        IMSDK.IIMListener listener = mIMMgr.getSDK().getListener();
        if (listener != null) listener.onRecvMessage(mMessages);
    }
}
