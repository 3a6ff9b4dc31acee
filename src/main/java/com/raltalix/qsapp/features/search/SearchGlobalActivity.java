package com.raltalix.qsapp.features.search;

import android.os.Bundle;

import com.raltalix.qsapp.BaseActivity;

/**
 * Hosts SearchGlobalFragment, the server user search. The intent's extras become the fragment's arguments.
 */
public class SearchGlobalActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            Bundle args = getIntent().getExtras();
            showFragment(SearchGlobalFragment.newInstance(args == null ? new Bundle() : args), null);
        }
    }
}
