/*
 * Shows the user's friends in a three-column grid with an IndexBar beside it, plus a red badge
 * with the unhandled friend count from HuluConfig. onCreate builds a FriendsPresenter, wires the
 * views and starts the presenter. The presenter calls updateFriendListView with friends keyed by
 * Group, which are handed to the adapter. The adapter reports index entries and a top margin to
 * the IndexBar, and presses on the bar scroll the list to the matching position. Delete-friend
 * events from the EventBus go to the presenter while the activity is registered, from onCreate
 * until onDestroy.
 */
package com.raltalix.qsapp.features.friend;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.raltalix.qsapp.BaseActivity;
import com.raltalix.qsapp.HuluConfig;
import com.raltalix.qsapp.HuluNavigator;
import com.raltalix.qsapp.R;
import com.raltalix.qsapp.activity.FindFriendActivity;
import com.raltalix.qsapp.events.CommonEvent;
import com.raltalix.qsapp.features.friend.adapter.FriendsAdapter;
import com.raltalix.qsapp.features.friend.adapter.FriendsAdapterV2;
import com.raltalix.qsapp.features.ucenter.UserCenterActivity;
import com.raltalix.qsapp.model.friends.Friend;
import com.raltalix.qsapp.model.friends.Group;
import com.raltalix.qsapp.presenter.FriendsPresenter;
import com.raltalix.qsapp.widgets.IndexBar;

