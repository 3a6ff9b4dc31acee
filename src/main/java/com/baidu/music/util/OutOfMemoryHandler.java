/*
 * Holds a context in a static field and uses it to broadcast an out-of-memory notice.
 */
package com.baidu.music.util;

import android.content.Context;
import android.content.Intent;

import com.baidu.music.manager.ImageManager;

/**
 * Reports an OutOfMemoryError to the image cache by broadcasting ImageManager.ACTION_OOM_OCCURRED.
 */
public class OutOfMemoryHandler {

    private static Context sContext;

    public static void setContext(Context context) {
        sContext = context;
    }

    public static void handle() {
        // Nothing is sent until setContext has been called.
        if (sContext != null) {
            sContext.sendBroadcast(new Intent(ImageManager.ACTION_OOM_OCCURRED));
        }
    }
}
