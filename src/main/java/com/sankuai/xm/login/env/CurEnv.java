/*
 * Chooses the login address per environment and records which one is in use. getAvailableEnv
 * checks three sources in order: an address set through update in this process, the string saved
 * under DX_SDK_LOGIN_IP_<type> in preferences, then the PackageEnv default. usingEnvLogin records
 * the address a login attempt uses, and saveLoginSucceedEnv persists an address so later processes
 * find it as the second source. Both maps are guarded by the enum's monitor.
 */
package com.sankuai.xm.login.env;

import android.text.TextUtils;

import com.sankuai.xm.login.util.LoginSharedPreference;

import java.util.EnumMap;

/**
 * 各环境当前使用的登录地址: LBS返回或上次登录成功的地址优先, 否则用环境默认地址.
 */
public enum CurEnv {
    INSTANCE;

    public static class EnvInfo {
        public String ip;
        public short port;
        public EnvType envType;

        public EnvInfo(String ip, short port, EnvType envType) {
            this.ip = ip;
            this.port = port;
            this.envType = envType;
        }

        @Override
        public String toString() {
            return envType + " " + ip + ":" + port;
        }
    }

    private final EnumMap<EnvType, EnvInfo> mAvailable = new EnumMap<>(EnvType.class);
    private final EnumMap<EnvType, EnvInfo> mUsing = new EnumMap<>(EnvType.class);

    public synchronized EnvInfo getAvailableEnv(EnvType type) {
        EnvInfo info = mAvailable.get(type);
        if (info != null) return info;
        String saved = LoginSharedPreference.getInstance().getString("DX_SDK_LOGIN_IP_" + type, "");
        int sep = saved.lastIndexOf(':');
        if (!TextUtils.isEmpty(saved) && sep > 0) {
            // A port that doesn't parse as a short, e.g. "host:abc", throws NumberFormatException
            // and falls through to the environment default.
            try {
                return new EnvInfo(saved.substring(0, sep), Short.parseShort(saved.substring(sep + 1)), type);
            } catch (NumberFormatException ignored) {
            }
        }
        PackageEnv env = PackageEnvFactory.getEnv(type);
        return new EnvInfo(env.getIp(), env.getPort(), type);
    }

    public synchronized EnvInfo getCurUsingEnv(EnvType type) {
        // Null until usingEnvLogin has stored an address for this type.
        return mUsing.get(type);
    }

    /** LBS取到新地址 */
    public synchronized void update(EnvInfo info) {
        if (info != null) mAvailable.put(info.envType, info);
    }

    public synchronized void usingEnvLogin(EnvInfo info) {
        if (info != null) mUsing.put(info.envType, info);
    }

    /**
     * Touches neither map, only preferences, so while update has supplied an address in this
     * process getAvailableEnv still returns that one; the ip:port form matches what
     * getAvailableEnv parses.
     */
    public void saveLoginSucceedEnv(EnvInfo info) {
        if (info == null) return;
        LoginSharedPreference.apply(LoginSharedPreference.getInstance().edit()
                .putString("DX_SDK_LOGIN_IP_" + info.envType, info.ip + ":" + info.port));
    }
}
