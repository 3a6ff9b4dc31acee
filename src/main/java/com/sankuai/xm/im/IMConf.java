/*
 * Holds the current environment and the IM HTTP service address in volatile static fields, so a
 * change made on one thread is seen by the others. The address starts at a local default. It is
 * written into LoginConst under "im_http_url" when the class loads and again on every setHttpUrl.
 */
package com.sankuai.xm.im;

import com.sankuai.xm.login.LoginConst;
import com.sankuai.xm.login.env.EnvType;
import com.sankuai.xm.login.env.PackageEnvFactory;

/**
 * IM配置: 当前环境, 以及IM HTTP服务(离线/历史消息, 会话列表, 群操作)的地址.
 * HTTP服务地址是设置项, 默认指向本机.
 */
public class IMConf {

    private static volatile EnvType sEnvType = EnvType.ENV_RELEASE;
    private static volatile String sHttpUrl = "http://127.0.0.1:9101";

    static {
        LoginConst.putStringValue("im_http_url", sHttpUrl);
    }

    public static void setEnvType(EnvType envType) {
        // A null environment is ignored and the previous one stays. Otherwise PackageEnvFactory is
        // switched to the same value.
        if (envType == null) return;
        sEnvType = envType;
        PackageEnvFactory.setEnvType(envType);
    }

    public static EnvType getEnvType() {
        return sEnvType;
    }

    public static void setHttpUrl(String url) {
        sHttpUrl = url;
        LoginConst.putStringValue("im_http_url", url);
    }

    public static String getHttpUrl() {
        return sHttpUrl;
    }
}
