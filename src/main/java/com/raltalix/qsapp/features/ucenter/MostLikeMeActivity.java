/*
 * Hosts one MostLikeMeFrag in the window's content view, and adds it only on a fresh start so that
 * a restored instance keeps the fragment the framework recreates.
 */
package com.raltalix.qsapp.features.ucenter;

import android.os.Bundle;

import com.raltalix.qsapp.BaseActivity;

@Deprecated
public class MostLikeMeActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            MostLikeMeFrag frag = MostLikeMeFrag.newInstance();
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, frag, "mostlike").commit();
        }
    }
}
