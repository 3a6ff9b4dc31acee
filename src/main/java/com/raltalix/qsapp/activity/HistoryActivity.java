/*
 * Rows reach this screen from HistoryPresenter through querry, which appends, or onUpdateInfo,
 * which replaces. mDatas is the one list the activity edits, and after every change the adapter
 * gets a fresh copy of it. Row deletes and reactions go back to the presenter, together with the
 * row's fuid and sessionId.
 */
package com.raltalix.qsapp.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.raltalix.qsapp.BaseActivity;
import com.raltalix.qsapp.R;
import com.raltalix.qsapp.adapter.HistoryTopAdapter;
import com.raltalix.qsapp.model.random.UserList;
import com.raltalix.qsapp.presenter.HistoryPresenter;

import java.util.ArrayList;
import java.util.List;

/**
 * The record of people met in random chat: each row can be deleted, reported or given one
 * reaction, which HistoryPresenter sends to the server.
 */
public class HistoryActivity extends BaseActivity<HistoryPresenter> implements HistoryPresenter.HistoryView,
        HistoryTopAdapter.OnItemClickListener, View.OnClickListener {

    private HistoryTopAdapter mAdapter;
    /**
     * Owned by the activity; the adapter is never given this list itself.
     */
    private final List<UserList> mDatas = new ArrayList<>();
    private View mEmptyView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history);
        findViewById(R.id.rl_back).setOnClickListener(this);
        mEmptyView = findViewById(R.id.tv_empty);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.rv_history);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new HistoryTopAdapter(this);
        mAdapter.setListener(this);
        recyclerView.setAdapter(mAdapter);

        // The start() call below relies on this constructor having set mPresenter.
        new HistoryPresenter(this);
        mPresenter.start();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.rl_back) {
            finish();
        }
    }

    @Override
    public void querry(List<UserList> data) {
        // Appends rather than replaces, so repeated loads make the list grow.
        mDatas.addAll(data);
        onUpdateInfo(mDatas, !mDatas.isEmpty());
    }

    @Override
    public void onUpdateInfo(List<UserList> datas, boolean hasData) {
        // When the list passed in is mDatas itself, clearing first would empty the very list being
        // copied, so it is left as it is.
        if (datas != mDatas) {
            mDatas.clear();
            mDatas.addAll(datas);
        }
        // A copy is passed because the adapter keeps the list it is given; sharing mDatas would
        // let later removals change the adapter's rows before it is notified.
        mAdapter.setData(new ArrayList<>(mDatas));
        mEmptyView.setVisibility(hasData ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onDelClick(int position, UserList userList) {
        // The row and its position as shown are handed over before the removal below.
        mPresenter.delMeetPerson(userList, position);
        // The row goes at once, before the presenter hears back from the server.
        mDatas.remove(userList);
        onUpdateInfo(mDatas, !mDatas.isEmpty());
    }

    @Override
    public void onReportClick(int position, UserList userList) {
        // Reporting only shows a hint; nothing is sent.
        showToast(R.string.fc_video_report_hint);
    }

    @Override
    public void onPraise(UserList userList) {
        mPresenter.onPraiseRc(userList.fuid, userList.sessionId);
    }

    @Override
    public void onStamp(UserList userList) {
        mPresenter.onStampRc(userList.fuid, userList.sessionId);
    }

    @Override
    public void onCuke(UserList userList) {
        mPresenter.onCukeRc(userList.fuid, userList.sessionId);
    }

    @Override
    public void onPeach(UserList userList) {
        mPresenter.onPeachRc(userList.fuid, userList.sessionId);
    }
}
