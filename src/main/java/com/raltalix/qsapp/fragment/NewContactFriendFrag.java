/*
 * Supplies the layout_new_contact_friend layout to BaseFragment and receives its lvShow list as
 * recyclerView. Its inflate and loading hooks do nothing and getPage returns null, so the fragment
 * shows the layout without filling the list.
 */
package com.raltalix.qsapp.fragment;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;

import com.raltalix.qsapp.BaseFragment;
import com.raltalix.qsapp.R;

public class NewContactFriendFrag extends BaseFragment {
    @BindView(R.id.lvShow)
    RecyclerView recyclerView;
    public static NewContactFriendFrag newInstance() {
        return new NewContactFriendFrag();
    }
    @Override
    protected int getLayoutResId() {
        return R.layout.layout_new_contact_friend;
    }

    @Override
    protected void onInflated(View rootView, Bundle savedInstanceState) {

    }

    @Override
    protected void onPrepareLoading() {

    }

    @Override
    protected void onStartLoading() {

    }

    @Override
    public String getPage() {
        return null;
    }
}
