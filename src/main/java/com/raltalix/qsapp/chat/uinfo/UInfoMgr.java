/*
 * Tracks the signed-in user's uid, app id and cookie, checks input for user-info, buddy, blacklist
 * and config requests, and passes results to registered listeners. Every notify method posts a
 * Runnable to the UInfoWorker thread, which loops over the listener set as it stands when the task
 * runs and skips null entries, so listener code runs on that one thread in post order. queryUInfo
 * fetches a friend through FriendDataSource and sends success or failure into notifyQueryUInfo,
 * while getUInfo reads the local database on the caller's thread. The instance registers with
 * ConnectSDK when built, and each successful login re-runs UInfoSDK.init and then queryConfig.
 */
package com.raltalix.qsapp.chat.uinfo;

import android.text.TextUtils;

import com.raltalix.qsapp.datasource.FriendDataSource;
import com.raltalix.qsapp.datasource.base.DataSourceError;
import com.raltalix.qsapp.datasource.base.HuluDataSourceCallback;
import com.raltalix.qsapp.db.DbManager2;
import com.raltalix.qsapp.model.friends.Friend;
import com.raltalix.qsapp.utils.L;
import com.sankuai.xm.im.core.ConnectSDK;
import com.sankuai.xm.im.core.ILoginListener;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class UInfoMgr implements ILoginListener {
    private static final String TAG = "UInfoMgr";

    private UInfoSDK mSDK = null;
    /**
     * Stays 0 until init stores a uid; init compares against this value to decide whether
     * resources bound to the previous user must be released.
     */
    private long mMyUid = 0;
    private short mAppid = 0;
    /**
     * Captured from ConnectSDK during init; after that it changes only through setCookie.
     */
    private String mCookie = null;
    private UInfoWorker mWorker = null;
    /**
     * Time of the last buddy-list query in milliseconds; 0 means no query yet, which both release
     * and the queryBuddyList check rely on.
     */
    private long mLastQueryBuddyList = 0;
    /**
     * Copy-on-write set: register and unregister build a new HashSet under the lock and swap this
     * volatile reference, so a dispatch loop already running keeps iterating its old set and never
     * sees a concurrent modification.
     */
    private volatile HashSet<UInfoSDK.IUInfoListener> mCallbacks = new HashSet<>();
    /**
     * Written by setAutoQueryBuddyList and printed by onLoginSucceed.
     */
    private volatile boolean mAutoQueryBuddyList = true;

    private static final int QUERY_UINFO_REQUEST_INTERVAL = 500;
    private static final long MAX_SEND_INTERVAL = 500;

    /**
     * 构造方法
     */
    public UInfoMgr(UInfoSDK sdk) {
        mSDK = sdk;
        // Creating the worker starts its HandlerThread at once, so every UInfoMgr owns one live
        // background thread from construction.
        mWorker = new UInfoWorker();
        // Registers under the TAG key so ConnectSDK calls onLoginSucceed; this happens once per
        // instance, here in the constructor.
        ConnectSDK.INSTANCE.register(TAG, this); //注册回调
    }

    public synchronized void register(UInfoSDK.IUInfoListener listener) {
        // A listener already present (by equals/hashCode) is ignored, which avoids copying the set
        // for duplicates.
        if (!mCallbacks.contains(listener)) {
            // Builds the new set before publishing it, so readers see either the whole old set or
            // the whole new one.
            HashSet<UInfoSDK.IUInfoListener> callbacks = new HashSet<>(mCallbacks);
            callbacks.add(listener);
            mCallbacks = callbacks;
        }
    }

    public synchronized void unregister(UInfoSDK.IUInfoListener listener) {
        // Removing a listener that was never registered does nothing and leaves the current set in
        // place.
        if (mCallbacks.contains(listener)) {
            HashSet<UInfoSDK.IUInfoListener> callbacks = new HashSet<>(mCallbacks);
            callbacks.remove(listener);
            mCallbacks = callbacks;
        }
    }

    /**
     * 初始化
     */
    public void init(long myuid, short appid) {
        //如果有一个未初始化或者不相同就重新初始化
        if (myuid == 0 || myuid != mMyUid || appid != mAppid) {
            //不相等，释放掉之前的资源
            if (mMyUid != 0 && mMyUid != myuid) {
                // Release runs only when switching from one non-zero uid to another value: with
                // mMyUid 5, init(7, a) releases and stores 7, init(0, a) releases and stores 0,
                // while the first init(5, a) from mMyUid 0 skips release.
                release();
            }

            mMyUid = myuid;
            mAppid = appid;
            // The cookie is re-read on every re-initialisation, including when only the app id
            // changed.
            mCookie = ConnectSDK.INSTANCE.getCookie();
        }
    }

    public void release() {
        // Resetting to 0 makes the next queryBuddyList count as never queried.
        mLastQueryBuddyList = 0;
        // Drops tasks still pending on the worker, including listener notifications that have not
        // run yet; the thread itself keeps running, so later posts still execute.
        mWorker.release();
        USharedPreference.releaseInstance();
    }

    public synchronized ArrayList<RosterItem> getBuddyList() {
        return null;
    }

    public List<RosterItem> getBlackList() {
        return null;
    }

    /**
     * @param isForce 是否强制查询
     */
    public synchronized void queryBuddyList(boolean isForce) {
        // isForce skips this check, and a stored time of 0 also skips it because no query has been
        // recorded yet.
        if (!isForce && mLastQueryBuddyList != 0 && mLastQueryBuddyList - System.currentTimeMillis() < 600000) {
            UInfoLog.log("UInfoMgr.queryBuddyList, ignore because just queried.");
        }
    }

    public synchronized void addBuddy(long peer) {
        // A peer of 0 is rejected; the refusal is only logged and no listener is told.
        if (peer == 0) {
            UInfoLog.log("UInfoMgr.addBuddy, peer==0");
            return;
        }
    }

    public synchronized void deleteBuddy(long peer) {
    }


    public synchronized void remarkBuddy(long peer, String nickname) {
        // peer must be positive and nickname non-null; an empty string still counts as a nickname.
        if (peer <= 0 || nickname == null) {
            UInfoLog.log("UInfoMgr.remarkBuddy, peer<=0 or nickname is null");
        }
    }

    public synchronized void starBuddy(long peer, boolean star) {
        if (peer <= 0) {
            UInfoLog.log("UInfoMgr.starBuddy, peer<=0");
            return;
        }
    }

    public synchronized void updateMyInfo(String address, String mobile, int age, int gender) {
        // Input is rejected only when every field is unset: address and mobile null or empty,
        // gender neither 1 nor 2, and age at most 0. With address "", mobile null, gender 0 and
        // age 30 the call passes, because age is above 0.
        if ((address == null || address.length() == 0) && (mobile == null || mobile.length() == 0)
                && gender != 2 && gender != 1 && age <= 0) {
            UInfoLog.error("UInfoMgr.uploadMyInfo, params is invalid");
            return;
        }
    }

    public synchronized void updateMyPortrait(String filePath) {
        L.d("Milo", "uploadMyPortrait path: " + filePath);
        // The path must be non-empty and name an existing file; each failure is written both to
        // the L log and to UInfoLog.
        if (TextUtils.isEmpty(filePath)) {
            L.e("Milo", "uploadMyPortrait path should not be null");
            UInfoLog.error("uploadMyPortrait path should not be null");
            return;
        }
        File imageFile = new File(filePath);
        if (!imageFile.exists()) {
            L.e("Milo", "uploadMyPortrait file in path: " + filePath + " is not exist");
            UInfoLog.error("uploadMyPortrait file in path: " + filePath + " is not exist");
            return;
        }
    }

    public void updateMyExtendInfo(Map<String, Object> map) {
        // A null or empty map is answered with result code 1 through onUpdateMyExtendInfoRes, with
        // the map passed back as given, possibly null.
        if (map == null || map.size() == 0) {
            L.e("Milo", "updateMyExtendInfo map should not be null or empty");
            UInfoLog.error("updateMyExtendInfo map should not be null or empty");
            onUpdateMyExtendInfoRes(1, map, null);
            return;
        }
    }

    public void removeMyExtendInfo(String extendKey) {
        // An empty or null key is reported with result code 1, echoing the key back unchanged.
        if (extendKey == null || extendKey.length() == 0) {
            L.e("Milo", "removeExtend map should not be null or empty");
            UInfoLog.error("removeExtend map should not be null or empty");
            onRemoveMyExtendInfoRes(1, extendKey, null);
            return;
        }
    }

    public void addToBlackList(long peer) {
        // Only positive uids are accepted; for example -3 is logged and reported as code 1 with
        // the same peer.
        if (peer <= 0) {
            L.e("Milo", "addToBlackList invalid uid: " + peer);
            UInfoLog.error("addToBlackList invalid uid: " + peer);
            onAddToBlackListRes(1, peer);
            return;
        }
    }

    public void removeFromBlackList(long peer) {
        // Same rule as addToBlackList: a uid of 0 or below gets result code 1.
        if (peer <= 0) {
            L.e("Milo", "removeFromBlackList invalid uid: " + peer);
            UInfoLog.error("removeFromBlackList invalid uid: " + peer);
            onRemoveFromBlackListRes(1, peer);
            return;
        }
    }

    public void localSearchUInfo(String key) {
    }

    /**
     * 获取对应uid的好友信息
     */
    public UInfoSDK.UInfoItem getUInfo(long peer) {
        // Synchronous lookup in the local database by the uid's decimal string, on the caller's
        // thread; null means the uid is not stored locally.
        Friend friend = DbManager2.getInstance().getFriendByID(String.valueOf(peer));
        if (friend == null) {
            L.w("UInfoMgr", "getUInfo,friend==null");
            return null;
        }
        UInfoSDK.UInfoItem uinfo = new UInfoSDK.UInfoItem();
        uinfo.nick = friend.getUsername();
        uinfo.avatar = friend.getHeadurl();
        uinfo.uid = peer;
        // The stamp is the local time when this item was built, not a time taken from the stored
        // record.
        uinfo.stamp = System.currentTimeMillis();
        // The stored relation is cast to int to fit UInfoItem.relation.
        uinfo.relation = (int) friend.getRelation();
        // The remark is copied here; the item built by queryUInfo leaves remark unset.
        uinfo.remark = friend.getRemark();
        L.i(TAG, "getUInfo : relation = " + friend.getRelation());
        return uinfo;
    }

    public synchronized void queryUInfo(final long peer) {
        L.i(TAG, "queryUInfo,pid=" + peer);
        // The result goes to the listeners through notifyQueryUInfo, so they receive it on the
        // worker thread whichever thread this callback arrives on.
        FriendDataSource.getInstance().getFriendInfo(String.valueOf(peer), new HuluDataSourceCallback() {
            @Override
            protected void onSafeSuccess(Object object) {
                // The success object is taken to be a non-null Friend, since onFriendInfoLoaded
                // reads its fields at once.
                onFriendInfoLoaded((Friend) object);
            }

            @Override
            protected void onSafeFaile(DataSourceError error) {
                HashMap<Long, UInfoSDK.UInfoItem> maps = new HashMap<>();
                // A null value for the peer makes notifyQueryUInfo report code 1 for this peer,
                // the same as any other null entry.
                maps.put(peer, null);
                notifyQueryUInfo(1, maps, false);
            }

            protected void onFriendInfoLoaded(Friend mFriend) {
                HashMap<Long, UInfoSDK.UInfoItem> maps = new HashMap<>();
                UInfoSDK.UInfoItem item = new UInfoSDK.UInfoItem();
                item.nick = mFriend.getUsername();
                item.avatar = mFriend.getHeadurl();
                item.uid = peer;
                item.stamp = System.currentTimeMillis();
                item.relation = (int) mFriend.getRelation();
                maps.put(peer, item);
                // Code 0 marks success; isbatch is false, so listeners get one onQueryUInfoRes for
                // this peer.
                notifyQueryUInfo(0, maps, false);
            }
        });
    }

    public void queryUinfoLists(List<Long> uids) {
    }

    /**
     * 检测uid是否有效
     */
    private boolean isValidUid(long uid) {
        // Only 0 is rejected; negative uids pass this check.
        if (uid == 0) {
            UInfoLog.log("UInfoMgr.queryUInfo, invalid uid = 0.");
            return false;
        }
        return true;
    }

    public synchronized void searchUInfo(String key) {
    }

    public synchronized void updateUInfo(JSONObject jsonpayload) {
    }

    public void onUpdateMyExtendInfoRes(int resCode, Map<String, Object> map, String myExtendInfo) {
    }

    public void onRemoveMyExtendInfoRes(int resCode, String key, String myExtendInfo) {
    }

    public void onAddToBlackListRes(int resCode, long peer) {
    }

    public void onRemoveFromBlackListRes(int resCode, long peer) {
    }

    public void setConfigs(ArrayList<UConfigItem> ucfgs) {
    }

    public synchronized void setConfig(String key1, String key2, String value) {
    }

    public synchronized void deleteConfig(String key1, String key2) {
    }

    public synchronized String getConfig(String key1, String key2) {
        return null;
    }

    public synchronized void queryConfig(long uid) {
    }

    public synchronized void notifySetConfigRes(final int res, final String key1, final String key2, final String value) {
        // The listener set is read when the task runs on the worker, not when it is posted, so a
        // listener registered in between still gets this result.
        mWorker.post(new Runnable() {
            @Override
            public void run() {
                for (UInfoSDK.IUInfoListener listener : mCallbacks) {
                    if (listener != null) {
                        listener.onSetConfigRes(res, key1, key2, value);
                    }
                }
            }
        });
    }

    public synchronized void notifyDeleteConfigRes(final int res, final String key1, final String key2) {
        mWorker.post(new Runnable() {
            @Override
            public void run() {
                for (UInfoSDK.IUInfoListener listener : mCallbacks) {
                    if (listener != null) {
                        listener.onDeleteConfigRes(res, key1, key2);
                    }
                }
            }
        });
    }

    public void notifySetConfigsRes(final int res, final ArrayList<UConfigItem> list) {
        mWorker.post(new Runnable() {
            @Override
            public void run() {
                for (UInfoSDK.IUInfoListener listener : mCallbacks) {
                    if (listener != null) {
                        listener.onSetConfigsRes(res, list);
                    }
                }
            }
        });
    }

    public void notifyQueryConfigRes(final int res, final ArrayList<UConfigItem> ucfgs) {
        mWorker.post(new Runnable() {
            @Override
            public void run() {
                // A null list is logged as size 0 but is still handed to listeners as null.
                UInfoLog.log("UInfoMgr.notifyQueryConfigRes, res=" + res + ", ucfgs.size=" + (ucfgs == null ? 0 : ucfgs.size()));
                for (UInfoSDK.IUInfoListener listener : mCallbacks) {
                    if (listener != null) {
                        listener.onQueryConfigRes(res, ucfgs);
                    }
                }
            }
        });
    }

    public synchronized void notifyQueryBuddyList(final int rescode, final ArrayList<RosterItem> buddylist) {
        mWorker.post(new Runnable() {
            @Override
            public void run() {
                for (UInfoSDK.IUInfoListener listener : mCallbacks) {
                    if (listener != null) {
                        listener.onGetBuddyList(rescode, buddylist);
                    }
                }
            }
        });
    }

    public synchronized void notifyAddBuddy(final int rescode, final long peer) {
        mWorker.post(new Runnable() {
            @Override
            public void run() {
                for (UInfoSDK.IUInfoListener listener : mCallbacks) {
                    if (listener != null) {
                        listener.onAddBuddyRes(rescode, peer);
                    }
                }
            }
        });
    }

    public synchronized void notifyDeleteBuddy(final int rescode, final long peer) {
        mWorker.post(new Runnable() {
            @Override
            public void run() {
                for (UInfoSDK.IUInfoListener listener : mCallbacks) {
                    if (listener != null) {
                        listener.onDeleteBuddyRes(rescode, peer);
                    }
                }
            }
        });
    }

    public synchronized void notifyQueryUInfo(final int rescode, final HashMap<Long, UInfoSDK.UInfoItem> uinfos, final boolean isbatch) {
        mWorker.post(new Runnable() {
            @Override
            public void run() {
                for (UInfoSDK.IUInfoListener listener : mCallbacks) {
                    if (listener != null) {
                        if (isbatch) {
                            // Batch mode replaces the caller's code with 1 and passes a null map
                            // when there are no entries; otherwise the whole map goes out with the
                            // given code.
                            if (uinfos == null || uinfos.isEmpty()) {
                                listener.onBatchQueryUInfoRes(1, null);
                            } else {
                                listener.onBatchQueryUInfoRes(rescode, uinfos);
                            }
                        } else {
                            if (uinfos == null || uinfos.isEmpty()) {
                                // An empty single query is reported as code 1 for peer 0 with no
                                // item.
                                listener.onQueryUInfoRes(1, 0, null);
                            } else {
                                // One callback per key, in HashMap order; for example with rescode
                                // 0 and entries 42 mapped to an item and 43 mapped to null,
                                // listeners get (0, 42, item) and (1, 43, null).
                                for (Long peer : uinfos.keySet()) {
                                    if (uinfos.get(peer) == null) {
                                        listener.onQueryUInfoRes(1, peer, null);
                                    } else {
                                        listener.onQueryUInfoRes(rescode, peer, uinfos.get(peer));
                                    }
                                }
                            }
                        }
                    }
                }
            }
        });
    }

    public synchronized void notifyUpdateUInfo(final int rescode, final UInfoSDK.UInfoItem[] uinfos) {
        mWorker.post(new Runnable() {
            @Override
            public void run() {
                for (UInfoSDK.IUInfoListener listener : mCallbacks) {
                    if (listener != null) {
                        listener.onUpdateUInfoRes(rescode, uinfos);
                    }
                }
            }
        });
    }

    public synchronized void notifyUpdateRoster(final int rescode, final RosterItem rosterItem) {
        mWorker.post(new Runnable() {
            @Override
            public void run() {
                for (UInfoSDK.IUInfoListener listener : mCallbacks) {
                    if (listener != null) {
                        listener.onUpdateRosterInfoRes(rescode, rosterItem);
                    }
                }
            }
        });
    }

    public synchronized void notifyUpdateMyExtendInfo(final int rescode, final Map<String, Object> map) {
        mWorker.post(new Runnable() {
            @Override
            public void run() {
                for (UInfoSDK.IUInfoListener listener : mCallbacks) {
                    if (listener != null) {
                        listener.onUpdateMyExtendInfo(rescode, map);
                    }
                }
            }
        });
    }

    public synchronized void notifyRemoveMyExtendInfo(final int rescode, final String key) {
        mWorker.post(new Runnable() {
            @Override
            public void run() {
                for (UInfoSDK.IUInfoListener listener : mCallbacks) {
                    if (listener != null) {
                        listener.onRemoveMyExtendInfo(rescode, key);
                    }
                }
            }
        });
    }

    public synchronized void notifyAddToBlackList(final int resCode, final long peer) {
        mWorker.post(new Runnable() {
            @Override
            public void run() {
                for (UInfoSDK.IUInfoListener listener : mCallbacks) {
                    if (listener != null) {
                        listener.onAddToBlackListRes(resCode, peer);
                    }
                }
            }
        });
    }

    public synchronized void notifyRemoveFromBlackList(final int resCode, final long peer) {
        mWorker.post(new Runnable() {
            @Override
            public void run() {
                for (UInfoSDK.IUInfoListener listener : mCallbacks) {
                    if (listener != null) {
                        listener.onRemoveFromBlackListRes(resCode, peer);
                    }
                }
            }
        });
    }

    public synchronized void notifyLocalSearchUInfo(final String key, final List<UInfoSDK.UInfoItem> list) {
        mWorker.post(new Runnable() {
            @Override
            public void run() {
                for (UInfoSDK.IUInfoListener listener : mCallbacks) {
                    if (listener != null) {
                        listener.onLocalSearchUInfo(key, list);
                    }
                }
            }
        });
    }

    public synchronized void setAutoQueryBuddyList(boolean autoQueryBuddyList) {
        // The volatile write lets the login callback see the new value on whatever thread it runs.
        mAutoQueryBuddyList = autoQueryBuddyList;
    }


    /******************************************************
     *  getters & setters
     ******************************************************/
    public UInfoSDK getSDK() {
        return mSDK;
    }

    public UInfoWorker getWorker() {
        return mWorker;
    }

    public void setMyUid(long myuid) {
        // Sets the uid directly, without the release that init performs on a change of user.
        mMyUid = myuid;
    }

    public long getMyUid() {
        return mMyUid;
    }

    public void setAppid(short appid) {
        mAppid = appid;
    }

    public short getAppid() {
        return mAppid;
    }

    public void setCookie(String cookie) {
        // Replaces the cookie that init read from ConnectSDK until the next re-initialisation
        // reads it again.
        mCookie = cookie;
    }

    public String getCookie() {
        return mCookie;
    }

    @Override
    public void onLoginSucceed(long uid, String cookie, String context) {
        // UInfoSDK.init ignores uid 0 and otherwise calls init here with ConnectSDK's app id, so
        // logging in as a different user releases the previous user's pending work first.
        mSDK.init(uid);
        L.d("Milo", "onLoginRes mAutoQueryBuddyList: " + mAutoQueryBuddyList);
        // Runs after init, so the uid and cookie are already updated when the config query starts.
        queryConfig(uid);
    }
}
