package com.raltalix.qsapp.log;

import android.content.Context;

/**
 * Sends the stored IM log events, like the file log sender, from the IM log file.
 */
public class IMLogSender extends FileLogSender {

    IMLogSender(Context context, LogStorage logStorage, LogConfiguration logConfiguration) {
        super(context, logStorage, logConfiguration);
    }
}
