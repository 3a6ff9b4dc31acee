/*
 * Persists app settings and small cached values through two Android SharedPreferences stores held
 * in static fields. One is a shared file named config, opened when the class loads. The other is a
 * per-user file opened by initUserRelatedSharePreference. Each getter reads one key with a fixed
 * default, and each setter writes it with apply(), which queues the disk write while later reads
 * see the new value at once. A few methods add logic on top: counters that accumulate or clamp,
 * JSON encoding with Gson, and a packed location string.
 */
package com.raltalix.qsapp;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.raltalix.qsapp.model.task.TaskInfo;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * All members are static, so no instance is needed. State lives only in the two preference stores
 * declared below.
 */
public class HuluConfig {
    /**
     * The string values, not the constant names, are the keys on disk, so changing a value makes
     * previously saved data unreachable. Public keys can also be passed to the generic writers
     * setTXItem, setParam or saveStringForCommon.
     */
    public static final String KEY_LAST_SEND_LIKE_TIME = "last_send_like_time";
    private static final String KEY_HAS_GUIDE_TASK_DONE = "has_guide_task_done";
    public static final String KEY_AVATAR_CAMERA_TIMESTAMP = "avatar_camera_timestamp";
    public static final String KEY_AVATAR_CROP_TIMESTAMP = "avatar_crop_timestamp";
    public static final String KEY_BG_CROP_TIMESTAMP = "bg_crop_timestamp";
    public static final String KEY_MEIYAN_SWITCH = "key_meiyan_switch";
    public static final String KEY_LAST_LOGIN_UID = "last_login_uid";
    public static final String KEY_LAST_DEV_MODE = "key_last_dev_mode";
    public static final String KEY_LAST_LOGIN_PHONE = "last_login_phone";
    public static final String KEY_LAST_LOGIN_USER = "last_login_user";
    public static final String KEY_MEIYAN_DIALOG = "key_meiyan_dialog";
    public static final String KEY_AUTO_MEIYAN = "key_auto_meiyan";
    public static final String KEY_SCREEN_WIDTH = "screen_width";
    public static final String KEY_SCREEN_HEIGHT = "screen_height";
    public static final String KEY_LAST_SESSION_TIME = "session_time";
    public static final String KEY_LOCATION_CITY_HINT = "key_location_city_hint";
    public static final String KEY_TODAY_SESSION_COUNT = "session_count";
    private static final String KEY_FC_NEW_AT = "fc_new_at";
    public static final String KEY_VERIFY_WEHN_ADD_FRIENDS = "verify_when_add_friends";
    public static final String KEY_TOTAL_APP_DURATION = "app_duration";
    private static final String KEY_LAST_CHECK_UPDATE_TIME = "last_check_update_time";
    public static final String KEY_CAMERA_BACK_WIDTH = "key_camera_back_width";
    public static final String KEY_CAMERA_BACK_HEIGHT = "key_camera_back_height";
    public static final String KEY_CAMERA_FRONT_WIDTH = "key_camera_front_width";
    public static final String KEY_CAMERA_FRONT_HEIGHT = "key_camera_front_height";
    public static final String KEY_CAMERA_FRONT_LITTLE_WIDTH = "key_camera_front_little_width";
    public static final String KEY_CAMERA_FRONT_LITTLE_HEIGHT = "key_camera_front_little_height";
    public static final String KEY_SHOWED_MAGIC_PEN_HINT = "key_showed_magic_pen_hint";
    public static final String KEY_SHOWED_MAGIC_TEXT_HINT = "key_showed_magic_text_hint";
    public static final String KEY_SHOWED_MAGIC_EFFECT_HINT = "key_showed_magic_effect_hint";
    public static final String KEY_SHOW_GAME_HINT = "key_show_game_hint";
    public static final String KEY_LOCATION_SWITCH = "key_location_switch";
    public static final String KEY_BORDER_RECORDING = "key_Border_recording";
    public static final String KEY_RECORD_NETWORK_HINT = "key_record_network_hint";
    private static final String KEY_PALETTE_PEN_SIZE = "key_palette_pen_size";
    private static final String KEY_PAY_WITHOUT_PWD = "pay_without_pwd";
    private static final String KEY_UN_VIEW_FRIEND_FC = "fc_unview_msg";
    private static final String KEY_FC_NEW_COMMENT = "fc_new_comment";
    private static final String KEY_FC_NEW_REWARD = "fc_new_reward";
    private static final String KEY_FC_SHOW_IM = "fc_show_im";
    private static final String KEY_FC_PRAISE = "fc_praise";
    private static final String KEY_DEVELOP_MODE = "develop_mode_debug";
    private static final String KEY_TAG_IDS = "tagIds";
    public static final String KEY_IS_NEED_SHOW_CONTACT_STATUS = "isNeedshowContactStatus";
    public static final String KEY_IS_NEED_SHOW_AVATAR_STATUS = "isNeedShowAvatarStatus";
    public static final String KEY_SEARCH_BY_PHONE = "earch_by_phone";
    public static final String KEY_MUSIC_VERSION = "music_version";
    public static final String KEY_TRENDSETTTER_MODE = "is_trendsetter_mode";
    public static final String KEY_REFRESH_AVATA = "refresh_avatar";
    public static final String KEY_CONTACT_VERSION = "key_contact_version";
    private static final String KEY_UNREAD_POINT = "key_unread_all";
    private static final String KEY_HAS_UPLOAD_CONTACT = "has_upload_contact";
    public static final String KEY_REQUEST_PARAM_CACHE = "key_request_param_cache";
    public static final String KEY_SCAN_IF = "key_scan_if";
    public static final String KEY_SCAN_CACHES = "key_scan_caches";
    public static final String KEY_SCAN_LOGS = "key_scan_logs";
    private static final String KEY_IS_NEW_USER = "is_new_user";
    private static final String KEY_IS_SHOW_IF_CODE = "is_show_if_code";
    private static final String KEY_HAS_GUIDE_FC_DONE = "has_guide_fc_done";

    private static final String KEY_USER_LAST_FC_POS = "key_user_last_fc_pos";

    public static final String KEY_UN_READ_NYED_COUNT = "un_read_nyed_count";
    public static final String KEY_UN_READ_MYOFFI_COUNT = "un_read_my_offi_count";
    public static final String KEY_UN_READ_MYMONEY_COUNT = "un_read_my_money_count";

