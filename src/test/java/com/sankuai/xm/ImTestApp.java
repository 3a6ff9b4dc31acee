package com.sankuai.xm;

import com.raltalix.qsapp.LibApp;

/** The app's LibApp state for the IM tests (HuLuApplication doesn't compile yet). */
public class ImTestApp extends LibApp {
    @Override protected boolean isMainProcess(String processName) { return true; }
    @Override protected void onInitApp() { }
    @Override public void intLogger() { }
    @Override public void initLeakCanary(boolean isDebugVersion) { }
    @Override public void initBlockCanary(boolean isDebugVersion) { }
    @Override public boolean isDebugBuild() { return true; }
    @Override public boolean isOpenLog() { return false; }
    @Override public boolean isIfme() { return false; }
    @Override public int getAppId() { return 1; }
    @Override public String getScheme() { return "qsapp"; }
    @Override public void switchDevelopMode(boolean isDevelopMode) { }
}
