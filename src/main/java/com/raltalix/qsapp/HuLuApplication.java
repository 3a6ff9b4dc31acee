/*
 * Sets up the application process: on start it records the launch time, configures crash
 * reporting, file paths, network and IM environment, media managers, the Weibo SDK, a delegating
 * HTTPS hostname verifier and push registration, and pushes cache cleanup and host IP lookup onto
 * a background pool. Static accessors lazily create and then share single instances of the Qiniu
 * upload manager, the WeChat API and the Tencent client. The push setup registers an account
 * listener that, after a business-server login, waits for the IM status to change to 4 before
 * posting a delayed device-token upload. On logout it cancels that task and sends a task with the
 * clear flag set instead. Per-user work is done only when Account.getUser returns a stored user.
 */
package com.raltalix.qsapp;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.StrictMode;
import android.support.annotation.ColorInt;
import android.support.annotation.ColorRes;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
import android.text.TextUtils;

import com.raltalix.qsapp.account.Account;
import com.raltalix.qsapp.chat.service.IMSDKManager;
import com.raltalix.qsapp.db.CommonDB;
import com.raltalix.qsapp.media.HlsPlayManager;
import com.raltalix.qsapp.media.HlsUploadManager;
import com.raltalix.qsapp.model.User;
import com.raltalix.qsapp.network.ServiceManager;
import com.raltalix.qsapp.upload.LongVideoUploadMgr;
import com.raltalix.qsapp.upload.UploadFilesMgr;
import com.raltalix.qsapp.utils.ClipboardUtil;
import com.raltalix.qsapp.utils.FileUtils;
import com.raltalix.qsapp.utils.L;
import com.raltalix.qsapp.utils.SystemUtils;
import com.github.moduth.blockcanary.BlockCanary;
import com.qiniu.android.common.FixedZone;
import com.qiniu.android.common.ServiceAddress;
import com.qiniu.android.http.UrlConverter;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UploadManager;
import com.sankuai.xm.im.IMConf;
import com.sankuai.xm.login.IMTest;
import com.sankuai.xm.login.S;
import com.sankuai.xm.login.env.EnvType;
import com.sankuai.xm.login.task.LoginTaskMgr;
import com.sankuai.xm.login.task.SendYMDeviceTokenTask;
import com.sina.weibo.sdk.WbSdk;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.squareup.leakcanary.LeakCanary;
import com.squareup.leakcanary.RefWatcher;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;

import java.io.File;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

import org.xutils.x;

/**
 * 应用环境对象，统一管理应用的生命周期
 *
 */

public class HuLuApplication extends LibApp {


    /**
     * isMainProcess treats either of these two names as the main process.
     */
    public static final String MAIN_PROCESS_NAME_IF = "com.raltalix.qsapp";
    public static final String MAIN_PROCESS_NAME_ME = "com.raltalix.qsapp.ifme";

    private static final String APP_KEY_CHAT = "YOUR_WEIBO_APP_KEY_CHAT";
    private static final String REDIRECT_URL = "http://www.sina.com";
    /**
     * Comma-separated permission list passed with the app key and redirect address to AuthInfo in
     * initWeiboSdk.
     */
    private static final String SCOPE =
            "email,direct_messages_read,direct_messages_write,"
                    + "friendships_groups_read,friendships_groups_write,statuses_to_me_read,"
                    + "follow_app_official_microblog," + "invitation_write";
    private static final String WX_APPID_CHAT = "YOUR_WX_APPID_CHAT";
    private static final String WX_APPID_ME = "YOUR_WX_APPID_ME";


    /**
     * Null until getWxApi first needs it; initWxApi creates and registers it.
     */
    private static IWXAPI api;

    private static final String APP_KEY_ME = "YOUR_WEIBO_APP_KEY_ME";
    private static final String QQ_APPID_ME = "YOUR_QQ_APPID_ME";
    private static final String QQ_APPID_CHAT = "YOUR_QQ_APPID_CHAT";
    private static final String MI_APP_ID = "YOUR_MI_APP_ID";
    private static final String MI_APP_KEY = "YOUR_MI_APP_KEY";