    public static final String KEY_LOGIN_STATUS = "login_status";
    private static final String KEY_HAS_WARN_USE_CONTACT = "has_warn_use_contact";
    private static final String KEY_HAS_UPLOAD_CHANNEL = "has_upload_channel";
    private static final String KEY_DEVICE_ID = "if_device_id";

    // 业务增量版本
    public static final String KEY_TX_SYNNEED = "tx_synneed";
    /**
     * These five keys live in the shared config file. They are written through setTXItem and read
     * back by the getTX getters below, each with a caller-supplied default.
     */
    public static final String KEY_TX_SYNTIMENEWLY = "tx_syntimenewly";
    public static final String KEY_TX_SYNBEING = "tx_synbeing";
    public static final String KEY_TX_VERSIONOLD = "tx_versionold";
    public static final String KEY_TX_VERSIONNEW = "tx_versionnew";
    private static final String KEY_IS_SEND_SUCESS = "is_send_sucess";

    public static final String KEY_FRIEND_LIST_LAST_MORDERBY = "friend_list_last_morderby";
    public static final String KEY_FRIEND_LIST_CACHE = "friend_list_cache";
    public static final String KEY_FRIEND_LIST_VIEW_PERMISSION = "friend_list_view_permission";
    public static final String KEY_LAST_REFRESH_FC_TIME = "last_refresh_fc_time";

    public static final String KEY_UNHANDLED_FRIEND_COUNT = "unhandled_friend_count";
    public static final String KEY_UNHANDLED_WALLET_COUNT = "unhandled_wallet_count";

    public static final String KEY_unhandled_REQFRIEND_REDPACKET = "key_unhandled_reqfriend_redpacket";



    /**
     * Per-user store. It stays null until initUserRelatedSharePreference runs and is reopened when
     * the user or develop mode changes, so each account and each DEBUG or RELEASE mode gets its
     * own file. Accessors that use it without a null check require that call first.
     */
    private static SharedPreferences sp;// 登录后的个人数据
    /**
     * Shared store, opened during class initialization, so LibApp must already provide an
     * application context the first time this class is touched. Its values are kept across
     * switching users.
     */
    private static SharedPreferences spCommon = LibApp.getAppContext().getSharedPreferences("config", Context.MODE_PRIVATE);

    /**
     * Reopens the per-user file in four cases: none is open yet, no last login uid is stored, that
     * uid differs from userId, or the stored last develop mode differs from the current one. The
     * file name is userId plus _DEBUG or _RELEASE. For example, userId 1001 in a debug build with
     * the develop flag unset gives 1001_DEBUG. This method does not store the uid or mode itself;
     * setLastLoginUid and setLastDevMode do that.
     */
    public static void initUserRelatedSharePreference(Context context, String userId) {
        String lastLoginUid = getLastLoginedUid();
        boolean isDebugBuild = LibApp.getInstance().isDebugBuild();
        boolean needReSetSp = sp == null || TextUtils.isEmpty(lastLoginUid) || !lastLoginUid.equals(userId) || getLastDevMode() != isDevelopMode(isDebugBuild);
        if (needReSetSp) {
            // getSharedPreferences returns the same cached instance for a given name within a
            // process, so reopening an already used file does not reload it.
            sp = context.getSharedPreferences(userId + "_" + (isDevelopMode(isDebugBuild) ? "DEBUG" : "RELEASE"), Context.MODE_PRIVATE);
        }
    }

    /**
     * Returns an empty string when no login has been recorded, which
     * initUserRelatedSharePreference treats as a reason to reopen the per-user file.
     */
    public static String getLastLoginedUid() {
        return spCommon.getString(KEY_LAST_LOGIN_UID, "");
    }

    /**
     * Compared against isDevelopMode in initUserRelatedSharePreference. Defaults to false.
     */
    public static boolean getLastDevMode() {
        return spCommon.getBoolean(KEY_LAST_DEV_MODE, false);
    }

    public static void setLastDevMode(boolean isDebug) {
        spCommon.edit().putBoolean(KEY_LAST_DEV_MODE, isDebug).apply();
    }

    /**
     * Kept in the shared file so it can be read before the per-user file is chosen.
     */
    public static void setLastLoginUid(String uid) {
        spCommon.edit().putString(KEY_LAST_LOGIN_UID, uid).apply();
    }

    public static String getLastLoginPhone(Context context) {
        return spCommon.getString(KEY_LAST_LOGIN_PHONE, "");
    }

    public static void setLastLoginPhone(String phone) {
        spCommon.edit().putString(KEY_LAST_LOGIN_PHONE, phone).apply();
    }


    /**
     * 用户名
     */
    public static String getUser(Context context) {
        return spCommon.getString(KEY_LAST_LOGIN_USER, "");
    }

    public static void setUser(Context context, String user) {
        spCommon.edit().putString(KEY_LAST_LOGIN_USER, user).apply();
    }

    /**
     * Removing the key makes getUser fall back to the empty string.
     */
    public static void clearUser() {
        spCommon.edit().remove(KEY_LAST_LOGIN_USER).apply();
    }

    /**
     * 记录会话时间
     */
    public static void setSessionTime() {
        // Stores the wall-clock time of the call in milliseconds. getSesssinTime returns 0 if it
        // was never set.
        spCommon.edit().putLong(KEY_LAST_SESSION_TIME, System.currentTimeMillis()).apply();
    }

    public static long getSesssinTime() {
        return spCommon.getLong(KEY_LAST_SESSION_TIME, 0);
    }

    /**
     * 累加session次数
     */
    public static void setSessionCount(boolean hasNewSession) {
        // Increments the stored count when hasNewSession is true and resets it to 0 otherwise. A
        // stored 2 with true becomes 3; with false it becomes 0.
        int sesssinCount = getSesssinCount();
        if (hasNewSession) {
            sesssinCount++;
        } else {
            sesssinCount = 0;
        }
        spCommon.edit().putInt(KEY_TODAY_SESSION_COUNT, sesssinCount).apply();
    }

    public static int getSesssinCount() {
        return spCommon.getInt(KEY_TODAY_SESSION_COUNT, 0);
    }

    public static void setAppDuration(long duration) {
        // Adds to the running total rather than replacing it: a stored 5000 plus a duration of
        // 1200 saves 6200.
        long durationLong = getAppDuratioin() + duration;
        spCommon.edit().putLong(KEY_TOTAL_APP_DURATION, durationLong).apply();
    }

