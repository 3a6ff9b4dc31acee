/*
 * Shows a vertical list of friend rows supplied by NyedRedPacketTopPersenter, and asks for the
 * next page when scrolling stops at the bottom. onCreateView inflates the layout and creates the
 * presenter. It then builds the adapter and scroll listener and registers on EventBus. It calls
 * start only after that, so results pushed back through updateRedView find the adapter already in
 * place. The EventBus registration is undone in onDestroyView, and tapping a row opens that
 * friend's user centre page by uid.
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
import com.raltalix.qsapp.features.game.presenter.NyedRedPacketTopPersenter;
import com.raltalix.qsapp.features.ucenter.UserCenterActivity;
import com.raltalix.qsapp.model.game.NyedFriend;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@Deprecated
public class RedpacketFrag extends BaseFragment<NyedRedPacketTopPersenter> implements NyedGameTopAdapter.OnItemClickListener, NyedRedPacketTopPersenter.NyedRedView{


    private RecyclerView lvShow;

    private LinearLayoutManager mLayoutManager;
    private NyedGameTopAdapter mAdapter;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.frag_recharge, container, false);

        lvShow = (RecyclerView) view.findViewById(R.id.lvShow);

        // The presenter is built here, once per view creation, with this fragment passed as its
        // view.
        mPresenter = new NyedRedPacketTopPersenter(this);

        setupRecyclerView();
        // Each view creation registers once and onDestroyView unregisters once, which keeps the
        // pair balanced across recreations.
        EventBus.getDefault().register(this);

        // start runs last because the presenter may answer through updateRedView, which needs
        // mAdapter set above.
        mPresenter.start();

        return view;
    }

    private void setupRecyclerView() {

        mLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        lvShow.setLayoutManager(mLayoutManager);

        mAdapter = new NyedGameTopAdapter();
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
                        // Loads more only when scrolling has settled, no request is in flight, the
                        // server said more exist, and the last row is showing. For example, with
                        // 20 rows position 19 must be visible. The isLoading check keeps repeated
                        // idle events from sending the same page request twice.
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
        // A matching update event only redraws the rows already held; nothing is fetched again.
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
    public void updateRedView(List<NyedFriend> datas) {
        // The adapter's list is replaced as a whole, so every row is redrawn.
        mAdapter.setData(datas);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(NyedFriend friend) {
        UserCenterActivity.jumpTo(getContext(), friend.uid);
    }

}
