/*
 * Hosts a SendRedFrag built from the launching intent's extras and closes itself when a
 * CommonEvent it accepts arrives over EventBus. It registers in onCreate and unregisters in
 * onDestroy, so events reach it only during that span. While the fragment reports loading, back
 * presses are ignored. Otherwise the stack is popped, and the fragment left in the content
 * container is told it is visible again.
 */
package com.raltalix.qsapp.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.raltalix.qsapp.BaseActivity;
import com.raltalix.qsapp.BaseFragment;
import com.raltalix.qsapp.events.CommonEvent;
import com.raltalix.qsapp.fragment.SendRedFrag;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 发红包
 */
public class SendRedActivity extends BaseActivity {

    private static final String TAG = "SendRedActivity";

    SendRedFrag sendRedFrag;

    /**
     * Copies every entry of args into the intent; onCreate later passes them to
     * SendRedFrag.newInstance through getIntent().getExtras().
     */
    public static void jumpFrom(Activity activity, Bundle args) {
        Intent intent = new Intent(activity, SendRedActivity.class);
        intent.putExtras(args);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        switchImmersiveMode(false, null);
        // The fragment is created only on a fresh start. After recreation the restored fragment is
        // looked up and stored in sendRedFrag.
        if (savedInstanceState == null) {
            sendRedFrag = SendRedFrag.newInstance(getIntent().getExtras());
            showFragment(sendRedFrag, null);
        } else {
            Fragment restored = getSupportFragmentManager().findFragmentById(android.R.id.content);
            if (restored instanceof SendRedFrag) {
                sendRedFrag = (SendRedFrag) restored;
            }
        }
        // Must stay paired with the unregister in onDestroy, or EventBus keeps a reference to the
        // destroyed activity.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // sendRedFrag stays null if the restored fragment was not a SendRedFrag, and then back is
        // never blocked.
        if (sendRedFrag != null && sendRedFrag.isLoading()) {
            return;
        }
        super.onBackPressed();
        // After the pop, the fragment now in android.R.id.content is refreshed through
        // onVisible(null).
        Fragment frag = getSupportFragmentManager().findFragmentById(android.R.id.content);
        if (frag instanceof BaseFragment) {
            ((BaseFragment) frag).onVisible(null);
        }
    }

    /**
     * Delivered on the main thread, so finish() runs on the UI thread whatever thread posted the
     * event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSendRedSuccess(CommonEvent event) {
        if (event.equals("event_send_red")) {
            finish();
        }
    }
}