    public static long getAppDuratioin() {
        return spCommon.getLong(KEY_TOTAL_APP_DURATION, 0);
    }

    public static boolean hasUploadChannel() {
        return spCommon.getBoolean(KEY_HAS_UPLOAD_CHANNEL, false);
    }

    public static void setHasUploadChannel(boolean hasUploadChannel) {
        spCommon.edit().putBoolean(KEY_HAS_UPLOAD_CHANNEL, hasUploadChannel).apply();
    }

    /**
     * Defaults to false. The setter takes no argument and can only write true, so the flag stays
     * set once raised unless the key is removed elsewhere.
     */
    public static boolean hasShwoAlertAboutUseContacts() {
        return spCommon.getBoolean(KEY_HAS_WARN_USE_CONTACT, false);
    }

    public static void setHasShwoAlertAboutUseContacts() {
        spCommon.edit().putBoolean(KEY_HAS_WARN_USE_CONTACT, true).apply();
    }

    private static final String KEY_SHOW_DEBUG_INFO = "key_show_debug_info";

    public static boolean showDebugInfo() {
        return spCommon.getBoolean(KEY_SHOW_DEBUG_INFO, false);
    }

    public static void setShowDebugInfo(boolean canShowDebugInfo) {
        spCommon.edit().putBoolean(KEY_SHOW_DEBUG_INFO, canShowDebugInfo).apply();
    }

    private static final String KEY_CURRENT_IM_STATUS = "key_current_im_status";

    /**
     * Returns -2 when no status has been stored, which differs from the -1 default that
     * getCurrentIMError uses.
     */
    public static int getCurrentIMStatus() {
        return spCommon.getInt(KEY_CURRENT_IM_STATUS, -2);
    }

    public static void setCurrentIMStatus(int imStatus) {
        spCommon.edit().putInt(KEY_CURRENT_IM_STATUS, imStatus).apply();
    }

    private static final String KEY_CURRENT_IM_ERROR = "key_current_im_error";

    public static int getCurrentIMError() {
        return spCommon.getInt(KEY_CURRENT_IM_ERROR, -1);
    }

    public static void setCurrentIMError(int imError) {
        spCommon.edit().putInt(KEY_CURRENT_IM_ERROR, imError).apply();
    }

    /**
     * The three scan flags are independent booleans in the shared file, each false until set.
     */
    public static boolean getScanLogs(){
        return spCommon.getBoolean(KEY_SCAN_LOGS,false);
    }

    public static void setScanLogs(boolean hasScanLogs){
        spCommon.edit().putBoolean(KEY_SCAN_LOGS,hasScanLogs).apply();
    }

    public static boolean getScanIF(){
        return spCommon.getBoolean(KEY_SCAN_IF,false);
    }

    public static void setScanIF(boolean hasScanLogs){
        spCommon.edit().putBoolean(KEY_SCAN_IF,hasScanLogs).apply();
    }

    public static boolean getScanCaches(){
        return spCommon.getBoolean(KEY_SCAN_CACHES,false);
    }

    public static void setScanCaches(boolean hasScanLogs){
        spCommon.edit().putBoolean(KEY_SCAN_CACHES,hasScanLogs).apply();
    }

    public static boolean getAutoMeiYan(){
        return spCommon.getBoolean(KEY_AUTO_MEIYAN,false);
    }

    public static void setAutoMeiYan(boolean isAuto){
        spCommon.edit().putBoolean(KEY_AUTO_MEIYAN,isAuto).apply();
    }

    public static void setMeiYanDialog(boolean isShowed){
        spCommon.edit().putBoolean(KEY_MEIYAN_DIALOG,isShowed).apply();
    }

    public static boolean getMeiYanDialog(){
        return spCommon.getBoolean(KEY_MEIYAN_DIALOG,false);
    }
    /**
     * Stored in the shared file, so the flag is not reset when another user logs in.
     */
    public static void setFcGuide(boolean isShowed){
        spCommon.edit().putBoolean(KEY_HAS_GUIDE_FC_DONE,isShowed).apply();
    }

    public static boolean getFcGuide(){
        return spCommon.getBoolean(KEY_HAS_GUIDE_FC_DONE,false);
    }

    public static boolean getMeiYanSwitch(){
        return spCommon.getBoolean(KEY_MEIYAN_SWITCH,false);
    }

    public static void setMeiYanSwitch(boolean isOpen){
        spCommon.edit().putBoolean(KEY_MEIYAN_SWITCH,isOpen).apply();
    }

    public static void setShowGameHint(boolean needShow) {
        spCommon.edit().putBoolean(KEY_SHOW_GAME_HINT, needShow).apply();
    }

    /**
     * Defaults to true, unlike the three magic hint flags below, which default to false.
     */
    public static boolean getShowGameHint() {
        return spCommon.getBoolean(KEY_SHOW_GAME_HINT, true);
    }

    public static void setShowedMagicPenHint(boolean showed) {
        spCommon.edit().putBoolean(KEY_SHOWED_MAGIC_PEN_HINT, showed).apply();
    }

    public static boolean getShowedMagicPenHint() {
        return spCommon.getBoolean(KEY_SHOWED_MAGIC_PEN_HINT, false);
    }

    public static void setShowedMagicTextHint(boolean showed) {
        spCommon.edit().putBoolean(KEY_SHOWED_MAGIC_TEXT_HINT, showed).apply();
    }

    public static boolean getShowedMagicTextHint() {
        return spCommon.getBoolean(KEY_SHOWED_MAGIC_TEXT_HINT, false);
    }

    public static void setShowedMagicEffectHint(boolean showed) {
        spCommon.edit().putBoolean(KEY_SHOWED_MAGIC_EFFECT_HINT, showed).apply();
    }


    public static boolean getShowedMagicEffectHint() {
        return spCommon.getBoolean(KEY_SHOWED_MAGIC_EFFECT_HINT, false);
    }

    /**
     * Each stored camera size returns 0 when no size has been saved.
     */
    public static int getFrontWidth() {
        return spCommon.getInt(KEY_CAMERA_FRONT_WIDTH, 0);
    }

    public static void setFrontWidth(int front_width) {
        spCommon.edit().putInt(KEY_CAMERA_FRONT_WIDTH, front_width).apply();
    }

    public static int getFrontHeight() {
        return spCommon.getInt(KEY_CAMERA_FRONT_HEIGHT, 0);
    }

