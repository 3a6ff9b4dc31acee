/*
 * Shows a vertical list of friend scores from NyedScoreTopPersenter in a NyedScoreAdapter, and
 * pages in more rows when scrolling stops on the last row. onCreateView inflates the view and
 * creates the presenter with this fragment as its view. It then sets up the adapter and scroll
 * listener and registers on EventBus. It calls start last, so data delivered through
 * updateScoresView reaches an existing adapter. onDestroyView removes the EventBus registration,
 * and a row tap opens the friend's user centre page from the hosting activity.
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
import com.raltalix.qsapp.events.CommonEvent;
import com.raltalix.qsapp.features.game.adapter.NyedGameTopAdapter;
import com.raltalix.qsapp.features.game.adapter.NyedScoreAdapter;
import com.raltalix.qsapp.features.game.presenter.NyedScoreTopPersenter;
import com.raltalix.qsapp.features.ucenter.UserCenterActivity;
import com.raltalix.qsapp.model.game.NyedFriend;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@Deprecated
public class ScoreFrag extends BaseFragment<NyedScoreTopPersenter> implements NyedGameTopAdapter.OnItemClickListener, NyedScoreTopPersenter.NyedScoreView{


    private RecyclerView lvShow;

    private LinearLayoutManager mLayoutManager;
    private NyedScoreAdapter mAdapter;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.frag_recharge, container, false);

        lvShow = (RecyclerView) view.findViewById(R.id.lvShow);

        // The presenter is built here with this fragment as its view, and is replaced each time
        // the view is recreated.
        mPresenter = new NyedScoreTopPersenter(this);

        setupRecyclerView();
        // Balanced by the unregister in onDestroyView, which keeps one registration per live view.
        EventBus.getDefault().register(this);

        // Called after setupRecyclerView because the presenter's answer writes into mAdapter.
        mPresenter.start();

        return view;
    }

    private void setupRecyclerView() {

        mLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        lvShow.setLayoutManager(mLayoutManager);

        mAdapter = new NyedScoreAdapter();
        mAdapter.setListener(this);
        lvShow.setAdapter(mAdapter);

        setupScrollListener();
    }

    private void setupScrollListener() {
        lvShow.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                switch (newState){
                    case RecyclerView.SCROLL_STATE_IDLE:{
                        // The next page is requested only when all of these hold: scrolling is
                        // idle, no load is running, more data exists, and the final row is
                        // visible. For example, with 30 rows the last visible position must be 29.
                        // Skipping while loading stops repeated idle events from duplicating a
                        // request.
                        if(!mPresenter.isLoading() && mPresenter.hasMore() && mLayoutManager.findLastVisibleItemPosition() == mLayoutManager.getItemCount() - 1){
                            mPresenter.loadMore();
                        }
                    }break;
                }
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CommonEvent event){
        // The rows already held are redrawn in place; no new data is requested.
        if(event.equals("event_update_users")){
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onInflated(View contentView, Bundle savedInstanceState) {

    }

    @Override
    protected int getLayoutResId() {
        return 0;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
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

    @Override
    public void updateScoresView(List<NyedFriend> datas) {
        // The whole adapter list is swapped, then every row is redrawn.
        mAdapter.setData(datas);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(NyedFriend friend) {
        UserCenterActivity.jumpTo(getActivity(), friend.uid);
    }

}
