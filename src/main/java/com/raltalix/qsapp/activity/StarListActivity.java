/*
 * Shows the recommended star list in a vertical RecyclerView. onCreate binds the views, creates a
 * StarListPresenter, attaches the layout manager and adapter, then starts the presenter. The
 * presenter replies through the StarListView callbacks: they either hand the list to the adapter
 * or show a toast when there is nothing to recommend.
 */
package com.raltalix.qsapp.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.raltalix.qsapp.BaseActivity;
import com.raltalix.qsapp.R;
import com.raltalix.qsapp.adapter.StarListAdapter;
import com.raltalix.qsapp.model.friendcircle.StarList;
import com.raltalix.qsapp.presenter.StarListPresenter;

import java.util.List;

public class StarListActivity extends BaseActivity<StarListPresenter> implements StarListPresenter.StarListView{

    @BindView(R.id.star_grid_recycler)
    RecyclerView recyclerview;

    private StarListAdapter mAdapter;
    private LinearLayoutManager layoutManager;
    /**
     * Starts the list screen from the given activity with no extras.
     */
    public static void jumpTo(Activity activity) {
        Intent i = new Intent(activity, StarListActivity.class);
        activity.startActivity(i);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_star_list);
        ButterKnife.bind(this);
        // The new presenter is not stored here, yet mPresenter is read a few lines below, after
        // this call.
        new StarListPresenter(this);
        // The layout manager and adapter are attached before start, so data from the presenter has
        // a list to fill.
        initLayoutManager();
        initAdapter();
        mPresenter.start();
    }

    private void initLayoutManager(){
        layoutManager = new LinearLayoutManager(this);
        recyclerview.setLayoutManager(layoutManager);
    }

    private void initAdapter(){
        mAdapter = new StarListAdapter();
        recyclerview.setAdapter(mAdapter);
    }

    @OnClick({R.id.iv_back})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void showEmptyView() {
        // Only a toast is shown; the list keeps whatever the adapter already holds.
        showToast("暂无推荐");
    }

    @Override
    public void updateStarListView(List<StarList> data) {
        // Replaces what the adapter shows with the list from the presenter.
        mAdapter.setData(data);
    }
}
