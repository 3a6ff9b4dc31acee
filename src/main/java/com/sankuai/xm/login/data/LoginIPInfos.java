/*
 * Keeps the process-wide list of login addresses from the LBS reply in received order, guarded by
 * the instance lock. setAddrs replaces the whole list, getAddr hands out the head, and removeAddr
 * drops entries matching a dotted ip and port, so the next getAddr returns the following address.
 */
package com.sankuai.xm.login.data;

import com.sankuai.xm.login.proto.PAddr;

import java.util.ArrayList;
import java.util.Collection;

/**
 * LBS返回的登录地址列表
 */
public class LoginIPInfos {

    private static final LoginIPInfos sInstance = new LoginIPInfos();

    private final ArrayList<PAddr> mAddrs = new ArrayList<>();

    public static LoginIPInfos getInstance() {
        return sInstance;
    }

    public synchronized void setAddrs(Collection<PAddr> addrs) {
        mAddrs.clear();
        if (addrs != null) mAddrs.addAll(addrs);
    }

    public synchronized int getAddrCount() {
        return mAddrs.size();
    }

    /** 第一个可用地址, 没有时返回 null */
    public synchronized PAddr getAddr() {
        return mAddrs.isEmpty() ? null : mAddrs.get(0);
    }

    public synchronized void removeAddr(String ip, short port) {
        // Walks backwards so removing index i doesn't shift entries still to be checked; every
        // matching duplicate is removed.
        for (int i = mAddrs.size() - 1; i >= 0; i--) {
            PAddr a = mAddrs.get(i);
            String s = (a.ip & 0xFF) + "." + ((a.ip >> 8) & 0xFF) + "." + ((a.ip >> 16) & 0xFF) + "." + ((a.ip >> 24) & 0xFF);
            if (s.equals(ip) && a.port == port) mAddrs.remove(i);
        }
    }
}