    public static void setFrontHeight(int front_height) {
        spCommon.edit().putInt(KEY_CAMERA_FRONT_HEIGHT, front_height).apply();
    }

    public static int getFrontLittleWidth() {
        return spCommon.getInt(KEY_CAMERA_FRONT_LITTLE_WIDTH, 0);
    }

    public static void setFrontLittleWidth(int front_width) {
        spCommon.edit().putInt(KEY_CAMERA_FRONT_LITTLE_WIDTH, front_width).apply();
    }

    public static int getFrontLittleHeight() {
        return spCommon.getInt(KEY_CAMERA_FRONT_LITTLE_HEIGHT, 0);
    }

    public static void setFrontLittleHeight(int front_height) {
        spCommon.edit().putInt(KEY_CAMERA_FRONT_LITTLE_HEIGHT, front_height).apply();
    }

    public static int getBackWidth() {
        return spCommon.getInt(KEY_CAMERA_BACK_WIDTH, 0);
    }

    public static void setBackWidth(int back_width) {
        spCommon.edit().putInt(KEY_CAMERA_BACK_WIDTH, back_width).apply();
    }

    public static int getBackHeight() {
        return spCommon.getInt(KEY_CAMERA_BACK_HEIGHT, 0);
    }

    public static void setBackHeight(int back_height) {
        spCommon.edit().putInt(KEY_CAMERA_BACK_HEIGHT, back_height).apply();
    }

    /**
     * Reads the per-user file directly, so initUserRelatedSharePreference must have run first. The
     * same precondition applies to every unguarded use of sp below.
     */
    public static boolean getLocationSwitch() {
        return sp.getBoolean(KEY_LOCATION_SWITCH, false);
    }

    public static void setLocationSwitch(boolean isChecked) {
        sp.edit().putBoolean(KEY_LOCATION_SWITCH, isChecked).apply();
    }

    /**
     * 登录状态
     */
    public static boolean hasLoginBusiness() {
        // Kept in the shared file, so it reflects the last state on this device rather than a
        // particular user.
        return spCommon.getBoolean(KEY_LOGIN_STATUS, false);
    }

    public static void setHasLoginBusiness(boolean hasLogin) {
        spCommon.edit().putBoolean(KEY_LOGIN_STATUS, hasLogin).apply();
    }

    public static void setScreenWidth(int screenWidth) {
        spCommon.edit().putInt(KEY_SCREEN_WIDTH, screenWidth).apply();
    }

    /**
     * Screen sizes return 0 until they are saved.
     */
    public static int getScreenWidth() {
        return spCommon.getInt(KEY_SCREEN_WIDTH, 0);
    }

    public static void setScreenHeight(int screenHeight) {
        spCommon.edit().putInt(KEY_SCREEN_HEIGHT, screenHeight).apply();
    }

    public static int getScreenHeight() {
        return spCommon.getInt(KEY_SCREEN_HEIGHT, 0);
    }

    /**
     * 获取上一次检查更新时间
     */
    public static long getlastCheckUpdateTime() {
        // Returns 0 when no check time has been saved.
        return spCommon.getLong(KEY_LAST_CHECK_UPDATE_TIME, 0L);
    }

    /**
     * 设置检查更新时间
     */
    public static void setLastCheckUpdateTime(long lastCheckUpdateTime) {
        spCommon.edit().putLong(KEY_LAST_CHECK_UPDATE_TIME, lastCheckUpdateTime).apply();
    }

    /**
     * 保存业务增量版本信息
     */
    public static void setTXItem(@NonNull String key, @NonNull Object value) {
        // Dispatches on the runtime type of value. String, Long and Integer are written to the
        // shared file under key; any other type, such as Boolean or Float, is silently ignored. An
        // int argument autoboxes to Integer and a long to Long, so setTXItem(KEY_TX_SYNNEED, 1)
        // stores an int that getTXSynNeed can read.
        if (value instanceof String) {
            spCommon.edit().putString(key, (String) value).apply();
        } else if (value instanceof Long) {
            spCommon.edit().putLong(key, (Long) value).apply();
        } else if (value instanceof Integer) {
            spCommon.edit().putInt(key, (Integer) value).apply();
        }
    }
    /**
     * Each getTX getter asks for the type it expects. If setTXItem wrote the key with a different
     * type, SharedPreferences throws ClassCastException.
     */
    public static int getTXSynNeed(int defaultV) {
        return spCommon.getInt(KEY_TX_SYNNEED, defaultV);
    }
    public static Long getTXSynTimeNewly(Long defaultV) {
        // defaultV is unboxed to a long, so it must not be null.
        return spCommon.getLong(KEY_TX_SYNTIMENEWLY, defaultV);
    }
    public static int getTXSynBeing(int defaultV) {
        return spCommon.getInt(KEY_TX_SYNBEING, defaultV);
    }
    public static int getTXOldVersion(int defaultV) {
        return spCommon.getInt(KEY_TX_VERSIONOLD, defaultV);
    }
    public static int getTXNewVersion(int defaultV) {
        return spCommon.getInt(KEY_TX_VERSIONNEW, defaultV);
    }

    public static void setModerBy(long moderBy) {
        sp.edit().putLong(KEY_FRIEND_LIST_LAST_MORDERBY,moderBy).apply();
    }

    /**
     * Returns -1 when nothing has been stored.
     */
    public static long getModerBy() {
        return sp.getLong(KEY_FRIEND_LIST_LAST_MORDERBY,-1);
    }

    public static void setTrendSetterMode(boolean isGrid) {
        sp.edit().putBoolean(KEY_TRENDSETTTER_MODE, isGrid).apply();
    }

    public static boolean isTrendSetterMode() {
        // Defaults to true for a user who never changed it.
        return sp.getBoolean(KEY_TRENDSETTTER_MODE, true);
    }

    /**
     * @param permission 0 -- 所有人可见， 1 -- 朋友可见； 2 -- 仅自己可见
     */
    public static void setViewFcPermission(int permission) {
        // getViewFcPermissionText maps these values back to display text.
        sp.edit().putInt(KEY_FRIEND_LIST_VIEW_PERMISSION,permission).apply();
    }

    /**
     * Both show-status flags default to true in the per-user file.
     */
    public static boolean getKeyIsNeedShowAvatarStatus(){
        return sp.getBoolean(KEY_IS_NEED_SHOW_AVATAR_STATUS,true);
    }

