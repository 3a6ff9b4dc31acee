package com.raltalix.qsapp.push;

import android.app.NotificationManager;
import android.content.Context;

import com.raltalix.qsapp.LibApp;

/**
 * The notifications of push messages; they are cleared when the app comes to the foreground.
 */
public class PushMessageReceiver {

    public static NotificationManager getManager() {
        return (NotificationManager) LibApp.getAppContext().getSystemService(Context.NOTIFICATION_SERVICE);
    }
}
