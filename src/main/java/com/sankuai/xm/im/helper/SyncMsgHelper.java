/*
 * Holds the IMMgr given at construction and returns it from getIMMgr. It has no other state or
 * behaviour.
 */
package com.sankuai.xm.im.helper;

import com.sankuai.xm.im.IMMgr;

/**
 * 多端同步消息的处理
 */
public class SyncMsgHelper {

    private final IMMgr mIMMgr;

    public SyncMsgHelper(IMMgr imMgr) {
        mIMMgr = imMgr;
    }

    public IMMgr getIMMgr() {
        return mIMMgr;
    }
}
