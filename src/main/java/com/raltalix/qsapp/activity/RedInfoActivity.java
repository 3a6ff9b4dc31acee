/*
 * Shows a RedInfoFrag built from the launch extras; on recreation the fragment manager restores it
 * instead, so it is added only on first creation.
 */
package com.raltalix.qsapp.activity;

import android.os.Bundle;

import com.raltalix.qsapp.BaseActivity;
import com.raltalix.qsapp.fragment.RedInfoFrag;

public class RedInfoActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            showFragment(RedInfoFrag.newInstance(getIntent().getExtras()), null);
        }
    }
}
