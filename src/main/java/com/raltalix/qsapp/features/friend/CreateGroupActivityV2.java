/*
 * Lets the user pick friends for a new group chat, either from a grouped list or from search
 * results, and asks the presenter to create the group. onCreate binds the views, builds the
 * presenter with this view, wires the adapters and then starts the presenter, which replies
 * through showNoDataView or updateFriendListView. Each search edit swaps the single RecyclerView
 * between the grouped adapter (vertical list) and the search adapter (3-column grid). Item clicks
 * go to the presenter to add or remove a member, then updateSelectView keeps the horizontal avatar
 * bar and the create button in step. A matching EventBus event closes the screen after a short
 * delay.
 */
package com.raltalix.qsapp.features.friend;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.raltalix.qsapp.BaseActivity;
import com.raltalix.qsapp.BaseAdapter2;
import com.raltalix.qsapp.HuLuApplication;
import com.raltalix.qsapp.R;
import com.raltalix.qsapp.chat.ui.service.MsgManager;
import com.raltalix.qsapp.events.CommonEvent;
import com.raltalix.qsapp.features.friend.adapter.FriendGroupAdapter;
import com.raltalix.qsapp.features.friend.adapter.FriendsAdapter;
import com.raltalix.qsapp.model.friends.Friend;
import com.raltalix.qsapp.presenter.CreateGroupPresenter;
import com.raltalix.qsapp.utils.DisplayUtils;
import com.raltalix.qsapp.utils.ImageLoader;
import com.raltalix.qsapp.utils.L;
import com.raltalix.qsapp.view.utility.GridSpacingItemDecoration;

