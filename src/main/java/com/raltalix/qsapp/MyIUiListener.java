package com.raltalix.qsapp;

import com.raltalix.qsapp.model.friendcircle.FcInfo;
import com.raltalix.qsapp.utils.L;
import com.raltalix.qsapp.utils.ToastUtils;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

/**
 * The result of a QQ or Qzone share, told to the user like the WeChat share results.
 * from: 0 chat video, 1 friend-circle video, 2 invitation; cmd names the share target.
 */
public class MyIUiListener implements IUiListener {
    private static final String TAG = "MyIUiListener";

    private final int from;
    private final String cmd;
    private final FcInfo fcInfo;

    public MyIUiListener() {
        this(-1, null, null);
    }

    public MyIUiListener(int from, String cmd) {
        this(from, cmd, null);
    }

    public MyIUiListener(int from, String cmd, FcInfo fcInfo) {
        this.from = from;
        this.cmd = cmd;
        this.fcInfo = fcInfo;
    }

    @Override
    public void onComplete(Object response) {
        L.i(TAG, "share done, from=" + from + ", cmd=" + cmd + (fcInfo != null ? ", fc=" + fcInfo._id : ""));
        ToastUtils.showToast("分享成功");
    }

    @Override
    public void onError(UiError error) {
        L.e(TAG, "share failed, from=" + from + ", cmd=" + cmd + ", " + (error != null ? error.errorMessage : ""));
        ToastUtils.showToast("分享失败");
    }

    @Override
    public void onCancel() {
        ToastUtils.showToast("分享取消");
    }
}
