package com.raltalix.qsapp.features.search;

import android.os.Bundle;

import com.raltalix.qsapp.BaseActivity;

/**
 * Hosts SearchFragment, the search page of local chats, friends and contacts (HuluNavigator.navToSearch). The intent's extras become the fragment's arguments.
 */
public class SearchActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            Bundle args = getIntent().getExtras();
            showFragment(SearchFragment.newInstance(args == null ? new Bundle() : args), null);
        }
    }
}
