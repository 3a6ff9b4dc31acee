/*
 * Base Application that, on creation, records itself as the global instance and makes a
 * main-thread Handler. In the main process only, it then runs the subclass's init hooks in this
 * order: logger, LeakCanary, BlockCanary, then onInitApp. Static helpers expose the instance as a
 * context and pass work to the main thread, to a cached pool or to the ordered effect queue.
 */
package com.raltalix.qsapp;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Base of the application object: holds the instance, the UI handler and the worker pool, and runs
 * the app's init hooks in the main process only.
 */
public abstract class LibApp extends Application {

    protected static LibApp mInstance;

    private static Handler uiHandler;

    /**
     * Cached pool: idle threads are reused and new ones are made as needed, so tasks given to
     * poolExecute may run at once and side by side.
     */
    private static final ExecutorService pool = Executors.newCachedThreadPool();

    /** Effect downloads and unpacking run one at a time, in order. */
    private static final ExecutorService effectPool = Executors.newSingleThreadExecutor();

    @Override
    public void onCreate() {
        super.onCreate();
        // These are set before the process check, so getInstance, getAppContext and the UI helpers
        // work in every process, while the init hooks run only in the main one.
        mInstance = this;
        uiHandler = new Handler(Looper.getMainLooper());
        if (!isMainProcess(getCurProcessName())) {
            return;
        }
        intLogger();
        initLeakCanary(isDebugBuild());
        initBlockCanary(isDebugBuild());
        onInitApp();
    }

    private String getCurProcessName() {
        ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        // Looks for this pid in the list of running processes. If the service or the list is
        // missing, or holds no match, the process name declared for the application is used
        // instead.
        List<ActivityManager.RunningAppProcessInfo> processes = am == null ? null : am.getRunningAppProcesses();
        if (processes != null) {
            int pid = Process.myPid();
            for (ActivityManager.RunningAppProcessInfo info : processes) {
                if (info.pid == pid) {
                    return info.processName;
                }
            }
        }
        return getApplicationInfo().processName;
    }

    public static LibApp getInstance() {
        return mInstance;
    }

    public static Context getAppContext() {
        return mInstance;
    }

    public static Handler getUIHandler() {
        return uiHandler;
    }

    public static void runOnUiThread(Runnable runnable) {
        // On the main thread the runnable runs at once, inline; from any other thread it is queued
        // on the main looper.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            uiHandler.post(runnable);
        }
    }

    public static void runOnUiThread(Runnable runnable, long delayMillis) {
        // Always posted, even when called from the main thread, so it never runs inline.
        uiHandler.postDelayed(runnable, delayMillis);
    }

    public static void poolExecute(Runnable runnable) {
        pool.execute(runnable);
    }

    public static void effectExecute(Runnable runnable) {
        effectPool.execute(runnable);
    }

    protected abstract boolean isMainProcess(String processName);

    protected abstract void onInitApp();

    public abstract void intLogger();

    public abstract void initLeakCanary(boolean isDebugVersion);

    public abstract void initBlockCanary(boolean isDebugVersion);

    public abstract boolean isDebugBuild();

    public abstract boolean isOpenLog();

    public abstract boolean isIfme();

    public abstract int getAppId();

    public abstract String getScheme();

    public abstract void switchDevelopMode(boolean isDevelopMode);
}