    /**
     * Double-checked locking: the outer null check keeps later calls lock-free, and the second
     * check inside the lock stops two threads that both saw null from building two managers; the
     * field is volatile so no thread sees a partly built instance.
     */
    public static UploadManager getUploadManager() {
        if (uploadManager == null) {
            synchronized (UploadManager.class) {
                if (uploadManager == null) {
                    uploadManager = new UploadManager(buildUploadConfig().build());
                }
            }
        }
        return uploadManager;
    }

    /**
     * Capped at 1 by the IM status listener, and reset to 0 in onLogout only when both a
     * registration id and a stored user are present.
     */
    private int excCount = 0;//im登录成功后启动发送友盟deviceToken任务的次数
    /**
     * Holds the task from the latest login so onLogout can cancel it if it is still queued.
     */
    private SendYMDeviceTokenTask sendYMDeviceTokenTask = null;

    /**
     * Returns 0 until initAppComponents has run.
     */
    public static long getStartTime() {
        return startTime;
    }

    private static long startTime; //启动开始时间，单位ms


    private static Tencent mTencent;

    private static volatile UploadManager uploadManager;

    /**
     * Stays null unless initLeakCanary ran with a true flag outside the analyzer process.
     */
    private RefWatcher refWatcher;


    @Override
    protected boolean isMainProcess(String processName) {
        return TextUtils.equals(processName, MAIN_PROCESS_NAME_ME) || TextUtils.equals(processName, MAIN_PROCESS_NAME_IF);
    }

    @Override
    protected void onInitApp() {
        initAppComponents();
    }

    private void initAppComponents() {
        // Recorded before any other step, so getStartTime covers the whole setup below.
        startTime = System.currentTimeMillis();
        mInstance = this;

        initCrashReport();
        // Path setup comes before initHlsManagers and the background cache checks, which take
        // their directories from FileUtils.
        FileUtils.initFilePath(this);

        // One develop-mode decision, derived from isDebugBuild, is handed to both the network
        // layer and switchDevelopMode so they agree on the environment.
        boolean isDebug = HuluConfig.isDevelopMode(isDebugBuild());
        ServiceManager.initNetWork(isDebug, getApplicationContext());
        ServiceManager.setLogOutput(isDebugBuild());
        switchDevelopMode(isDebug);

        setDebugFlag(false);

        initHlsManagers();
        x.Ext.init(HuLuApplication.this);
        x.Ext.setDebug(false); // 是否输出debug日志
        // Read once: per-user preferences here and the two upload managers at the end start only
        // when a user is already stored.
        User user = Account.getUser();
        if (user != null) {
            HuluConfig.initUserRelatedSharePreference(getAppContext(), user.uid);
        }
        // 微博
        initWeiboSdk();
        installHostnameVerifier();

        initPushAgent();
        // Cache, log and app-data checks and the host IP lookup run on the shared pool instead of
        // the thread running this setup.
        poolExecute(new Runnable() {
            @Override
            public void run() {
                FileUtils.checkToDeleteCache();
                FileUtils.checkToDeleteLog();

                FileUtils.checkCacheData();
                FileUtils.checkAppCacheData();

                SystemUtils.getHostIPs();
            }
        });
        initMeiYanSwitch();
        ClipboardUtil.init(HuLuApplication.this.getAppContext());
        IMTest.setIsOpen(isOpenLog());

        if (user != null) {
            UploadFilesMgr.INSTANCE.init();
            LongVideoUploadMgr.INSTANCE.init();
        }
    }

    /**
     * Runs before the other components; both false arguments mark the device as non-development
     * and turn off the SDK's debug output.
     */
    private void initCrashReport() {
        //bugly 开发设备设置
        CrashReport.setIsDevelopmentDevice(getApplicationContext(), false);
        CrashReport.initCrashReport(getApplicationContext(),
                "YOUR_BUGLY_APP_ID", false);
    }

    private static void initWxApi() {
        // Registration follows creation at once, so getWxApi always hands out a registered
        // instance.
        api = WXAPIFactory.createWXAPI(getAppContext(), WX_APPID_ME, true);
        api.registerApp(WX_APPID_ME);
    }

