// Stand-in for com.sina.weibo.sdk.share.WbShareCallback (Weibo SDK, a closed share service):
// the outcome of a Weibo share.
package com.sina.weibo.sdk.share;

public interface WbShareCallback {
    void onWbShareSuccess();

    void onWbShareCancel();

    void onWbShareFail();
}
