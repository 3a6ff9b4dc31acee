/*
 * Logs a login event: code -200 under "imlgst", any other code under "imlgres".
 */
package com.sankuai.xm.login.logrep;

/**
 * IM登录结果上报; -200 表示发起登录
 */
public enum IMReport {
    INSTANCE;

    public void onLoginIM(int code) {
        LogReport.getInstance().logEvent(code == -200 ? "imlgst" : "imlgres", "code", code);
    }
}
