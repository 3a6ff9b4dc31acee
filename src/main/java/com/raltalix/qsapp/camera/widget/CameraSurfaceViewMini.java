package com.raltalix.qsapp.camera.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.raltalix.qsapp.camera.video.VideoRecordCallback;

/**
 * Small camera preview for recording short clips inside other screens: the full preview without
 * face game, sized by its layout.
 */
public class CameraSurfaceViewMini extends CameraSurfaceView {

    public CameraSurfaceViewMini(Context context) {
        super(context);
    }

    public CameraSurfaceViewMini(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void init(Context context, VideoRecordCallback callback) {
        init(context, callback, 0, 0, 1, false);
    }
}
