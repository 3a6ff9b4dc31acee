/*
 * Hosts the login screen as a fragment over a full-screen layout. It also keeps that screen out of
 * the usual back and foreground flows of the base activity: back sends the whole task to the
 * background, and the back animation and the foreground auto-login hook are given empty bodies.
 */
package com.raltalix.qsapp.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.raltalix.qsapp.BaseActivity;
import com.raltalix.qsapp.fragment.LoginFragment;
import com.raltalix.qsapp.utils.L;

public class AccountActivity extends BaseActivity {

    private static final String TAG = "AccountActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);

        // On restore, the fragment manager brings back the earlier fragment, so a new one is added
        // only on first creation.
        if (savedInstanceState == null) {//新建时展示登录
            showFragment(new LoginFragment(), null);
        }
    }


    @Override
    protected void onStart() {
        super.onStart();
        L.i(TAG, "onStart");
    }

    /**
     * Reuses a fragment tagged login if one exists, and returns when it is already attached.
     * commitAllowingStateLoss lets the add go through even after the state has been saved.
     */
    void showLoginFragment() {

        Fragment fragment = getSupportFragmentManager().findFragmentByTag("login");
        if (fragment == null) {
            fragment = new LoginFragment();
        } else if (fragment.isAdded()) {
            return;
        }
        getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, fragment, "login")
                .commitAllowingStateLoss();
    }


    /**
     * 本类无需返回动画.
     */
    @Override
    protected void showBackAnimation() {
    }

    @Override
    public void onResume() {
        super.onResume();
    }


    @Override
    protected void notifyForgroundAndTryToAutoLogin() {
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        L.i(TAG, "onDestroy");
    }

    @Override
    public void onBackPressed() {
        L.i(TAG, "onBackPressed Called");

        //move the task to background instead of finishing the activity
        moveTaskToBack(false);
    }
}
