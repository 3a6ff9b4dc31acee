/*
 * Shows a three-column grid of tags and lets the user change them, with AuthTagPresenter doing the
 * work. The activity binds its views, creates the presenter, sets up the grid and then calls
 * start(). The presenter answers through updateAuthTag and navToChatDetail, and clicks on tags and
 * on the next button are passed back to it.
 */
package com.raltalix.qsapp.activity;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.raltalix.qsapp.BaseActivity;
import com.raltalix.qsapp.R;
import com.raltalix.qsapp.chat.ui.service.MsgManager;
import com.raltalix.qsapp.features.find.AuthAdapter;
import com.raltalix.qsapp.model.random.TagList;
import com.raltalix.qsapp.presenter.AuthTagPresenter;
import com.raltalix.qsapp.utils.DisplayUtils;
import com.raltalix.qsapp.view.utility.GridSpacingItemDecoration;

import java.util.List;

/**
 * 授权标签页面
 */
public class AuthTagActivity extends BaseActivity<AuthTagPresenter> implements AuthAdapter.OnItemClickListener, AuthTagPresenter.AuthTagView {

    @BindView(R.id.lvShow)
    RecyclerView mLvShow;
    @BindView(R.id.bottom_next)
    TextView mBottomNext;
    @BindView(R.id.rl_back)
    RelativeLayout mRlBack;
    @BindView(R.id.top)
    RelativeLayout mTop;

    private AuthAdapter authAdapter;
    private GridSpacingItemDecoration mItemDecoration;
    private GridLayoutManager gridLayoutManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_auth_tag);

        ButterKnife.bind(this);

        new AuthTagPresenter(this);

        setupRecyclerView();

        // start() runs after the adapter exists, so tag results that arrive in updateAuthTag have
        // a list to fill.
        mPresenter.start();
    }

    /**
     * 初始化标签列表
     */
    private void setupRecyclerView() {

        authAdapter = new AuthAdapter(this);

        gridLayoutManager = new GridLayoutManager(this, 3, GridLayoutManager.VERTICAL, false);
        mLvShow.setLayoutManager(gridLayoutManager);

        // 10dp is converted to pixels for the screen density and used as the gap between cells;
        // the column count 3 matches the layout manager.
        int innerSpace = DisplayUtils.dip2px(this, 10);
        mItemDecoration = new GridSpacingItemDecoration(3, innerSpace, false);
        mLvShow.addItemDecoration(mItemDecoration);
        mLvShow.setAdapter(authAdapter);
    }

    @Override
    public void updateAuthTag(List<TagList> tagList) {
        authAdapter.setData(tagList);
        authAdapter.setmListener(this);
    }

    @Override
    public void navToChatDetail() {

        Bundle b = new Bundle();
        // A fixed chat type and id are passed to MsgManager to open the chat screen.
        b.putShort("key_chat_type", (short) 1);
        b.putLong("key_chat_id", 11L);

        MsgManager.INSTANCE.startChatActivity(AuthTagActivity.this, b);
    }

    @Override
    public void onItemClickListener(int pos, TagList bean) {

        // A tag whose isEx() is true is removed; any other tag is passed to itemSelectedChange.
        if (bean.isEx()) {
            mPresenter.removeTags(bean);
        } else {
            mPresenter.itemSelectedChange(bean);
        }
    }

    @OnClick({R.id.bottom_next, R.id.rl_back})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_back:
                finish();
                break;

            case R.id.bottom_next:
                mPresenter.addAuthTag();
                break;
        }
    }
}
