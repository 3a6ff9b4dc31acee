/*
 * Hosts a full-screen CameraFragment. The fragment is built once from the launch extras, and later
 * intents merge their extras into its arguments. The activity finishes on an OK preview result or
 * on a matching event, and it stays registered with EventBus from onCreate to onDestroy.
 */
package com.raltalix.qsapp.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.raltalix.qsapp.BaseActivity;
import com.raltalix.qsapp.Constants;
import com.raltalix.qsapp.events.CommonEvent;
import com.raltalix.qsapp.main.fragment.CameraFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RecordVideoActivity extends BaseActivity {
    private CameraFragment cameraFragment;

    public static void startRecordVideoActivity(Activity context) {
        context.startActivity(new Intent(context, RecordVideoActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Full screen
        switchFullScreen(true);
        super.onCreate(savedInstanceState);
        // After recreation the fragment manager has already restored the tagged fragment, so
        // reusing it avoids adding a second copy.
        cameraFragment = (CameraFragment) getSupportFragmentManager().findFragmentByTag("record_camerafragment");
        if (cameraFragment == null) {
            cameraFragment = CameraFragment.newInstance(getIntent().getExtras());
            // commitAllowingStateLoss lets the add go through even if state has already been
            // saved.
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, cameraFragment, "record_camerafragment").commitAllowingStateLoss();
        }
        EventBus.getDefault().register(this);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            // Full screen is reapplied every time the window regains focus.
            switchFullScreen(true);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        updateCameraArguments(intent.getExtras());
    }

    private void updateCameraArguments(Bundle args) {
        // Found by container id, so the merge reaches whichever fragment currently fills the
        // content view.
        Fragment cameraFragment = getSupportFragmentManager().findFragmentById(android.R.id.content);
        if (cameraFragment instanceof CameraFragment) {
            // putAll overwrites matching keys, so newer extras win; refreshReceiverStatus is then
            // called on the fragment.
            cameraFragment.getArguments().putAll(args);
            ((CameraFragment) cameraFragment).refreshReceiverStatus();
        }

    }

    /**
     * Being sticky, the subscription also receives the last such event posted before registration.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEvent(CommonEvent<Integer> event) {
        if (event.equals("event_send_video")) {
            finish();
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // An OK result for REQUEST_PREVIEW_VIDEO closes this screen; any other result only restores
        // full screen.
        if (requestCode == Constants.REQUEST_PREVIEW_VIDEO && resultCode == RESULT_OK) {
            finish();
        } else {
            switchFullScreen(true);
        }
    }

    @Override
    protected void onStop() {
        // The flash is closed before super.onStop on every stop.
        if (cameraFragment != null) {
            cameraFragment.closeFlash();
        }
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
