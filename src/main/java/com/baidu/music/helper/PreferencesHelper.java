/*
 * Wraps one private SharedPreferences file behind a process-wide singleton. Each getter reads a
 * single key with a fixed default, and each setter writes one key with apply.
 */
package com.baidu.music.helper;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The SDK's stored settings: the carrier free-data (flow) state of the phone and the download
 * directory.
 */
public class PreferencesHelper {

    /**
     * Every instance uses this file name; under a different name the stored settings would read
     * back as their defaults.
     */
    private static final String NAME = "baidu_music_sdk";

    private static PreferencesHelper sInstance;

    private final SharedPreferences mPreferences;

    private PreferencesHelper(Context context) {
        mPreferences = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static synchronized PreferencesHelper getPreferences(Context context) {
        if (sInstance == null) {
            // Only the application context is kept, so the singleton does not hold on to the
            // Activity or other context that was first passed in.
            sInstance = new PreferencesHelper(context.getApplicationContext());
        }
        return sInstance;
    }

    /**
     * The chosen download directory, or null when none was chosen.
     */
    public String getDownloadDirectory() {
        // The default here is null, unlike the empty-string defaults of the flow strings, and it
        // marks that no directory was chosen.
        return mPreferences.getString("download_directory", null);
    }

    public String getFlowPhone() {
        // Flow strings default to the empty string, so a caller sees "" both when nothing was
        // stored and when "" was stored.
        return mPreferences.getString("flow_phone", "");
    }

    public void setFlowPhone(String value) {
        // apply updates the in-memory copy at once and writes to disk in the background, so a
        // following get sees the value even before it is saved.
        mPreferences.edit().putString("flow_phone", value).apply();
    }

    public void setFlowStartTime(String value) {
        mPreferences.edit().putString("flow_start_time", value).apply();
    }

    public void setFlowServiceTime(String value) {
        mPreferences.edit().putString("flow_service_time", value).apply();
    }

    public void setFlowPhoneSign(String value) {
        mPreferences.edit().putString("flow_phone_sign", value).apply();
    }

    public String getFlowProxyUrl() {
        return mPreferences.getString("flow_proxy_url", "");
    }

    public void setFlowProxyUrl(String value) {
        mPreferences.edit().putString("flow_proxy_url", value).apply();
    }

    public String getFlowProxyPort() {
        return mPreferences.getString("flow_proxy_port", "");
    }

    public void setFlowProxyPort(String value) {
        mPreferences.edit().putString("flow_proxy_port", value).apply();
    }

    public String getFlowProxyWapUrl() {
        return mPreferences.getString("flow_proxy_wap_url", "");
    }

    public void setFlowProxyWapUrl(String value) {
        mPreferences.edit().putString("flow_proxy_wap_url", value).apply();
    }

    public String getFlowProxyWapPort() {
        return mPreferences.getString("flow_proxy_wap_port", "");
    }

    public void setFlowProxyWapPort(String value) {
        mPreferences.edit().putString("flow_proxy_wap_port", value).apply();
    }

    public int getFlowUserStatus() {
        // Returns -1 until a status has been stored.
        return mPreferences.getInt("flow_user_status", -1);
    }

    public void setFlowUserStatus(int value) {
        mPreferences.edit().putInt("flow_user_status", value).apply();
    }

    public void setFlowMemberShip(int value) {
        mPreferences.edit().putInt("flow_member_ship", value).apply();
    }

    public void setFlowCheckPhone(boolean value) {
        mPreferences.edit().putBoolean("flow_check_phone", value).apply();
    }

    public boolean getFlowService() {
        // The free-data service reads as off until it is set to true.
        return mPreferences.getBoolean("flow_service", false);
    }

    public void setFlowService(boolean value) {
        mPreferences.edit().putBoolean("flow_service", value).apply();
    }
}
