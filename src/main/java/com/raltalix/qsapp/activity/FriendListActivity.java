/*
 * Hosts the FcListFragV3 list inside a BaseActivity; startFriendListActivity is its launch helper
 * and passes no extras.
 */
package com.raltalix.qsapp.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;

import com.raltalix.qsapp.BaseActivity;
import com.raltalix.qsapp.fragment.FcListFragV3;

public class FriendListActivity extends BaseActivity {

    public static void startFriendListActivity(@NonNull final Activity from) {
        final Intent intent = new Intent(from, FriendListActivity.class);
        from.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment is shown only on first creation and is not created again when state is
        // restored.
        if (savedInstanceState == null) {
            showFragment(FcListFragV3.newInstance(), null);
        }
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }
}