    public static void setKeyIsNeedShowAvatarStatus(boolean isNeed){
        sp.edit().putBoolean(KEY_IS_NEED_SHOW_AVATAR_STATUS,isNeed).apply();
    }
    public static boolean getKeyIsNeedShowContactStatus(){
        return sp.getBoolean(KEY_IS_NEED_SHOW_CONTACT_STATUS,true);
    }

    public static void setKeyIsNeedShowContactStatus(boolean isNeed){
        sp.edit().putBoolean(KEY_IS_NEED_SHOW_CONTACT_STATUS,isNeed).apply();
    }

    /**
     * Defaults to 0, the first option in the setter's doc comment.
     */
    public static int getViewFcPermission() {
        return sp.getInt(KEY_FRIEND_LIST_VIEW_PERMISSION,0);
    }

    public static String getViewFcPermissionText() {
        // Starts from the text for 0 and overwrites it for 1 or 2. Any other stored value, such as
        // 5, keeps the text for 0.
        int viewPermission = getViewFcPermission();
        String text = "所有人可见";
        switch (viewPermission) {
            case 0:
                break;
            case 1:
                text = "朋友可见";
                break;
            case 2:
                text = "仅自己可见";
                break;
        }
        return text;
    }

    public static void setFcListCache(List list,TypeToken typeToken) {
        // Does nothing before the per-user file exists.
        if (sp == null) {
            return;
        }
        Gson gson = new Gson();
        String json;
        // A null or empty list writes nothing, so previously cached JSON stays in place.
        // clearFcListCache is the way to drop it.
        if (list != null && !list.isEmpty()) {
            // Gson serializes using the TypeToken's type, which keeps the generic element type of
            // the list.
            json = gson.toJson(list, typeToken.getType());
            sp.edit().putString(KEY_FRIEND_LIST_CACHE,json).apply();
        }
    }

    public static void clearFcListCache() {
        if (sp == null) {
            return;
        }
        sp.edit().remove(KEY_FRIEND_LIST_CACHE).apply();
    }

    public static String getFcCache() {
        // Returns the raw JSON written by setFcListCache, or an empty string if there is none.
        // Decoding it is left to the caller.
        return sp.getString(KEY_FRIEND_LIST_CACHE, "");
    }

    public static void setLastRefreshTime(long lastRefreshTime) {
        sp.edit().putLong(KEY_LAST_REFRESH_FC_TIME, lastRefreshTime).apply();
    }

    public static long getLastRefreshFcTime() {
        // Returns -1 when no refresh time has been stored.
        return sp.getLong(KEY_LAST_REFRESH_FC_TIME, -1);
    }

    /**
     * 设置未处理的朋友请求数据
     *
     * @param clear true -- 清除
     */
    public static void setUnHandledFriendCount(int count, boolean clear) {
        // With clear set, this also resets the friend-request red packet flag and stores 0
        // whatever count is. Without clear, count replaces the stored value rather than adding to
        // it.
        if (clear) {
            setUnHandledReqFriendRedPacket(false);
            count = 0;
        }
        sp.edit().putInt(KEY_UNHANDLED_FRIEND_COUNT, count).apply();
    }

    public static int getUnHandledFriendCount() {
        return sp.getInt(KEY_UNHANDLED_FRIEND_COUNT, 0);
    }

    public static void setUnreadWalletMsgCount(int count) {
        sp.edit().putInt(KEY_UNHANDLED_WALLET_COUNT, count).apply();
    }

    public static int getUnreadWalletMsgCount() {
        return sp.getInt(KEY_UNHANDLED_WALLET_COUNT, 0);
    }

    public static void setUnHandledReqFriendRedPacket(boolean hasNew){
        sp.edit().putBoolean(KEY_unhandled_REQFRIEND_REDPACKET,hasNew).apply();
    }
    public static boolean getUnHandledReqFriendRedPacket(){
        return sp.getBoolean(KEY_unhandled_REQFRIEND_REDPACKET,false);
    }

    public static void setUnReadNyedMsgCount(int count, boolean clear){
        // Unlike the other counters, this one accumulates. A stored 3 plus a count of 2 saves 5,
        // and a negative count lowers the total. With clear set, the sum is discarded and 0 is
        // saved.
        int num = getUnReadNyedMsgCount()+count;
        if (clear) {
            num = 0;
        }
        sp.edit().putInt(KEY_UN_READ_NYED_COUNT, num).apply();
    }
    public static int getUnReadNyedMsgCount(){
        return sp.getInt(KEY_UN_READ_NYED_COUNT,0);
    }

    public static int getUnreadMyOffiMsgCount() {
        return sp.getInt(KEY_UN_READ_MYOFFI_COUNT, 0);
    }

    public static void setUnreadMyOffiMsgCount(int count) {
        sp.edit().putInt(KEY_UN_READ_MYOFFI_COUNT, count).apply();
    }

    public static int getUnreadMyMoneyMsgCount() {
        return sp.getInt(KEY_UN_READ_MYMONEY_COUNT, 0);
    }

    public static void setUnreadMyMoneyMsgCount(int count) {
        sp.edit().putInt(KEY_UN_READ_MYMONEY_COUNT, count).apply();
    }

    public static void setUnreadFcIMMsgCount(int count){
        sp.edit().putInt(KEY_FC_SHOW_IM, count).apply();
    }

    public static int getUnreadFcIMCount(){
        return sp.getInt(KEY_FC_SHOW_IM, 0);
    }

    /**
     * 好友动态 -- 有新的未读动态的标志
     */
    public static void setNewFcCount(int count) {
        // Negative counts are clamped to 0: -4 stores 0, while 7 stores 7.
        int num = count < 0 ? 0 : count;
        sp.edit().putInt(KEY_UN_VIEW_FRIEND_FC, num).apply();
    }

    public static int getNewFcCount() {
        return 0;
    }

    public static void clearFcNewMsgCount(){
        // Zeroes both counters that getNeedHintFcMsgCount adds up, so that sum is 0 afterwards.
        setFcNewCommentCount(0);
        setFcNewReward(0);
    }

    public static int getNeedHintFcMsgCount(){
        // Adds new rewards and new comments: 2 rewards and 3 comments give 5. Both getters default
        // to 0.
        return getFcNewReward()+getFcNewComment();
    }

    /**
     * 好友动态新的评论数量
     */
    public static void setFcNewCommentCount(int count) {
        // Clamps negative counts to 0, the same way setNewFcCount does.
        int num = count < 0 ? 0 : count;
        sp.edit().putInt(KEY_FC_NEW_COMMENT, num).apply();
    }

