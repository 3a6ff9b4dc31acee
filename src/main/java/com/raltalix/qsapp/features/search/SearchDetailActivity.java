package com.raltalix.qsapp.features.search;

import android.os.Bundle;

import com.raltalix.qsapp.BaseActivity;

/**
 * Hosts SearchDetailFrag, the full list of one search category. The intent's extras become the fragment's arguments.
 */
public class SearchDetailActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            Bundle args = getIntent().getExtras();
            showFragment(SearchDetailFrag.newInstance(args == null ? new Bundle() : args), null);
        }
    }
}
