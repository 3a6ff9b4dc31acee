package com.sankuai.xm.login;

/**
 * 最近一次登录失败/断开的原因:
 * 200 重试登录, 201 重新获取IP, 202 重新交换秘钥, 300 登录被拒, 301 uid为0,
 * 302 交换秘钥失败, 303 被踢, 304 登出. status 与 error 是同一个值.
 */
public class SError {

    private static volatile int sError = 0;

    public static int getStatus() {
        return sError;
    }

    public static void setStatus(int status) {
        sError = status;
    }

    public static int getError() {
        return sError;
    }

    public static void setError(int error) {
        sError = error;
    }
}