    public static int getFcNewComment() {
        return sp.getInt(KEY_FC_NEW_COMMENT, 0);
    }

    /**
     * 好友动态新的打赏数量
     */
    public static void setFcNewReward(int count) {
        int num = count < 0 ? 0 : count;
        sp.edit().putInt(KEY_FC_NEW_REWARD, num).apply();
    }

    public static int getFcNewReward() {
        return sp.getInt(KEY_FC_NEW_REWARD, 0);
    }

    public static void setKeyPayWithoutPwd(int without){
        // Stored as an int with default 0 rather than as a boolean.
        sp.edit().putInt(KEY_PAY_WITHOUT_PWD,without).apply();
    }

    public static int getKeyPayWithoutPwdSettings(){
        return sp.getInt(KEY_PAY_WITHOUT_PWD,0);
    }

    public static void setPresent(String present){
        // Stored under a literal key, which getPresent must match exactly.
        sp.edit().putString("sldjflsjf",present).apply();
    }
    public static String getPresent(){
        return sp.getString("sldjflsjf","");
    }

    public static String getPraiseList() {
        // Defaults to null rather than an empty string, so callers must handle a missing list.
        return sp.getString(KEY_FC_PRAISE, null);
    }

    public static void setPraiseList(String praiseMap) {
        sp.edit().putString(KEY_FC_PRAISE, praiseMap).apply();
    }

    public static void setHasUploadContact(boolean hasUploadContact) {
        sp.edit().putBoolean(KEY_HAS_UPLOAD_CONTACT, hasUploadContact).apply();
    }

    public static boolean hasUploadContact() {
        return sp.getBoolean(KEY_HAS_UPLOAD_CONTACT, false);
    }

    public static String getContactVersion(String defValue) {
        // Uses the null-guarded helper, so before the per-user file is opened it returns defValue
        // instead of failing. Until then, setContactVersion does nothing.
        return getStringValue(KEY_CONTACT_VERSION, defValue);
    }

    public static void setContactVersion(String value) {
        setStringValue(KEY_CONTACT_VERSION, value);
    }

    public static void clearPraise() {
        // After removal, getPraiseList returns null again.
        sp.edit().remove(KEY_FC_PRAISE).apply();
    }

    public static boolean isNewUser() {
        return sp.getBoolean(KEY_IS_NEW_USER, false);
    }

    public static void setIsNewUser(boolean isNewUser) {
        sp.edit().putBoolean(KEY_IS_NEW_USER, isNewUser).apply();
    }

    public static boolean isShowIfCode() {
        // Defaults to true.
        return sp.getBoolean(KEY_IS_SHOW_IF_CODE, true);
    }

    public static void setIsShowIfCode(boolean isShowIfCode) {
        sp.edit().putBoolean(KEY_IS_SHOW_IF_CODE, isShowIfCode).apply();
    }

    public static boolean hasGuideTaskDone() {
        // Defaults to true, so a user with no stored value counts as having finished the guide
        // task.
        return sp.getBoolean(KEY_HAS_GUIDE_TASK_DONE, true);
    }

    public static void setGuideTaskDone(boolean flag) {
        sp.edit().putBoolean(KEY_HAS_GUIDE_TASK_DONE, flag).apply();
    }

    private static final String KEY_HSCOLL_HINT = "hscoll_hint";

    public static boolean getHscollHint() {
        // Defaults to true.
        return sp.getBoolean(KEY_HSCOLL_HINT, true);
    }

    public static void setHscollHint(boolean flag) {
        sp.edit().putBoolean(KEY_HSCOLL_HINT, flag).apply();
    }

    public static boolean getShowLocationCityHint() {
        return spCommon.getBoolean(KEY_LOCATION_CITY_HINT, false);
    }

    public static void setShowLocationCityHint(boolean show) {
        spCommon.edit().putBoolean(KEY_LOCATION_CITY_HINT, show).apply();
    }

    @Deprecated
    public static void setParam(String key, Object object) {
        // Picks the editor method from the value's simple class name. A value of another type,
        // such as Double, results in an apply with no changes. A null object throws
        // NullPointerException here.
        String type = object.getClass().getSimpleName();
        SharedPreferences.Editor editor = sp.edit();
        if ("String".equals(type)) {
            editor.putString(key, (String) object);
        } else if ("Integer".equals(type)) {
            editor.putInt(key, (Integer) object);
        } else if ("Boolean".equals(type)) {
            editor.putBoolean(key, (Boolean) object);
        } else if ("Float".equals(type)) {
            editor.putFloat(key, (Float) object);
        } else if ("Long".equals(type)) {
            editor.putLong(key, (Long) object);
        }
        editor.apply();
    }

    @Deprecated
    public static Object getParam(String key, Object defaultObject) {
        // The default's class picks both the getter and the type returned, so it must match the
        // type stored under key; otherwise SharedPreferences throws ClassCastException. A default
        // of an unsupported type makes the method return null.
        String type = defaultObject.getClass().getSimpleName();
        Object result = null;
        if ("String".equals(type)) {
            result = sp.getString(key, (String) defaultObject);
        } else if ("Integer".equals(type)) {
            result = sp.getInt(key, (Integer) defaultObject);
        } else if ("Boolean".equals(type)) {
            result = sp.getBoolean(key, (Boolean) defaultObject);
        } else if ("Float".equals(type)) {
            result = sp.getFloat(key, (Float) defaultObject);
        } else if ("Long".equals(type)) {
            result = sp.getLong(key, (Long) defaultObject);
        }
        return result;
    }

    public static void setNeedRefreshAvatar(boolean refresh) {
        // The write is skipped before the per-user file exists, and getNeedRefreshAvatar then
        // returns false.
        if (sp != null) {
            sp.edit().putBoolean(KEY_REFRESH_AVATA, refresh).apply();
        }
    }

    public static boolean getNeedRefreshAvatar() {
        return sp != null ? sp.getBoolean(KEY_REFRESH_AVATA, false) : false;
    }


    /**
     * These four private helpers fall back to the default, or skip the write, while no per-user
     * file is open.
     */
    private static boolean getBooleanValue(String key, boolean defaultValue) {
        if (sp != null) {
            return sp.getBoolean(key, defaultValue);
        } else {
            return defaultValue;
        }
    }

