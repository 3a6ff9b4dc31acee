/*
 * Holds a private helper that submits a runnable with an empty body to the application's thread
 * pool.
 */
package com.raltalix.qsapp.features.videoeffect.transform;

import android.content.Context;

import com.raltalix.qsapp.HuLuApplication;

public class TransformHelper {

    private void runPoolTask(Context context) {
        HuLuApplication.poolExecute(new Runnable() {
            @Override
            public void run() {
            }
        });
    }

}
