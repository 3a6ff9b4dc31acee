/*
 * Two IM service environments; each has its own PackageEnv and its own saved login address key.
 */
package com.sankuai.xm.login.env;

/**
 * IM服务环境
 */
public enum EnvType {
    ENV_DEVELOP,
    ENV_RELEASE
}