import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FriendsActivityV2 extends BaseActivity<FriendsPresenter>
                                implements View.OnClickListener ,
                                           FriendsAdapter.OnItemClickListener<Friend>,
                                            FriendsPresenter.FriendsView {
    @BindView(R.id.fcount)
    TextView mFcount;
    @BindView(R.id.top_action_layout)
    RelativeLayout mTopActionLayout;
    @BindView(R.id.divider_line_top)
    View mDividerLineTop;
    @BindView(R.id.search_action_layout)
    LinearLayout mSearchActionLayout;
    @BindView(R.id.divider_line_bottom)
    View mDividerLineBottom;


    @BindView(R.id.rv_friends)
    RecyclerView mRvFriends;
    @BindView(R.id.tv_add_friend)
    TextView tvAddFriend;

    @BindView(R.id.iv_unread_redpoint)
    TextView redPoint;

    @BindView(R.id.indexBar)
    IndexBar indexBar;

    private FriendsAdapterV2 adapter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_friends);
        // initViews runs before start so the adapter exists before the presenter starts, because
        // updateFriendListView dereferences adapter.
        mPresenter=new FriendsPresenter(this);
        initViews();
        mPresenter.start();
        // Registered here and unregistered in onDestroy, so onEvent can only arrive between these
        // two points.
        EventBus.getDefault().register(this);
    }
    private void     initViews(){
        View headerView=LayoutInflater.from(this).inflate(R.layout.friends_list_head,null);
        tvAddFriend.setOnClickListener(this);
        mSearchActionLayout.setOnClickListener(this);
        // Order matters: setupIndexBar installs listeners on the adapter that initRecyclerView
        // creates, and it would hit a null adapter if it ran first.
        initRecyclerView(headerView);
        setupIndexBar();
    }

    /*添加RecyclerView的数据适配器*/
    private void     initRecyclerView(View headerView){
        /*使用Grid样式*/
        GridLayoutManager layoutManager = new GridLayoutManager(FriendsActivityV2.this,3);
        // The adapter starts empty and receives data only through updateFriendListView. The grid
        // set up above shows three items per row.
        adapter=new FriendsAdapterV2();

        mRvFriends.setLayoutManager(layoutManager);
        mRvFriends.setAdapter(adapter);
    }


    private void updateRedPoint() {
        // The badge is shown only for a positive count. For 0 it becomes INVISIBLE, keeping its
        // space, while its text is still set to "0".
        int unHandledFLCount = HuluConfig.getUnHandledFriendCount();
        redPoint.setVisibility(unHandledFLCount > 0 ? View.VISIBLE : View.INVISIBLE);
        redPoint.setText(String.valueOf(unHandledFLCount));
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The count is recomputed on every start, so a value changed elsewhere shows when the user
        // returns. onStop hides the badge in between.
        updateRedPoint();
    }

    @Override
    protected void onStop() {
        super.onStop();

        redPoint.setVisibility(View.INVISIBLE);
    }

    /**
     * It is public and takes a View, which is the shape an android:onClick handler declared in a
     * layout must have; gotoGroup has the same shape.
     */
    public void    back(View view){
        finish();
    }
    /*群组列表*/
    public void gotoGroup(View view) {
        Intent intent = new Intent(this, GroupListActivity.class);
        startActivity(intent);
    }

        /*查看好友详情*/
    private void jumpToUserCenter(Friend fb){
        UserCenterActivity.jumpTo(this, fb.getUid());
    }

    @Override
    public void onClick(View v) {
        // Only the add-friend text and the search bar have this activity as their listener. Any
        // other id falls through the switch and does nothing.
        switch (v.getId()) {
            case R.id.tv_add_friend:
                FindFriendActivity.jumpTo(FriendsActivityV2.this);
                break;
            case R.id.search_action_layout:
                HuluNavigator.navToSearch(this,null,-1);
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Closes this screen only when request code 0 comes back with result code 1. Any other
        // pair is ignored.
        if (requestCode == 0 && resultCode == 1){
            finish();
        }
    }

    /**
    *   RecyclerView 里面的子item 实现单击事件需要实现的接口
    */

    @Override
    public boolean onItemClickListener(int pos, Friend data) {
        jumpToUserCenter(data);
        return true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CommonEvent event) {
        // Only events matching the delete-success key are handled. event.data must then be the
        // friend's uid String, or the cast throws ClassCastException.
        if (event.equals("event_del_friend_success")) {
            String friendUId = (String) event.data;
            mPresenter.delFriend(friendUId);
        }
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
    *  好友列表数据
     *
    *  Map<Group, List<Friend>>
    */

    @Override
    public void updateFriendListView(Map<Group, List<Friend>> record) {
        adapter.expandUpdate(record); //数据更新
        adapter.expandNotifyUpdate(); //视图更新
    }


    private void setupIndexBar() {
        adapter.setIndexBarShowListener(new FriendsAdapterV2.OnIndexBarShowListener() {
            @Override
            public void onIndexDataChanged(List<String> indexes) {
                indexBar.setIndexes(indexes).update();
                indexBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onIndexBarMarginTopChanged(int newTopMargin) {
                // A top margin of 0 or less hides the bar but keeps its space. A positive value,
                // e.g. 120, becomes the bar's top margin, so the bar starts 120 px below its
                // parent's top.
                if (newTopMargin <= 0) { // hide indexBar
                    indexBar.setVisibility(View.INVISIBLE);

                } else { // show indexBar
                    // The cast assumes indexBar sits in a RelativeLayout; any other parent type
                    // makes it throw ClassCastException.
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)
                                                         indexBar.getLayoutParams();
                    params.setMargins(0, newTopMargin, 0, 0);
                    indexBar.setLayoutParams(params);
                    indexBar.setVisibility(View.VISIBLE);
                }
            }
        });

        indexBar.setIndexPressedListener(new IndexBar.OnIndexPressedListener() {
            @Override
            public void onIndexPressed(String index) {
                // When getIndexLocation returns null the list stays where it is. Otherwise it
                // jumps to that adapter position without smooth scrolling.
                Integer pos = adapter.getIndexLocation(index);
                if (pos != null) {
                    mRvFriends.scrollToPosition(pos);
                }
            }

            @Override
            public void onMotionEventEnd() {
                // do nothing
            }
        });
    }
}
