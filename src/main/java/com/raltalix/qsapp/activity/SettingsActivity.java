/*
 * Activity that shows SettingsFrag on first creation and, after each back press, tells the
 * fragment then in the content container that it is visible again.
 */
package com.raltalix.qsapp.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.raltalix.qsapp.BaseActivity;
import com.raltalix.qsapp.BaseFragment;
import com.raltalix.qsapp.fragment.SettingsFrag;

/**
 * Hosts SettingsFrag.
 */
public class SettingsActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A saved state means the activity is being recreated and its fragments come back with it,
        // so the fragment is only added on a fresh start.
        if (savedInstanceState == null) {
            showFragment(new SettingsFrag(), null);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // After the pop, the fragment now in android.R.id.content is told it is visible again.
        Fragment frag = getSupportFragmentManager().findFragmentById(android.R.id.content);
        // Only BaseFragment subclasses get the call; an empty container or any other kind of
        // fragment is skipped.
        if (frag instanceof BaseFragment) {
            ((BaseFragment) frag).onVisible(null);
        }
    }
}
