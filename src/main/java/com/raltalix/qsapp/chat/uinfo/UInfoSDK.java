/*
 * Lazily created singleton that owns one UInfoMgr and forwards listener registration, init,
 * release and user-info lookups to it. getsInstance uses double-checked locking on the volatile
 * sInstance; releaseInstance releases the manager and clears the singleton, so the next
 * getsInstance builds a new UInfoMgr with its own worker thread and a fresh ConnectSDK
 * registration. init rejects uid 0 and pairs the uid with ConnectSDK's app id. UInfoItem is the
 * mutable record passed to listeners, and IUInfoListener is the callback set the manager calls on
 * its worker thread.
 */
package com.raltalix.qsapp.chat.uinfo;

import android.content.Context;

import com.raltalix.qsapp.LibApp;
import com.sankuai.xm.im.core.ConnectSDK;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UInfoSDK {
    private static final String TAG = "UInfoSDK";

    /**
     * volatile is needed for the double-checked locking below, so a thread that sees a non-null
     * value also sees a fully constructed instance.
     */
    private static volatile UInfoSDK sInstance = null;

    private UInfoMgr mUInfoMgr = null;
    private Context mContext = null;
    private IUInfoListener mListener = null;

    public static UInfoSDK getsInstance() {
        if (sInstance == null) {
            synchronized (UInfoSDK.class) {
                if (sInstance == null) {
                    sInstance = new UInfoSDK();
                }
            }
        }
        return sInstance;
    }

    public static void releaseInstance() {
        if (sInstance != null) {
            synchronized (UInfoSDK.class) {
                if (sInstance != null) {
                    // The manager is released before the reference is cleared, so its pending
                    // worker tasks are dropped while it can still be reached.
                    sInstance.release();
                    sInstance = null;
                }
            }
        }
    }

    private UInfoSDK() {
        // The application context is read once here and returned unchanged by getContext.
        mContext = LibApp.getAppContext();
        // Passing this lets the manager call init on this object after each successful login.
        mUInfoMgr = new UInfoMgr(this);
    }

    public void register(IUInfoListener listener) {
        mUInfoMgr.register(listener);
    }

    public void unregister(IUInfoListener listener) {
        mUInfoMgr.unregister(listener);
    }

    public boolean init(long myuid) {
        // A uid of 0 returns false without touching the manager; any other uid returns true after
        // forwarding.
        if (myuid == 0) {
            return false;
        }
        mUInfoMgr.init(myuid, ConnectSDK.INSTANCE.getAppid());
        return true;
    }

    public void release() {
        mUInfoMgr.release();
    }

    public ArrayList<RosterItem> getBuddyList() {
        return mUInfoMgr.getBuddyList();
    }

    public UInfoItem getUInfo(long peer) {
        return mUInfoMgr.getUInfo(peer);
    }

    public void queryUInfo(long peer) {
        mUInfoMgr.queryUInfo(peer);
    }

    public String getConfig(String key1, String key2) {
        return mUInfoMgr.getConfig(key1, key2);
    }

    public Context getContext() {
        return mContext;
    }

    public IUInfoListener getListener() {
        return mListener;
    }

    public static class UInfoItem {
        public static final short VALIDSTATUS = 1;
        public static final short INVALID_STATUS = 3;
        public long uid;
        public String nick = null;
        public String mobile = null;
        public String passport = null;
        public String sign = null;
        public int source;
        public long stamp;
        public int sex;
        public int relation;
        public int age;
        public String address = null;
        public String avatar = null;
        public String avatar_big = null;
        public String json_ext = null;
        /**
         * New items start as VALIDSTATUS; INVALID_STATUS has to be set explicitly.
         */
        public short status = VALIDSTATUS;
        public String remark;

        @Override
        public String toString() {
            return "UInfoItem{" +
                    "uid=" + uid +
                    ", nick='" + nick + '\'' +
                    ", mobile='" + mobile + '\'' +
                    ", passport='" + passport + '\'' +
                    ", sign='" + sign + '\'' +
                    ", source=" + source +
                    ", stamp=" + stamp +
                    ", sex=" + sex +
                    ", relation=" + relation +
                    ", age=" + age +
                    ", address='" + address + '\'' +
                    ", avatar='" + avatar + '\'' +
                    ", avatar_big='" + avatar_big + '\'' +
                    ", json_ext='" + json_ext + '\'' +
                    ", status='" + status + '\'' +
                    ", remark='" + remark + '\'' +
                    '}';
        }
    }


    /**
     * UInfoMgr calls these methods on its worker thread; there, 0 marks a successful query and 1 a
     * failed query or rejected input.
     */
    public interface IUInfoListener {
        void onGetBuddyList(int rescode, ArrayList<RosterItem> items);

        void onAddBuddyRes(int rescode, long peer);

        void onDeleteBuddyRes(int rescode, long peer);

        /**
         * uinfos is null whenever the code is 1 because no entries were available.
         */
        void onBatchQueryUInfoRes(int rescode, HashMap<Long, UInfoItem> uinfos);

        /**
         * peer is 0 when a single query produced no entries at all.
         */
        void onQueryUInfoRes(int rescode, long peer, UInfoItem uinfo);

        void onUpdateMyInfoRes(int rescode, UInfoItem uinfo);

        void onSearchUInfoRes(int rescode, UInfoItem[] uinfos);

        void onUpdateUInfoRes(int rescode, UInfoItem[] uinfos);

        void onUpdateRosterInfoRes(int rescode, RosterItem item);

        void onUpdateMyExtendInfo(int resCode, Map<String, Object> map);

        void onRemoveMyExtendInfo(int resCode, String extendKey);

        void onAddToBlackListRes(int resCode, long peer);

        void onRemoveFromBlackListRes(int resCode, long peer);

        void onUpdateMyPortraitRes(int rescode);

        void onLocalSearchUInfo(String key, List<UInfoItem> list);


        /**
         * 批量设置配置信息 结果通知
         */
        void onSetConfigsRes(int res, ArrayList<UConfigItem> items);

        /**
         * 设置配置信息 结果通知
         */
        void onSetConfigRes(int res, String key1, String key2, String value);

        /**
         * 删除配置信息 结果通知
         */
        void onDeleteConfigRes(int res, String key1, String key2);

        /**
         * 查询配置信息 结果通知
         */
        void onQueryConfigRes(int res, ArrayList<UConfigItem> ucfgs);
    }
}