    private static void setBooleanValue(String key, boolean value) {
        if (sp != null) {
            sp.edit().putBoolean(key, value).apply();
        }
    }

    private static String getStringValue(String key, @Nullable String defaultValue) {
        if (sp != null) {
            return sp.getString(key, defaultValue);
        } else {
            return defaultValue;
        }
    }

    private static void setStringValue(String key, String value) {
        if (sp != null) {
            sp.edit().putString(key, value).apply();
        }
    }


    /**
     * True only for a debug build whose stored develop flag is true. The flag defaults to true, so
     * a debug build stays in develop mode until setDevelopMode(false) is called. In a release
     * build the flag is ignored.
     */
    public static boolean isDevelopMode(boolean isDebugBuild) {
        return isDebugBuild && spCommon.getBoolean(KEY_DEVELOP_MODE, true);
    }

    /**
     * @param developMode 开发模式开关，只有在debug模式下才生效
     */
    public static void setDevelopMode(boolean developMode) {
        // The per-user file name depends on this flag, but the file is only reopened on the next
        // call to initUserRelatedSharePreference.
        spCommon.edit().putBoolean(KEY_DEVELOP_MODE, developMode).apply();
    }

    public static String getDeviceId() {
        return spCommon.getString(KEY_DEVICE_ID, "");
    }

    public static void setDeviceId(@NonNull String deviceId) {
        // Empty or null ids are ignored, so a stored id is never overwritten with a blank.
        if (!TextUtils.isEmpty(deviceId)) {
            spCommon.edit().putString(KEY_DEVICE_ID, deviceId).apply();
        }
    }

    private static final String KEY_HAS_SHOW_INVITE_HINT = "is_invite_hint";

    public static void setShowInviteHint(boolean flag) {
        sp.edit().putBoolean(KEY_HAS_SHOW_INVITE_HINT, flag).apply();
    }

    public static boolean isShowInviteHint() {
        // Defaults to true.
        return sp.getBoolean(KEY_HAS_SHOW_INVITE_HINT, true);
    }

    private static final String KEY_FILTER_TAG = "hl_filter_tag";

    public static String getFilterTag() {
        // Returns the fixed default tag when none has been saved. setFilterTag ignores empty
        // input, so the stored tag cannot be blanked.
        return spCommon.getString(KEY_FILTER_TAG, "Zhigyx");
    }

    public static void setFilterTag(String tag) {
        if (!TextUtils.isEmpty(tag)) {
            spCommon.edit().putString(KEY_FILTER_TAG, tag).apply();
        }
    }

    private static final String KEY_PRE = "pre_hint";

    /**
     * The preview, effect, video and chat setters skip the write when sp is null. Their getters
     * read sp directly and still need it opened.
     */
    public static void setPreview(boolean value) {
        if (sp != null) {
            sp.edit().putBoolean(KEY_PRE, value).apply();
        }
    }

    public static boolean getShowPreHint() {
        return sp.getBoolean(KEY_PRE, true);
    }

    private static final String KEY_EFFECT = "effect_hint";

    public static void setEffectHint(boolean value) {
        if (sp != null) {
            sp.edit().putBoolean(KEY_EFFECT, value).apply();
        }
    }

    public static boolean getEffectHint() {
        return sp.getBoolean(KEY_EFFECT, true);
    }

    private static final String KEY_VIDEO_PLAY = "video_paly_hint";

    public static void setVidedoPlayHint(boolean value) {
        if (sp != null) {
            sp.edit().putBoolean(KEY_VIDEO_PLAY, value).apply();
        }
    }

    public static boolean getVidedoPlayHint() {
        return sp.getBoolean(KEY_VIDEO_PLAY, true);
    }

    private static final String KEY_CHAT = "chat_hint";
    /**
     * Unlike the chat hint, the share hint lives in the shared file and survives a user switch.
     */
    private static final String KEY_SHARE_HINT = "share_hint";

    public static void setChatHint(boolean value) {
        if (sp != null) {
            sp.edit().putBoolean(KEY_CHAT, value).apply();
        }
    }

    public static boolean getShareHint() {
        return spCommon.getBoolean(KEY_SHARE_HINT, true);
    }

    public static void setShareHint(boolean value) {
        if (spCommon != null) {
            spCommon.edit().putBoolean(KEY_SHARE_HINT, value).apply();
        }
    }

    public static boolean getChatHint() {
        return sp.getBoolean(KEY_CHAT, true);
    }
    public static boolean getSendVideoStutas() {
        // Defaults to false.
        return sp.getBoolean(KEY_IS_SEND_SUCESS, false);
    }
    public static void setSendVideoStutas(boolean flag) {
        sp.edit().putBoolean(KEY_IS_SEND_SUCESS, flag).apply();
    }

    private static final String KEY_ISREFRESH = "isRefresh";

    @Deprecated
    public static boolean getRefreshStutas() {
        return spCommon.getBoolean(KEY_ISREFRESH, false);
    }

    @Deprecated
    public static void setRefreshStutas(boolean flag) {
        spCommon.edit().putBoolean(KEY_ISREFRESH, flag).apply();
    }

    // 任务失败标识
    private static final String KEY_ISTASK_FAILURE = "isTaskFailure";

    // 获取任务失败
    @Deprecated
    public static boolean getIsTaskFailure() {
        // Stored in the per-user file with a default of false.
        return sp.getBoolean(KEY_ISTASK_FAILURE, false);
    }

    // 设置任务失败
    @Deprecated
    public static void setIsTaskFailure(boolean flag) {
        sp.edit().putBoolean(KEY_ISTASK_FAILURE, flag).apply();
    }

    /**
     * 获取本地任务信息
     */
    public static TaskInfo getTaskInfo(String LocalID) {
        // The LocalID itself is the key in the per-user file, and the value is TaskInfo JSON. A
        // missing or empty value, or malformed JSON, yields null; the parse error is only printed.
        TaskInfo taskInfo = null;

        String taskInfoStr = sp.getString(LocalID, null);
        if (!TextUtils.isEmpty(taskInfoStr)) {
            try {
                taskInfo = new Gson().fromJson(taskInfoStr, TaskInfo.class);
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }
        }
        return taskInfo;
    }

