/*
 * Shows a three-column grid of friend requests or recommendations with an inline username filter,
 * and relays user actions to a presenter and the host activity. Arguments set by getInstance are
 * read in onInflated, which also builds the presenter, sets up the grid and registers for EventBus
 * events. The presenter pushes results back through showNoDataView and updateFriendListView. The
 * search box filters the last list received, and adapter and dialog callbacks forward accept,
 * convert or ignore requests to the presenter. onDestroyView undoes the EventBus registration and
 * resets the unread-request hint.
 */
package com.raltalix.qsapp.features.friend.frag;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Pair;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;

import com.raltalix.qsapp.BaseFragment;
import com.raltalix.qsapp.R;
import com.raltalix.qsapp.events.CommonEvent;
import com.raltalix.qsapp.features.friend.adapter.AddFriendAdapter;
import com.raltalix.qsapp.fragment.DialogAddFriendRedpacket;
import com.raltalix.qsapp.fragment.DialogGetAddFriendMoney;
import com.raltalix.qsapp.fragment.DialogWaitAddFrag;
import com.raltalix.qsapp.helper.FriendStatusHelper;
import com.raltalix.qsapp.model.friends.Friend;
import com.raltalix.qsapp.presenter.MoreNewFriendsPresenter;
import com.raltalix.qsapp.utils.DisplayUtils;
import com.raltalix.qsapp.view.dialog.HuluFloatDialog;
import com.raltalix.qsapp.view.utility.GridSpacingItemDecoration;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MoreNewFriendsFrag extends BaseFragment<MoreNewFriendsPresenter> implements TextWatcher, AddFriendAdapter.AddFriendCallback,
        DialogGetAddFriendMoney.AddFriendPacketCallback, MoreNewFriendsPresenter.MoreNewFriendsView {

    @BindView(R.id.lvShow)
    RecyclerView mLvShow;
    @BindView(R.id.no_data)
    TextView mNoData;
    @BindView(R.id.et_search)
    EditText etSearch;
    @BindView(R.id.iv_search_clear)
    View ivClear;
    private AddFriendAdapter mAdapter;
    private GridLayoutManager mLayoutManager;
    private DialogGetAddFriendMoney frag;
    private FriendStatusHelper mFriendStatusHelper;
    private int isFromAddFriend;
    /**
     * The last full list pushed by the presenter; the search filter reads from it and restores it
     * when the keyword is cleared.
     */
    List<Friend> friends;
    /**
     * A single list reused for every search, cleared and refilled on each keystroke, and handed to
     * the adapter as is.
     */
    List<Friend> filteredFriends = new ArrayList<>();
    CallBackValue callBackValue;

    /**
     * The host activity must implement this; true is sent after each accept or one-way-to-two-way
     * action.
     */
    public interface CallBackValue{
        public void SendMessageValue(boolean success);
    }

    @Override
    public void onAttach(Activity activity){
        super.onAttach(activity);
        // Throws ClassCastException if the host activity does not implement CallBackValue.
        callBackValue =(CallBackValue) getActivity();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        callBackValue = null;
    }

    public static MoreNewFriendsFrag getInstance(boolean isRecommend,int isFromAddFriend) {
        MoreNewFriendsFrag fragment = new MoreNewFriendsFrag();
        Bundle bundle = new Bundle();
        bundle.putBoolean("is_recommend", isRecommend);
        bundle.putInt("is_fromAddFriend",isFromAddFriend);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void onInflated(View contentView, Bundle savedInstanceState) {
        // The new presenter is not kept here; mPresenter is used right after, so setupRecyclerView
        // must run before start so the grid exists when data arrives.
        new MoreNewFriendsPresenter(this, getArguments().getBoolean("is_recommend"));
        setupRecyclerView();
        mPresenter.start();


        isFromAddFriend = getArguments().getInt("is_fromAddFriend");

        // Paired with the unregister in onDestroyView.
        EventBus.getDefault().register(this);
    }

    private void setupRecyclerView() {
        mLayoutManager = new GridLayoutManager(getActivity(), 3);
        mLvShow.setLayoutManager(mLayoutManager);
        int spanCount = 3;
        int spacing = DisplayUtils.dip2px(getActivity(), 10);
        boolean includeEdge = false;
        mLvShow.addItemDecoration(new GridSpacingItemDecoration(spanCount, spacing, includeEdge));
        // Pages in more data once scrolling stops on the last row; with 12 items, reaching last
        // visible position 11 calls moreData, unless a load is running or the presenter reports no
        // more.
        mLvShow.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // 空闲时
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // 最后一个可见的ITEM
                    if (mAdapter.getItemCount() > 0) {
                        if (!mPresenter.isLoading() && mPresenter.isMore() && (mLayoutManager.getItemCount() - 1 == mLayoutManager.findLastVisibleItemPosition())) {
                            mPresenter.moreData();
                        }
                    }

                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

            }
        });

        etSearch.addTextChangedListener(this);

    }

    @Override
    protected int getLayoutResId() {
        return R.layout.layout_friends;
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
    public void showNoDataView() {
        mNoData.setVisibility(View.VISIBLE);
        mLvShow.setVisibility(View.INVISIBLE);
    }

    @Override
    public void updateFriendListView(List<Friend> friends, int postion) {
        mLvShow.setVisibility(View.VISIBLE);
        mNoData.setVisibility(View.INVISIBLE);
       this.friends = friends;
        if (mAdapter == null) {
            // The adapter is created lazily on the first result, so filtering and paging do
            // nothing before then.
            mAdapter = new AddFriendAdapter(mPresenter.isRecommend(),true,isFromAddFriend);
            mLvShow.setAdapter(mAdapter);
            mAdapter.setListener(this);
        }

        if (postion >= 0 && postion < mAdapter.getItemCount()) {
            mAdapter.notifyItemChanged(postion);
        } else {
            mAdapter.setData(friends);
        }
    }

    @Override
    public void addFriends(Friend mData, int position) {
        if (mFriendStatusHelper == null) {
            mFriendStatusHelper = new FriendStatusHelper();
        }
        // The fragment itself is the callback for the status lookup; the helper is released in
        // onDestroyView.
        mFriendStatusHelper.getFriendStatus(mData.uid, this);
    }

    private void showWaitAddDialog(Friend mData) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("friend", mData);
        DialogWaitAddFrag.newInstance(bundle).show(this, getFragmentManager(), "waitAdd");
    }

    private void showRedpacketAddDialog(Friend mData) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("friend", mData);
        DialogAddFriendRedpacket.newInstance(bundle).show(this, getFragmentManager(), "redpacketAddFriend");
    }

    @Override
    public void waitForMe(Friend mData, int position) {
        mPresenter.agreeFriendreq(mData, position);
        callBackValue.SendMessageValue(true);
    }

    @Override
    public void changOneWayToTwoWay(Friend mData, int postion) {
        mPresenter.changOneWayToTwoWay(mData, postion);
        callBackValue.SendMessageValue(true);
    }

    @Override
    public void showPacketDialog(Friend mData, int position) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("friend", mData);
        bundle.putInt("position", position);
        frag = DialogGetAddFriendMoney.newInstance(bundle);
        frag.setListener(this);
        // Uses the child fragment manager and makes this fragment the dialog's listener for its
        // follow-up actions.
        frag.show(this, getChildFragmentManager(), "getAddFriendMoney");
    }

    @Override
    public void refuseFriends(final Friend mData, int position) {
        // The 3 is passed to the builder as is; ignoreAddReq runs only when the dialog's action
        // view is clicked.
        HuluFloatDialog.Builder builder = new HuluFloatDialog.Builder(getActivity(), 3);
        builder.setOnActionListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.ignoreAddReq(mData);
            }
        });
        builder.create().show();
    }

    @Override
    public void clearUnreadFriendReqest() {
        mPresenter.resetNewFriendHintSatus();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    /**
     * Case-insensitive substring match on username after trimming, so "Ann " matches "Joanna";
     * friends with an empty username never match, and an empty keyword restores the full list.
     */
    @Override
    public void afterTextChanged(Editable s) {
        if (mAdapter != null) {
            String keyWord = s.toString().trim().toLowerCase();
            filteredFriends.clear();

            if (!TextUtils.isEmpty(keyWord)) {
                if(friends != null && !friends.isEmpty()){
                    for (int i = 0; i < friends.size(); i++){
                        Friend friend = friends.get(i);
                        if(!TextUtils.isEmpty(friend.getUsername()) && friend.getUsername().toLowerCase().contains(keyWord)){
                            filteredFriends.add(friend);
                        }
                    }
                }
                mAdapter.setData(filteredFriends);
                mAdapter.notifyDataSetChanged();

            } else {
                mAdapter.setData(friends);
            }
        }
    }
    @Override
    public void getAndAddFriend(Friend mData, int position) {
        mPresenter.agreeFriendreq(mData, position);
        callBackValue.SendMessageValue(true);
    }

    @Override
    public void changeOneToTwo(Friend mData, int position) {
        mPresenter.changOneWayToTwoWay(mData, position);
        callBackValue.SendMessageValue(true);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CommonEvent event) {
        // Only the add-friend result key is handled here; its data is cast unchecked to a success
        // flag and friend pair.
        if (event.equals("event_add_friend_result")) {
            Pair<Boolean, Friend> data = (Pair<Boolean, Friend>) event.data;
            handleAddFriendResult(data);
        }
    }

    private void handleAddFriendResult(Pair<Boolean, Friend> data) {
        // On success the presenter updates the list with the friend; on failure the loading
        // indicator is closed and a network error toast is shown.
        if (data.first) {
           mPresenter.updateFriendList(data.second);

        } else {
            closeLoading();
            showToast("网络异常");
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
        // Resets the unread-request hint here, just as clearUnreadFriendReqest does.
        mPresenter.resetNewFriendHintSatus();

        if (mFriendStatusHelper != null) {
            mFriendStatusHelper.onUIDestroy(this);
        }
    }
}
