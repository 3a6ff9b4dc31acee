/*
 * Holds one IM SDK instance as an enum singleton; getSDK creates it on first use, and most calls
 * go through it. login stores the uid and token so switchEnvMode can log in again after the
 * environment changes, and logoff clears them. download turns a video key into a local file path
 * and a download URL, asking the file service over Retrofit when the key is not already an http(s)
 * URL.
 */
package com.raltalix.qsapp.chat.service;

import android.content.Context;
import android.text.TextUtils;

import com.raltalix.qsapp.LibApp;
import com.raltalix.qsapp.chat.ui.UIDownloadDescription;
import com.raltalix.qsapp.chat.ui.service.MsgManager;
import com.raltalix.qsapp.model.Data;
import com.raltalix.qsapp.model.friends.MyGroup;
import com.raltalix.qsapp.network.AbstractSafeCallback;
import com.raltalix.qsapp.network.ServiceManager;
import com.raltalix.qsapp.utils.FileUtils;
import com.sankuai.xm.im.IMConf;
import com.sankuai.xm.im.IMMgr;
import com.sankuai.xm.im.IMMsgHandler;
import com.sankuai.xm.im.IMSDK;
import com.sankuai.xm.im.core.ConnectSDK;
import com.sankuai.xm.login.LoginStatus;
import com.sankuai.xm.login.env.EnvType;

import java.io.File;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 应用与IM SDK之间的入口: 初始化SDK, 登录, 环境切换, 视频下载
 */
public enum IMSDKManager {
    INSTANCE;

    private IMSDK mSDK;
    private long mUid;
    private String mToken;

    /** 第一次使用时以应用 Context 初始化 SDK, 回调交给 MsgManager */
    public synchronized IMSDK getSDK() {
        // synchronized, so concurrent first calls still create only one SDK; MsgManager gets both
        // the SDK and the app callbacks.
        if (mSDK == null) {
            Context context = LibApp.getAppContext();
            mSDK = new IMSDK(context, (short) 1, IMConf.getEnvType(), MsgManager.INSTANCE);
            IMMsgHandler.setAppListener(MsgManager.INSTANCE);
        }
        return mSDK;
    }

    public IMMgr getIMMgr() {
        return getSDK().getIMMgr();
    }

    public void login(String uid, String token) {
        try {
            // A uid that is not a number is logged, and no login is tried.
            login(Long.parseLong(uid), token);
        } catch (NumberFormatException e) {
            com.raltalix.qsapp.chat.ui.uitil.ProtoLog.e("IMSDKManager.login, bad uid=" + uid);
        }
    }

    public void login(long uid, String token) {
        mUid = uid;
        mToken = token;
        getSDK().login(uid, token);
    }

    public boolean logoff() {
        // The stored credentials are cleared even when the SDK was never created, and false is
        // returned in that case.
        mUid = 0;
        mToken = null;
        return mSDK != null && mSDK.logoff();
    }

    /** 切换测试/线上环境; 已登录时用新环境重新登录 */
    public void switchEnvMode(EnvType env) {
        EnvType old = IMConf.getEnvType();
        IMConf.setEnvType(env);
        // Logs in again only when the environment really changed, an SDK exists and a uid is
        // stored; switching to the current environment does nothing.
        if (old != env && mSDK != null && mUid != 0) {
            getSDK().login(mUid, mToken);
        }
    }

    public long getUid() {
        // Reads the uid from the SDK, not the stored one, and gives 0 before the SDK exists.
        return mSDK == null ? 0 : mSDK.getIMMgr().getMyUid();
    }

    /** 本地时间换算为服务器时间 */
    public long getTime(long localTime) {
        return ConnectSDK.INSTANCE.adjustByServerStamp(localTime);
    }

    public boolean isConnected() {
        return LoginStatus.logicEqualsCurSts(4);
    }

    /** 保存新建的群, uids 以逗号分隔 */
    public void createGroup(MyGroup group, String uids) {
        getIMMgr().createGroup(uids, group);
    }

    /** 视频key对应的本地文件 */
    public File getDownloadFile(String key) {
        // An empty or null key gives null.
        return TextUtils.isEmpty(key) ? null : FileUtils.getDecVideoFile(key);
    }

    /**
     * 下载视频: key 为 http(s) 地址时直接下载, 否则先向文件服务换取下载地址; 文件保存到视频key对应的位置
     */
    public void download(final String key, final boolean addInQueue, final UIDownloadDescription desc) {
        if (TextUtils.isEmpty(key)) return;
        // A filePath already on desc is kept; only an empty one is filled from the key.
        if (desc != null && TextUtils.isEmpty(desc.filePath)) {
            File f = getDownloadFile(key);
            if (f != null) desc.filePath = f.getPath();
        }
        // Full URLs skip the file service.
        if (key.startsWith("http://") || key.startsWith("https://")) {
            getIMMgr().download(key, addInQueue, desc);
            return;
        }
        ServiceManager.fileService.getDownloadUrl(key).enqueue(new AbstractSafeCallback<Data<Data, Object>>() {
            @Override
            public void onSafeResponse(Call<Data<Data, Object>> call, Response<Data<Data, Object>> response) {
                Data<Data, Object> body = response.body();
                // A missing body, a reply that is not ok or an empty download_url ends here with
                // no download and no log.
                if (body != null && body.isOk() && body.data != null && !TextUtils.isEmpty(body.data.download_url)) {
                    getIMMgr().download(body.data.download_url, addInQueue, desc);
                }
            }

            @Override
            public void onSafeFailure(Call<Data<Data, Object>> call, Throwable t) {
                // A failure is only logged, and the caller is not told.
                com.raltalix.qsapp.chat.ui.uitil.ProtoLog.e("IMSDKManager.download " + key + ", " + t);
            }
        });
    }
}
