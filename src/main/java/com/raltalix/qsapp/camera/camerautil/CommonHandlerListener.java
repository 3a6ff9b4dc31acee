package com.raltalix.qsapp.camera.camerautil;

import android.os.Message;

/**
 * Receiver of the messages of a camera handler thread.
 */
public interface CommonHandlerListener {
    void handleMessage(Message msg);
}