    public static void updateTaskInfo(String LocalID, TaskInfo taskInfo) {
        try {
            // Any serialization or storage exception is printed and swallowed.
            String taskInfoStr = new Gson().toJson(taskInfo);
            sp.edit().putString(LocalID, taskInfoStr).apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void setNeedRefreshTaskInfo(String LocalID) {
        // Reads the stored JSON, changes it, and writes it back. needRefresh becomes true only
        // when status is below 3: status 2 gives true, and status 3 or 4 gives false. A task that
        // is not stored is left alone.
        TaskInfo taskInfo = getTaskInfo(LocalID);
        if (taskInfo != null) {
            taskInfo.needRefresh = taskInfo.status < 3;
            updateTaskInfo(LocalID, taskInfo);
        }
    }

    /**
     * 分享视频信息
     */
    public static String getShareVideo(String taskId) {
        // taskId is used directly as a key in the per-user file, the same file that holds the
        // fixed keys and the task JSON keyed by LocalID. Returns null when nothing was saved.
        String msg = sp.getString(taskId, null);
        return msg;
    }

    public static void setShareVideo(String taskId, String msgUuid) {
        sp.edit().putString(taskId, msgUuid).apply();
    }

    public static void setTagIds(String ids) {
        sp.edit().putString(KEY_TAG_IDS, ids).apply();
    }

    public static String getTagIds() {
        // Returns null when no ids were saved.
        return sp.getString(KEY_TAG_IDS, null);
    }

    public static void setRequestParamCache(Object param) {
        // A null param stores an empty string, so the getter then returns empty rather than null.
        // A null result only means nothing was ever written.
        String value = "";
        if (param != null) {
            Gson gson = new Gson();
            value = gson.toJson(param);
        }
        sp.edit().putString(KEY_REQUEST_PARAM_CACHE, value).apply();
    }

    public static String getRequestParamCahce() {
        return sp.getString(KEY_REQUEST_PARAM_CACHE, null);
    }

    private static final String K_LOCATION_HINT = "isshowlocationhint";
    public static boolean isShowLocationHint(){
        // Defaults to true.
        return sp.getBoolean(K_LOCATION_HINT,true);
    }
    public static void setIsShowLocationHint(boolean isshow){
        sp.edit().putBoolean(K_LOCATION_HINT,isshow).apply();
    }

    public static void setCloseLocationHint(boolean close){
        // Stores the inverse under the same key as setIsShowLocationHint. close true saves false,
        // so isShowLocationHint then returns false.
        sp.edit().putBoolean(K_LOCATION_HINT,!close).apply();
    }

    private static final String K_IF_COIN_HINT = "isshowifcoinhint";
    public static boolean isShowIfCoinHint(){
        // Defaults to true.
        return sp.getBoolean(K_IF_COIN_HINT,true);
    }
    public static void setIsShowIfCoinHint(boolean isshow){
        sp.edit().putBoolean(K_IF_COIN_HINT,isshow).apply();
    }

    private static final String K_LOCATION="locaiton_info";
    public static void setLocation(double longitude,double latitude){
        // Packs both numbers into one string with a pipe separator, longitude first: 116.4 and
        // 39.9 become 116.4|39.9.
        spCommon.edit().putString(K_LOCATION,longitude+"|"+latitude).apply();
    }

    public static double[] getLocation(){
        // Returns null when nothing is stored. The pipe is escaped because split takes a regular
        // expression, and parsing 116.4|39.9 gives {116.4, 39.9}. A value with no second part, or
        // with text that is not a number, throws inside the try and is printed. The method then
        // returns null, because locations is only assigned after both parses succeed.
        String info=spCommon.getString(K_LOCATION,null);
        double[] locations = null;
        if(!TextUtils.isEmpty(info)){
            try {
                double[] parsed = new double[2];
                String[] locationInfos = info.split("\\|");
                parsed[0] = Double.parseDouble(locationInfos[0]);
                parsed[1] = Double.parseDouble(locationInfos[1]);
                locations = parsed;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return locations;
    }

    private static final String K_CITY_LOCATION="locaiton_city_info";
    public static void setCityLocation(String cityName){
        spCommon.edit().putString(K_CITY_LOCATION,cityName).apply();
    }
    public static String getCityLocation(){
        // Returns an empty string when no city was stored.
        return spCommon.getString(K_CITY_LOCATION,"");
    }


    /**
     * 记录本地同步最新音乐版本号,恢复到初始状态是-1
     */
    public static void setMusicVersion(int version){
        spCommon.edit().putInt(KEY_MUSIC_VERSION,version).apply();
    }
    public static int getMusicVersion(){
        // The -1 default matches the initial state named in the setter's doc comment.
        return spCommon.getInt(KEY_MUSIC_VERSION, -1);
    }

    public static void setNetWorkHint(boolean flag){
        sp.edit().putBoolean(KEY_RECORD_NETWORK_HINT,flag).apply();
    }
    public static boolean getNetWorkHint(){
        // Defaults to false.
        return sp.getBoolean(KEY_RECORD_NETWORK_HINT,false);
    }

    public static void setBorderRecord(boolean flag){
        sp.edit().putBoolean(KEY_BORDER_RECORDING,flag).apply();
    }

    public static boolean getBorderRecord(){
        return sp.getBoolean(KEY_BORDER_RECORDING,false);
    }

    public static float getPalettePenSize() {
        // Returns 40f when no size has been chosen.
        return sp.getFloat(KEY_PALETTE_PEN_SIZE, 40f);
    }

    public static void setPalettePenSize(float size) {
        sp.edit().putFloat(KEY_PALETTE_PEN_SIZE, size).apply();
    }

    public static void saveGiftList(String json){
        // Raw JSON stored in the shared file. Decoding is up to the caller, and getGiftListJson
        // returns an empty string when nothing is stored.
        spCommon.edit().putString("gift_list",json).apply();
    }

    public static String getGiftListJson(){
        return spCommon.getString("gift_list","");
    }

    public static void saveStringForCommon(String key,String v) {
        // Any key can be written to the shared file this way, so it shares a namespace with the
        // fixed keys above. The getter returns an empty string for a missing key.
        spCommon.edit().putString(key,v).apply();
    }
    public static String getStringForCommon(String key) {
        return spCommon.getString(key,"");
    }

    public static void setUserLastFcPos(int pos){
        // Stored per user. getUserLastFcPos returns 0 when no position was saved.
        sp.edit().putInt(KEY_USER_LAST_FC_POS,pos).apply();
    }

    public static int getUserLastFcPos(){
        return sp.getInt(KEY_USER_LAST_FC_POS,0);
    }

}
