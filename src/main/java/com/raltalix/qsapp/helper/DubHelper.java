package com.raltalix.qsapp.helper;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;

import com.cokus.wavelibrary.view.WaveSurfaceView;
import com.raltalix.qsapp.LibApp;
import com.raltalix.qsapp.features.videoeffect.dub.DubEncoder;

import java.io.File;

/**
 * Connects a DubEncoder to a waveform view and handles the microphone permission needed to record.
 */
public class DubHelper {
    public static final String TAG = "DubHelper";
    /**
     * Request code the hosting activity matches when the permission result comes back.
     */
    public static final int REQUEST_RECORD_AUDIO = 20343;
    private WaveSurfaceView mRealtimeWaveSufaceView;
    private DubEncoder mDubEncoder;
    private String mTrackOneSaved;

    public DubHelper(WaveSurfaceView realtimeWaveSufaceView) {
        mRealtimeWaveSufaceView = realtimeWaveSufaceView;
        mDubEncoder = new DubEncoder(mRealtimeWaveSufaceView);
    }

    /**
     * Each call picks a new timestamped file, "<millis>dub.aac", in the external cache directory
     * and points the encoder at it. getExternalCacheDir() returns null when shared storage is
     * unavailable; the internal cache directory is used then.
     */
    public void resetPath() {
        File cacheDir = LibApp.getInstance().getExternalCacheDir();
        if (cacheDir == null) {
            cacheDir = LibApp.getInstance().getCacheDir();
        }
        mTrackOneSaved = cacheDir.getAbsolutePath() + File.separator + System.currentTimeMillis() + "dub.aac";
        if(mDubEncoder != null){
            mDubEncoder.init(mTrackOneSaved);
        }
    }

    public void setVideoInterval(long interval) {
        if(mDubEncoder != null){
            mDubEncoder.setDistansePaint(interval);
        }
    }

    /**
     * Null until resetPath has run.
     */
    public String getPath() {
        return  mTrackOneSaved;
    }

    /**
     * Recording starts only when the view's context is an Activity; otherwise nothing happens.
     */
    public void onStart() {
        if(mRealtimeWaveSufaceView.getContext() instanceof Activity){
            startAudioRecordingSafe((Activity)mRealtimeWaveSufaceView.getContext());
        }
    }

    public void onStop() {
        mDubEncoder.stop();
    }

    /**
     * Begins audio recording and updating the visualizer. The RECORD_AUDIO permission
     * will be requested from the user if needed.
     */
    public void startAudioRecordingSafe(Activity activity) {
        // Without the permission, recording does not start here. After a grant, the caller must
        // call this again.
        final int result = ContextCompat.checkSelfPermission(activity, Manifest.permission.RECORD_AUDIO);
        if (result == PackageManager.PERMISSION_GRANTED) {
            mDubEncoder.start();
        } else {
            requestMicrophonePermission(activity);
        }
    }

    /**
     * Requests the {@link Manifest.permission#RECORD_AUDIO} permission.
     * If an additional rationale should be displayed, the user has to launch the request from
     * a SnackBar that includes an additional message describing why the permission is needed.
     */
    public void requestMicrophonePermission(final Activity activity) {
        // Should we show an explanation?
        if (ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.RECORD_AUDIO)) {
            // Show an explanation to the user asynchronously -- don't block this thread waiting for the user's
            // response! After the user sees the explanation, try again to request the permission.
            Snackbar.make(mRealtimeWaveSufaceView, "Microphone access is required in order to record audio",
                    Snackbar.LENGTH_INDEFINITE)
                    .setAction("OK", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            ActivityCompat.requestPermissions(activity,
                                    new String[]{Manifest.permission.RECORD_AUDIO},
                                    REQUEST_RECORD_AUDIO);
                        }
                    }).show();
        } else {
            // No explanation needed, we can request the permission.
            ActivityCompat.requestPermissions(activity,
                    new String[]{Manifest.permission.RECORD_AUDIO},
                    REQUEST_RECORD_AUDIO);
        }
    }
}