import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CreateGroupActivityV2 extends BaseActivity<CreateGroupPresenter> implements TextWatcher
        , View.OnClickListener
        , FriendsAdapter.OnItemClickListener<Friend>, CreateGroupPresenter.CreateGroupView {


    @BindView(R.id.tipcount)
    TextView mTipcount;
    @BindView(R.id.top)
    RelativeLayout mTop;
    @BindView(R.id.fsearch)
    EditText mEvsearch;
    @BindView(R.id.search_c)
    ImageView mSearchC;
    @BindView(R.id.search_bar)
    LinearLayout mSearchBar;
    @BindView(R.id.tv_nodata)
    TextView mTvNodata;
    @BindView(R.id.lvShow)
    RecyclerView mLvShow;
    @BindView(R.id.parent_send)
    LinearLayout mParentSend;
    @BindView(R.id.scrollview_send)
    HorizontalScrollView mScrollviewSend;
    @BindView(R.id.botcontent)
    LinearLayout mBotcontent;

    /**
     * Posts the delayed scroll of the avatar bar from the main thread.
     */
    private Handler mHandler;

    /**
     * Added only while the grid search layout is shown and removed when switching back, so it is
     * never stacked twice.
     */
    private GridSpacingItemDecoration mItemDecoration;
    private GridLayoutManager mGridLayoutManager;
    private LinearLayoutManager mLinearLayoutManager;

    private FriendGroupAdapter mGroupAdapter;
    private FriendsAdapter<Friend> mSearchAdapter;


    /**
     * True while the trimmed search text is non-empty; set in afterTextChanged and read by
     * onKeyDown.
     */
    private boolean mIsSearch;

    /**
     * The uid extra may be null; initViews passes it to the presenter as is and to each friend
     * adapter as "" when null.
     */
    public static void startCreateGroupActivityV2(@NonNull Activity context, @Nullable String uid) {
        Intent intent = new Intent(context, CreateGroupActivityV2.class);
        intent.putExtra("uid", uid);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group);
        ButterKnife.bind(this);
        mHandler = new Handler();
        // The following calls use mPresenter, so constructing the presenter with this view must
        // leave mPresenter set.
        new CreateGroupPresenter(this);
        initViews();
        mPresenter.start();

        // Registered after the views exist; unregistered in onDestroy.
        EventBus.getDefault().register(this);
    }

    private void initViews() {
        final String uid = getIntent().getStringExtra("uid");
        mPresenter.setSelectUid(uid);

        mSearchAdapter = new FriendsAdapter<>(this, true, false);

        mLinearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        mGridLayoutManager = new GridLayoutManager(this, 3);

        // A 2 dp gap in pixels, shared by the grid decoration and the grouped adapter.
        int space = DisplayUtils.dip2px(this, 2);
        mItemDecoration = new GridSpacingItemDecoration(3, space, false);
        // Each call of getFriendAdapter builds a fresh FriendsAdapter wired to this activity, so
        // clicks in the grouped list and in search results both reach onItemClickListener.
        mGroupAdapter = new FriendGroupAdapter<>(this, space, new FriendGroupAdapter.FriendGroupAdapterCallback() {
            @Override
            public BaseAdapter2 getFriendAdapter() {
                FriendsAdapter friendsAdapter = new FriendsAdapter<>(CreateGroupActivityV2.this, true, uid == null ? "" : uid);
                friendsAdapter.setListener(CreateGroupActivityV2.this);
                return friendsAdapter;
            }
        });

        mLvShow.setAdapter(mGroupAdapter);
        mLvShow.setLayoutManager(mLinearLayoutManager);
        initListeners();
    }


    private void initListeners() {
        mSearchC.setOnClickListener(this);
        mEvsearch.addTextChangedListener(this);
        mTipcount.setOnClickListener(this);
        mSearchAdapter.setListener(this);
        // Any scroll state change, including the start of a drag, hides the soft keyboard.
        mLvShow.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                hideKeyboard();
                super.onScrollStateChanged(recyclerView, newState);
            }
        });
    }


    @Override
    public void showNoDataView() {
        mTvNodata.setVisibility(View.VISIBLE);
        mLvShow.setVisibility(View.GONE);
        showToast("您通讯录没有任何人");
    }

    @Override
    public void updateFriendListView(Map<String, List<Friend>> datas) {
        mTvNodata.setVisibility(View.GONE);
        mLvShow.setVisibility(View.VISIBLE);
        mGroupAdapter.setData(datas);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-enables the create button when returning, because a successful create leaves it
        // disabled.
        mTipcount.setEnabled(true);
    }


    @Override
    protected void onPause() {
        super.onPause();
        L.e("CreateGroupActivityV2", "onPause");
        hideKeyboard();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CommonEvent<Integer> event) {
        // On the finish event the screen closes after 600 ms on the application's UI handler.
        if (event.equals("finish_group_info")) {
            L.e("GreateGroupActivityV2", "get finish event");
            HuLuApplication.getUIHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    finish();
                }
            }, 600);

        }
    }


    @Override
    public void createGroupResult(boolean success) {
        // Only a failure re-enables the button; on success it stays disabled until onResume.
        if (!success) {
            mTipcount.setEnabled(true);
        }
    }


    @Override
    public void navToSingleChatDetail(Friend friend) {
        Bundle b = new Bundle();
        b.putShort("key_chat_type", (short) 1);
        // Long.parseLong throws NumberFormatException if the uid is not a decimal number.
        b.putLong("key_chat_id", Long.parseLong(friend.getUid()));
        b.putString("key_chat_name", friend.getDisplayName());
        b.putString("key_chat_avatar", friend.getHeadurl());
        b.putInt("key_unread_count", 0);
        b.putString("key_unview_msg_uuid", "");
        b.putString("key_frag_type", "chatVideo");
        MsgManager.INSTANCE.startChatActivity(this, b);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tipcount:
                // Disabled before the request so repeated taps cannot send several create calls;
                // createGroupResult or onResume turns it back on.
                mTipcount.setEnabled(false);
                mPresenter.createGroup();
                break;
            case R.id.search_c:
                // Clearing the text fires afterTextChanged, which leaves search mode and restores
                // the grouped list.
                mEvsearch.setText("");
                break;
        }
    }

    public void back(View v) {
        hideKeyboard();
        finish();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }


    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }


    @Override
    public void afterTextChanged(Editable s) {
        String key = mEvsearch.getText().toString();
        // Whitespace-only input counts as empty, e.g. "  " trims to "" and shows the grouped list.
        mIsSearch = !TextUtils.isEmpty(key.trim());
        if (mIsSearch) {
            mSearchC.setVisibility(View.VISIBLE);
            List<Friend> friends = mPresenter.searchFriend(key);
            // The adapter is switched before the data is set, and setting the same search adapter
            // again keeps it in place.
            switchListAdapter(mSearchAdapter);
            mSearchAdapter.setData(friends);
        } else {
            mSearchC.setVisibility(View.GONE);
            hideKeyboard();
            switchListAdapter(mGroupAdapter);
        }

    }

    //选择了某个用户
    @Override
    public boolean onItemClickListener(int position, Friend friend) {
        // Removal always updates the bar; for an add, the presenter's result decides whether the
        // bar changes, and the same value is returned to the adapter.
        boolean openBar;
        if (friend.isEx()) {
            mPresenter.remoeGroupMember(friend);
            openBar = true;
        } else {
            openBar = mPresenter.addGroupMember(friend);
        }
        if (openBar) {
            updateSelectView(friend);
        }
        return openBar;
    }

    //更新图标界面
    @Override
    public void updateSelectView(Friend friend) {
        if (friend.isEx()) {  //增加
            ImageView imageView = new ImageView(this);
            LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams
                    .WRAP_CONTENT);
            param.leftMargin = DisplayUtils.dip2px(this, 10);
            param.width = DisplayUtils.dip2px(this, 26);
            param.height = DisplayUtils.dip2px(this, 26);
            imageView.setLayoutParams(param);
            ImageLoader.loadAvatar(imageView.getContext(), friend.getHeadurl(), imageView);
            // The uid tag is what findViewWithTag uses to find this avatar when the friend is
            // removed.
            imageView.setTag(friend.getUid());
            mParentSend.addView(imageView);
        } else {  //删除图标
            View view = mParentSend.findViewWithTag(friend.getUid());
            mParentSend.removeView(view);
        }

        // With no avatars left, the bar and the create button are hidden; otherwise the button
        // shows the presenter's selected count, e.g. "创建 (3)".
        if (mParentSend.getChildCount() == 0) {
            mBotcontent.setVisibility(View.GONE);
            mTipcount.setVisibility(View.GONE);
        } else {
            mTipcount.setVisibility(View.VISIBLE);
            mBotcontent.setVisibility(View.VISIBLE);
            mTipcount.setText("创建 (" + mPresenter.getSelectCount() + ")");
            scrollSendBarToEnd();
        }
        // After a pick in search mode the query is cleared, which returns the list to the grouped
        // view.
        if (mLvShow.getAdapter() instanceof FriendsAdapter) {
            mEvsearch.setText("");
        }
    }

    @Override
    public void onBack() {
        onBackPressed();
    }

    /**
     * Cases by type: search target over grouped list switches to grid with spacing; search over
     * search or grouped over grouped keeps the current adapter; grouped over search, or any target
     * with no adapter yet, restores the vertical layout, drops the spacing, empties search results
     * and sets the target.
     */
    private void switchListAdapter(RecyclerView.Adapter adapter) {
        RecyclerView.Adapter currentAdapter = mLvShow.getAdapter();
        if (currentAdapter != null && (!(adapter instanceof FriendGroupAdapter)
                || currentAdapter instanceof FriendGroupAdapter)) {
            if (adapter instanceof FriendsAdapter && !(currentAdapter instanceof FriendsAdapter)) {
                //set up grid list
                mLvShow.setLayoutManager(mGridLayoutManager);
                mLvShow.addItemDecoration(mItemDecoration);
                mLvShow.setAdapter(adapter);

            }
        } else {
            mLvShow.setLayoutManager(mLinearLayoutManager);
            mLvShow.removeItemDecoration(mItemDecoration);
            // Forces the remaining decorations to be recomputed after the grid spacing is taken
            // off.
            mLvShow.invalidateItemDecorations();
            mSearchAdapter.clearData();
            mLvShow.setAdapter(adapter);
        }

    }

    private void scrollSendBarToEnd() {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Runs 5 ms later so the newly added avatar has been laid out and getLeft is
                // valid; it is posted only when the bar has at least one child.
                mScrollviewSend.scrollTo(mParentSend.getChildAt(mParentSend.getChildCount() - 1).getLeft(), 0);
            }
        }, 5);

    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean consumed = false;
        // Back while searching only clears the query and hides the keyboard; the next back press
        // leaves the screen.
        if (keyCode == KeyEvent.KEYCODE_BACK && mIsSearch) {
            hideKeyboard();
            mEvsearch.setText("");
            consumed = true;
        } else {
            consumed = super.onKeyDown(keyCode, event);
        }
        return consumed;
    }


    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // HIDE_NOT_ALWAYS leaves the keyboard open if the user opened it explicitly.
        imm.hideSoftInputFromWindow(mEvsearch.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    @Override
    protected void showBackAnimation() {
        overridePendingTransition(0, R.anim.actionsheet_dialog_out);
    }
}