    /**
     * Created on the first call and returned unchanged afterwards; getWxApi follows the same
     * pattern.
     */
    public static Tencent getTencent() {
        if (mTencent == null) {
            initTencent();
        }
        return mTencent;
    }

    private static void initTencent() {
        mTencent = Tencent.createInstance(QQ_APPID_ME, getAppContext());
    }

    public static IWXAPI getWxApi() {
        if (api == null) {
            initWxApi();
        }
        return api;
    }

    private void initHlsManagers() {
        // The upload and play managers are given the same directory from
        // FileUtils.getLVStoragePath.
        File dir = new File(FileUtils.getLVStoragePath());
        HlsUploadManager.getInstance().initConfig(2, dir, 314572800);
        HlsPlayManager.getInstance().initConfig(dir);
    }

    private void initMeiYanSwitch() {
        // Runs only while the auto flag is false. On API 23 (M) and above both flags become true,
        // so later starts skip the block and keep whatever switch value is stored. Below M both
        // are written false, the auto flag stays false, and so the block runs on every start and
        // keeps forcing the switch off.
        if (!HuluConfig.getAutoMeiYan()) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                HuluConfig.setAutoMeiYan(false);
                HuluConfig.setMeiYanSwitch(false);
            } else {
                HuluConfig.setMeiYanSwitch(true);
                HuluConfig.setAutoMeiYan(true);
            }
        }
    }

    private void initWeiboSdk() {
        String appKey = APP_KEY_ME;

        AuthInfo authInfo = new AuthInfo(this, appKey, REDIRECT_URL, SCOPE);
        WbSdk.install(this, authInfo);
    }

    @Override
    public void initLeakCanary(boolean isDebugVersion) {
        // Skips LeakCanary's analyzer process so the watcher is installed only in the app's own
        // processes; refWatcher keeps what install returns.
        if (isDebugVersion) {
            if (LeakCanary.isInAnalyzerProcess(this)) {
                return;
            }
            refWatcher = LeakCanary.install(this);
        }
    }

    @Override
    public void initBlockCanary(boolean isDebugVersion) {
        // Block monitoring starts only for a true flag, with AppBlockCanaryContext supplying its
        // settings.
        if (isDebugVersion) {
            L.i("LibApp", "initBlockCanary");
            BlockCanary.install(this, new AppBlockCanaryContext()).start();
        }
    }

    @Override
    public boolean isDebugBuild() {
        // Compares two different fixed literals, so it returns false; initAppComponents therefore
        // passes false to HuluConfig.isDevelopMode and ServiceManager.setLogOutput.
        return TextUtils.equals("release", "debug");
    }

    @Override
    public boolean isOpenLog() {
        // Returns false; initAppComponents forwards it to IMTest and intLogger forwards it to L.
        return false;
    }

    @Override
    public boolean isIfme() {
        return true;
    }

    @Override
    public int getAppId() {
        return 2;
    }

    @Override
    public void intLogger() {
        L.setOpenLog(isOpenLog());
    }

    @Override
    public String getScheme() {
        return "ifme";
    }

    /**
     * 切换测试/线上环境
     */
    @Override
    public void switchDevelopMode(boolean isDevelopMode) {
        L.e("LibApp", "switchDevelopMode");
        // One flag is applied to HuluConfig, the network layer, IMConf and the IM SDK manager so
        // they share one environment: true selects ENV_DEVELOP, false ENV_RELEASE. The common
        // database is released only after all of them are switched.
        HuluConfig.setDevelopMode(isDevelopMode);
        ServiceManager.switchDevelopMode(isDevelopMode);
        EnvType env = isDevelopMode ? EnvType.ENV_DEVELOP : EnvType.ENV_RELEASE;
        IMConf.setEnvType(env);
        IMSDKManager.INSTANCE.switchEnvMode(env);
        CommonDB.instance.relase();
    }

    private void setDebugFlag(boolean isDebug) {
    }

    public static RefWatcher getRefWatcher(Context context) {
        // The cast assumes the application object is a HuLuApplication; the result is null when
        // LeakCanary was not installed.
        HuLuApplication application = (HuLuApplication) context.getApplicationContext();
        return application.refWatcher;
    }

    /**
     * 七牛上传配置
     *
     * @return 返回 builder
     */
    private static Configuration.Builder buildUploadConfig() {
        // Fallback host list for the primary upload address; with the backup address it forms the
        // FixedZone of the manager built from this config.
        final String[] hosts = new String[]{
                "180.97.72.163",
                "180.97.72.164",
                "183.131.7.18",
                "115.231.97.59",
                "111.1.36.153",

        };
        ServiceAddress serviceAddress = new ServiceAddress("http://upload.qiniu.com", hosts);
        ServiceAddress backUpServiceAddress = new ServiceAddress("http://wsupload.example", null);
        FixedZone fixedZone = new FixedZone(serviceAddress, backUpServiceAddress);
        // Files larger than 524288 bytes (512 KiB) are sent in chunks of 262144 bytes (256 KiB); a
        // 1 MiB file, for example, goes up as four chunks.
        return new Configuration.Builder()
                .chunkSize(262144)
                .putThreshhold(524288) // 大于此值自动进行分片
                .connectTimeout(10) // 链接超时
                .responseTimeout(60) // 服务器响应超时
                .zone(fixedZone)
                // Setting qiniu.upload.url sends the requests made for the primary address elsewhere.
                // The SDK's own converter does it, as mkfile drops a port given in the zone's address.
                .urlConverter(new UrlConverter() {
                    @Override
                    public String convert(String url) {
                        // With the property unset the default equals the searched text, so the URL
                        // comes back unchanged; URLs without that base are also returned as they
                        // are.
                        return url.replace("http://upload.qiniu.com", System.getProperty("qiniu.upload.url", "http://upload.qiniu.com"));
                    }
                });
    }

    //初始化友盟推送
    private void initPushAgent() {
        //init push sdk
        PushAgent mPushAgent = PushAgent.getInstance(this);
        mPushAgent.setDebugMode(false);


        // Registration runs on the pool and both callbacks only log; the token used later is read
        // again through getRegistrationId.
        poolExecute(new Runnable() {
            @Override
            public void run() {
                mPushAgent.register(new IUmengRegisterCallback() {

                    @Override
                    public void onSuccess(String deviceToken) {
                        //注册成功会返回device token
                        L.d("register deviceToken=" + deviceToken);
                    }

                    @Override
                    public void onFailure(String s, String s1) {
                        L.d("register onFailure=" + s + ",s1=" + s1);
                    }
                });
            }
        });
        //注册监听登录登出，上传友盟deviceToken
        Account.addAccountListener(new Account.AccountListener() {
            @Override
            public void onLoginBusinessServerSuccess(final User user, boolean isUserForceSwitch) {
                // The registration id may still be empty if push registration has not finished;
                // then this login arranges no upload.
                final String deviceToken = PushAgent.getInstance(getAppContext()).getRegistrationId();
                L.i("LibApp", "AccountListener login success uploadYMDeviceToken deviceToken=" + deviceToken);
                if (!TextUtils.isEmpty(deviceToken) && user != null) {
                    // Built now with the login's uid and token but sent only after the IM status
                    // change below; the clear flag is false here, while onLogout sends a task with
                    // it set to true.
                    sendYMDeviceTokenTask = new SendYMDeviceTokenTask(user.uid, 1, "", user.token, deviceToken);
                    sendYMDeviceTokenTask.setIsClearDeviceToken(false);
                    sendYMDeviceTokenTask.setYMDeviceTokenSendListener(new SendYMDeviceTokenTask.YMDeviceTokenSendListener() {
                        @Override
                        public void success() {
                            L.d("移除im的登录监听");
                            // Once the upload succeeds the status listener is removed, so later
                            // status changes no longer reach it.
                            S.removeLogicStatusChangeListener("uploadYMDeviceToken");
                        }
                    });
                    S.addLogicStatusChangeListener("uploadYMDeviceToken", new S.LogicStatusChangeListener() {
                        @Override
                        public void onStatusChanged(int oldStatus, int newStatus) {
                            // Acts only on a change to status 4. The first one posts the task with
                            // a 5000 ms delay and raises excCount from 0 to 1; each later one only
                            // logs, until onLogout resets the count.
                            if (4 == newStatus) {
                                if (excCount < 1) {
                                    excCount++;
                                    L.i("LibApp", "im登录成功，5秒后开启发送友盟的deviceToken" + deviceToken);
                                    LoginTaskMgr.INSTANCE.post(sendYMDeviceTokenTask, 5 * 1000);
                                } else {
                                    L.i("LibApp", "im登录成功，不会再执行任何操作 excCont" + excCount);
                                }
                            }
                        }
                    });
                }
            }

            @Override
            public void onLogout() {
                //注销用户
                if (sendYMDeviceTokenTask != null) {
                    // Cancels a login task that may still be waiting out its 5 s delay.
                    L.d("取消之前可能未执行完的（发送deviceToken）任务");
                    LoginTaskMgr.INSTANCE.cancel(sendYMDeviceTokenTask);
                }
                String deviceToken2 = PushAgent.getInstance(getAppContext()).getRegistrationId();
                L.i("LibApp", "AccountListener onLogout uploadYMDeviceToken deviceToken=" + deviceToken2);
                // Without a registration id nothing is sent and excCount is left unchanged.
                if (TextUtils.isEmpty(deviceToken2)) {
                    return;
                }
                // The user is read again from Account; with no stored user the clearing upload is
                // skipped.
                final User user = Account.getUser();
                if (user != null) {
                    excCount = 0;
                    // A local task, separate from the field, sent at once on the pool instead of
                    // being posted through LoginTaskMgr.
                    SendYMDeviceTokenTask sendYMDeviceTokenTask = new SendYMDeviceTokenTask(user.uid, 1, "", user.token, deviceToken2);
                    sendYMDeviceTokenTask.setIsClearDeviceToken(true);
                    LibApp.poolExecute(sendYMDeviceTokenTask);

                }
            }
        });
    }

    public boolean getwhetherHint() {
        return this.whetherHint;
    }

    public void setwhetherHint(boolean b) {
        this.whetherHint = b;
    }

    /**
     * Defaults to true and changes only through setwhetherHint.
     */
    private boolean whetherHint = true;


    /**
     * 开启 StrictMode 线程策略检测
     */
    private void enableStrictMode() {
        // StrictMode is most commonly used to catch accidental disk or
        // network access on the application's main thread, where UI
        // operations are received and animations take place.

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.GINGERBREAD) {
            StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder()
                    .detectAll()
                    .penaltyLog()
                    .build());
        }
    }

    public static String getAppMetaData(Context context, String key) {
        // Returns null for a null context, an empty key, an unknown package name (after printing
        // the stack trace), a manifest without metadata, a missing key or a value that is not a
        // string.
        if (context == null || TextUtils.isEmpty(key)) {
            return null;
        }
        String resultData = null;
        try {
            PackageManager packageManager = context.getPackageManager();
            if (packageManager != null) {
                ApplicationInfo applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                if (applicationInfo != null) {
                    if (applicationInfo.metaData != null) {
                        resultData = applicationInfo.metaData.getString(key);
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return resultData;
    }

    /**
     * 设置默认的主机名校验，委托给系统原有的校验器
     */
    private static void installHostnameVerifier() {
        // The default verifier is captured once at install time and every check is delegated to
        // it, so HttpsURLConnection hostname checks give the same results as before installation.
        final HostnameVerifier defaultVerifier = HttpsURLConnection.getDefaultHostnameVerifier();
        HttpsURLConnection.setDefaultHostnameVerifier(new HostnameVerifier() {
            @Override
            public boolean verify(String s, SSLSession sslSession) {
                return defaultVerifier.verify(s, sslSession);
            }
        });
    }


    @NonNull
    public static String getStr(@StringRes int resId) {
        // Both overloads read from the application context; the second formats the string with
        // formatArgs.
        return getAppContext().getString(resId);
    }

    @NonNull
    public static String getStr(@StringRes int resId, Object... formatArgs) {
        return getAppContext().getString(resId, formatArgs);
    }

    @ColorInt
    public static int getHuluColor(@ColorRes int id) {
        // Resolves through the application's resources and returns the packed color value, not the
        // resource id.
        return getAppContext().getResources().getColor(id);
    }
}
