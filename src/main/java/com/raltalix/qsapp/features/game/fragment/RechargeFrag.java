/*
 * Shows a paged vertical list of people and opens a person's user center when a row is tapped. All
 * setup happens in onCreateView, which inflates frag_recharge, builds the presenter and the list,
 * registers on EventBus and starts loading; onInflated is left empty. The presenter fills the list
 * through updateRechargeView, and a scroll listener asks it for the next page when scrolling stops
 * at the end.
 */
package com.raltalix.qsapp.features.game.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.raltalix.qsapp.BaseFragment;
import com.raltalix.qsapp.R;
import com.raltalix.qsapp.account.Account;
import com.raltalix.qsapp.events.CommonEvent;
import com.raltalix.qsapp.features.game.adapter.NyedRecharAdapter;
import com.raltalix.qsapp.features.game.presenter.NyedRechargeTopPresenter;
import com.raltalix.qsapp.features.ucenter.UserCenterActivity;
import com.raltalix.qsapp.model.game.NyedFriend;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 充值Fragment
 */
@Deprecated
public class RechargeFrag extends BaseFragment<NyedRechargeTopPresenter> implements NyedRecharAdapter.OnItemClickListener, NyedRechargeTopPresenter.NyedRechTopView {

    String userId;
    private RecyclerView lvShow;
    private NyedRecharAdapter mAdapter;
    private LinearLayoutManager mLayoutManager;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false, so the fragment machinery adds the view to the container itself.
        View view = inflater.inflate(R.layout.frag_recharge, container, false);
        userId = Account.getUser().uid;
        lvShow = (RecyclerView) view.findViewById(R.id.lvShow);
        mPresenter = new NyedRechargeTopPresenter(this);
        setupRecyclerView();
        // This registration pairs with the unregister in onDestroyView.
        EventBus.getDefault().register(this);
        mPresenter.start();
        return view;
    }


    private void setupRecyclerView() {
        mLayoutManager = new LinearLayoutManager(this.getContext(), LinearLayoutManager.VERTICAL, false);
        lvShow.setLayoutManager(mLayoutManager);
        mAdapter = new NyedRecharAdapter();
        mAdapter.setListener(this);
        lvShow.setAdapter(mAdapter);
        setupScrollListener();

    }

    private void setupScrollListener() {
        lvShow.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                switch (newState) {
                    // The end check runs only once scrolling settles. isLoading blocks a second
                    // request while one is in flight, and hasMore stops paging after the last
                    // page. For example, with 20 items, a last visible position of 19 equals 20 -
                    // 1 and triggers loadMore.
                    case RecyclerView.SCROLL_STATE_IDLE:
                        // load the next page once the last item is visible
                        if (!mPresenter.isLoading() && mPresenter.hasMore() && mLayoutManager.findLastVisibleItemPosition() == mLayoutManager.getItemCount() - 1) {
                            mPresenter.loadMore();
                        }
                        break;
                }
            }
        });
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CommonEvent msg) {
        // A user update only redraws the existing rows; all other events are ignored.
        if (msg.equals("event_update_users")) {
            mAdapter.notifyDataSetChanged();
        }
    }


    @Override
    protected int getLayoutResId() {
        return 0;
    }

    @Override
    public String getPage() {
        return null;
    }

    @Override
    protected void onPrepareLoading() {

    }

    @Override
    protected void onStartLoading() {

    }

    @Override
    protected void onInflated(View contentView, Bundle savedInstanceState) {

    }

    @Override
    public void updateRechargeView(List<NyedFriend> friends) {
        // Replaces the rows with the presenter's list and redraws all of them.
        mAdapter.setData(friends);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(NyedFriend friend) {
        // Opens the tapped person's user center by uid.
        UserCenterActivity.jumpTo(getActivity(), friend.uid);
    }


}
