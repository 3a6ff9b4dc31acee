/*
 * Lazily creates one PackageEnv per EnvType and remembers which type is current; getInstance
 * returns the current type's env, ENV_RELEASE until setEnvType receives a non-null type. Creation
 * is synchronized so each type gets a single instance that later setters mutate.
 */
package com.sankuai.xm.login.env;

import java.util.EnumMap;

/**
 * 当前使用的环境配置
 */
public class PackageEnvFactory {

    private static final EnumMap<EnvType, PackageEnv> sEnvs = new EnumMap<>(EnvType.class);
    private static volatile EnvType sType = EnvType.ENV_RELEASE;

    public static synchronized PackageEnv getInstance() {
        return getEnv(sType);
    }

    public static synchronized PackageEnv getEnv(EnvType type) {
        PackageEnv env = sEnvs.get(type);
        if (env == null) {
            env = new PackageEnv(type);
            sEnvs.put(type, env);
        }
        return env;
    }

    public static void setEnvType(EnvType type) {
        if (type != null) sType = type;
    }
}
