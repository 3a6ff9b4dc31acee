/*
 * Holds the signed-in user for the whole process in static fields. The user is loaded lazily from
 * the JSON string that HuluConfig stores, and after each change it is written back as JSON through
 * Gson. A server login goes through onLoginServerSuccess, which does several things in turn: it
 * caches the user and uid, sets the logged-in flag, prepares user-scoped preferences, resets the
 * database manager when the account or develop mode changed, and then tells each registered
 * AccountListener. logout clears the flag, flushes statistics and sends the app to the login
 * screen, but it leaves the cached user and uid in place.
 */
package com.raltalix.qsapp.account;

import android.text.TextUtils;
import android.util.ArrayMap;

import com.raltalix.qsapp.HuluConfig;
import com.raltalix.qsapp.HuluNavigator;
import com.raltalix.qsapp.LibApp;
import com.raltalix.qsapp.db.DbManager2;
import com.raltalix.qsapp.model.SchoolInfo;
import com.raltalix.qsapp.model.User;
import com.raltalix.qsapp.statis.IFStatisticsHandler;
import com.raltalix.qsapp.utils.L;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class Account {
    private static final String TAG = Account.class.getSimpleName();
    public static Gson gson = new Gson();
    private static User user;
    /**
     * -1 means the uid has not been parsed yet; getUid fills it once, and onLoginServerSuccess
     * overwrites it.
     */
    private static long uid = -1;
    /**
     * Listeners are held strongly; every read and write of the set locks on the set itself.
     */
    private static final Set<AccountListener> accountListeners = new HashSet<>();


    /**
     * Returns the cached user or, on the first call, parses the stored JSON. An empty stored
     * string gives null, and a JSON syntax error is printed and also leaves null, so the next call
     * tries parsing again.
     */
    public static User getUser() {
        if (user != null) {
            return user;
        }

        final String userJSON = HuluConfig.getUser(LibApp.getAppContext());
        if (TextUtils.isEmpty(userJSON))
            return null;

        try {
            user = gson.fromJson(userJSON, User.class);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }

        return user;
    }

    /**
     * Parses the uid string of getUser() as a long and caches it. It expects a stored user, and a
     * non-numeric uid throws NumberFormatException.
     */
    public static long getUid() {
        if (uid < 0) {
            uid = Long.parseLong(getUser().uid);
        }

        return uid;
    }

    /**
     * Reads only the cached field, not getUser(), so it returns null until the user has been
     * loaded or set, and also when either school field is empty.
     */
    public static SchoolInfo getSchoolInfo() {
        SchoolInfo info = null;
        if (user != null && !TextUtils.isEmpty(user.schoolId) && !TextUtils.isEmpty(user.schoolName)) {
            info = new SchoolInfo(user.schoolName, user.schoolId);
        }
        return info;
    }


    /**
     * 登录成功通知
     */
    public static void onLoginServerSuccess(User resultUser) {
        user = resultUser;
        uid = Long.parseLong(user.uid);
        HuluConfig.setHasLoginBusiness(true);
        HuluConfig.setUser(LibApp.getAppContext(), gson.toJson(resultUser));
        HuluConfig.initUserRelatedSharePreference(LibApp.getAppContext(), resultUser.uid);//初始化用户相关的配置
        //如果切换了用户，或者切换了开发模式,则需要执行DB重新创建
        boolean isNeedReset = false;
        final String lastUid = HuluConfig.getLastLoginedUid();
        final boolean isDebugBuild = LibApp.getInstance().isDebugBuild();

        // && binds tighter than ||, so a reset happens when a previous uid exists and differs, or
        // when the last stored develop mode differs from the current one. A first login in the
        // same mode, with lastUid empty, does not reset.
        if (!lastUid.isEmpty() && !TextUtils.equals(lastUid, resultUser.uid) ||
                HuluConfig.getLastDevMode() != HuluConfig.isDevelopMode(isDebugBuild)) {
            isNeedReset = true;
            // The old instance is released before getInstance below so that the database is
            // recreated for the new account or mode.
            DbManager2.releaseInstance();
        }

        DbManager2.getInstance();
        // Stored only after the comparison above, so the next login compares against this one.
        HuluConfig.setLastLoginUid(resultUser.uid);
        HuluConfig.setLastDevMode(HuluConfig.isDevelopMode(isDebugBuild));

        synchronized (accountListeners) {
            Iterator<AccountListener> iter = accountListeners.iterator();
            while (iter.hasNext()) {
                AccountListener l = iter.next();
                // Null entries are dropped while notifying.
                if (l == null) {
                    iter.remove();
                    continue;
                }
                l.onLoginBusinessServerSuccess(resultUser, isNeedReset);
            }
        }
    }

    public static void updateUser(User beans) {
        user = beans;
        HuluConfig.setUser(LibApp.getAppContext(), gson.toJson(beans));
    }

    /**
     * Skips the update when no user is cached or the avatar is empty; modifyTime is stored as
     * given.
     */
    public static void updateAvatar(String avatar, String modifyTime) {
        if (user != null && !TextUtils.isEmpty(avatar)) {
            user.headurl = avatar;
            user.modifytime = modifyTime;
            HuluConfig.setUser(LibApp.getAppContext(), gson.toJson(user));
        }
    }

    public static void updateBackground(String background, String modifyTime) {
        if (user != null && !TextUtils.isEmpty(background)) {
            user.pagebgurl = background;
            user.modifytime = modifyTime;
            HuluConfig.setUser(LibApp.getAppContext(), gson.toJson(user));
        }
    }

    /**
     * 简单的用户账号登出操作
     */
    public static void logout(boolean isManual) {
        // Does nothing unless the logged-in flag is set, so a repeated call has no effect.
        final boolean hasLogin = HuluConfig.hasLoginBusiness();
        L.d(TAG, "logout,is manual??" + isManual + ",hasLogin?=" + hasLogin);
        if (hasLogin) {
            HuluConfig.setHasLoginBusiness(false);
            IFStatisticsHandler.getInstance().cancelScheduleExecAndSendALL();
            // Only a manual logout notifies listeners; the forced paths below pass false.
            if (isManual) {
                synchronized (accountListeners) {
                    for (AccountListener l : accountListeners) {
                        l.onLogout();
                    }
                }
            }
            HuluConfig.clearFcListCache();
            Map<String, Object> params = new ArrayMap<>();
            params.put("is_manual", isManual);
            HuluNavigator.navToLogin(LibApp.getAppContext());
        }
    }

    /**
     * Forced logout, so listeners do not get onLogout.
     */
    public static void onClickedOff() {
        logout(false);
    }

    /**
     * True only when the logged-in flag is set and a user can be loaded.
     */
    public static boolean isOnLine() {
        return HuluConfig.hasLoginBusiness() && (getUser() != null);
    }

    /**
     * Every error code is handled the same way, as a non-manual logout.
     */
    public static void onIMError(int errCode) {
        logout(false);
    }

    public static void updateSchool(SchoolInfo info) {
        if (user != null && info != null) {
            user.schoolId = info.schoolId;
            user.schoolName = info.schoolName;
            updateUser(user);
        }
    }

    /**
     * Stays true after logout, because logout keeps the stored user.
     */
    public static boolean everLogined() {
        return (getUser() != null);
    }

    /**
     * Ignores a listener that equals one already registered.
     */
    public static void addAccountListener(AccountListener listener) {
        synchronized (accountListeners) {
            for (AccountListener l : accountListeners) {
                if (listener.equals(l)) return;
            }
            accountListeners.add(listener);
        }
    }

    /**
     * isResetDB is true when the database manager was released and recreated for this login.
     */
    public interface AccountListener {
        void onLoginBusinessServerSuccess(User user, boolean isResetDB);

        void onLogout();
    }

}
