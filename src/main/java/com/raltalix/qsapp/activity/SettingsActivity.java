package com.raltalix.qsapp.activity;

import android.os.Bundle;

import com.raltalix.qsapp.BaseActivity;
import com.raltalix.qsapp.fragment.SettingsFrag;

/**
 * Hosts SettingsFrag.
 */
public class SettingsActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            showFragment(new SettingsFrag(), null);
        }
    }
}
