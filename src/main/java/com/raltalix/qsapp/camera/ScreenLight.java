/*
 * Reads and writes the system screen brightness and brightness mode through Settings.System, using
 * the given context's content resolver. Reads fall back to a default when the setting cannot be
 * read. Writes print the exception instead of throwing, so a failed write, for example without
 * permission to change system settings, leaves the setting unchanged without telling the caller.
 */
package com.raltalix.qsapp.camera;

import android.content.Context;
import android.provider.Settings;

public class ScreenLight {
    Context context;
    public ScreenLight(Context context){
        this.context = context;
    }

    /**
     * 检查屏幕的模式：手动或自动
     *返回值值为0 或者1
     */
    public int getScreenMode(){
        // Stays 0 when the read throws.
        int mode=0;
        try {
            mode = Settings.System.getInt(context.getContentResolver(),
                    Settings.System.SCREEN_BRIGHTNESS_MODE);
        } catch (Exception e) {
        }
        return mode;
    }
    /**
     * 获得当前屏幕亮度值 0--255
     */
    public int getScreenBrightness(){
        // Stays 255 when the read throws.
        int screenBrightness=255;
        try {
            screenBrightness = Settings.System.getInt(context.getContentResolver(),
                    Settings.System.SCREEN_BRIGHTNESS);
        } catch (Exception e) {
        }
        return screenBrightness;
    }
    /**
     * 设置当前屏幕亮度的模式
     * SCREEN_BRIGHTNESS_MODE_AUTOMATIC=1 为自动调节屏幕亮度
     * SCREEN_BRIGHTNESS_MODE_MANUAL=0 为手动调节屏幕亮度
     */
    public void setScreenMode(int paramInt) {
        try {
            Settings.System.putInt(context.getContentResolver(),
                    Settings.System.SCREEN_BRIGHTNESS_MODE, paramInt);
        } catch (Exception localException) {
            localException.printStackTrace();
        }
    }
    /**
     * 设置屏幕亮度
     */
    public void saveScreenBrightness(int paramInt) {
        try {
            Settings.System.putInt(context.getContentResolver(),
                    Settings.System.SCREEN_BRIGHTNESS, paramInt);
        } catch (Exception localException) {
            localException.printStackTrace();
        }
    }

}
