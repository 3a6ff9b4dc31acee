/*
 * Pages through either recommended friends or incoming add-friend requests, chosen by the
 * constructor flag, and keeps the pages accumulated in mFriends. start resets the state and loads
 * page 1. moreData advances the page and loads again, and a failed load rolls the page back so the
 * next call retries it. Request actions (ignore, agree, one-way to two-way, add) call
 * FriendDataSource, then edit mFriends or a friend's status and refresh the view through
 * updateFriendView. Every action assumes start has already created mFriends.
 */
package com.raltalix.qsapp.presenter;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.raltalix.qsapp.R;
import com.raltalix.qsapp.datasource.FriendDataSource;
import com.raltalix.qsapp.datasource.base.DataSourceError;
import com.raltalix.qsapp.datasource.base.HuluDataSourceCallback;
import com.raltalix.qsapp.events.CommonEvent;
import com.raltalix.qsapp.model.friends.Friend;
import com.raltalix.qsapp.network.HuluCallback;
import com.raltalix.qsapp.network.ServiceManager;
import com.raltalix.qsapp.network.response.CommonData;
import com.raltalix.qsapp.network.response.HuluResponse;
import com.raltalix.qsapp.network.response.ItemData;
import com.raltalix.qsapp.presenter.base.PresenterView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Description :新的好友添加消息或者推荐的好友列表
 */

public class MoreNewFriendsPresenter extends BaseFriendsPresenter<MoreNewFriendsPresenter.MoreNewFriendsView> {

    /**
     * Null until start runs, then holds every page loaded so far. It is edited in place by the
     * request actions.
     */
    private List<Friend> mFriends;
    /**
     * True from the moment a page request is sent until its response has been handled. It is
     * exposed through isLoading.
     */
    private boolean mIsLoading;
    /**
     * Page numbers start at 1. moreData increments the page before loading, and failure handlers
     * decrement it when it is above 1.
     */
    private int mPage = 1;
    /**
     * Copied from the server's ismore flag on each successful page.
     */
    private boolean mIsMore;
    /**
     * Fixed at construction. It picks the endpoint path and turns off the request-only steps (hint
     * status handling).
     */
    private boolean mIsRecommend;

    public MoreNewFriendsPresenter(MoreNewFriendsView view, boolean isRecommended) {
        super(view);
        mIsRecommend = isRecommended;
    }

    @Override
    public void start() {
        showLoading();
        mFriends = new ArrayList<>();
        // Resetting the page and list means calling start again reloads from the first page.
        mPage = 1;
        loadFriends();
    }

    private void loadFriends() {
        mIsLoading = true;
        // The same service method serves both lists, and the path string selects which one.
        String path = isRecommend() ? "moreRecommendList" : "moreReqAddListV1";
        ServiceManager.userService.moreFriendList(path, mPage)
                .enqueue(new HuluCallback<HuluResponse<CommonData>>(this) {
                    @Override
                    protected void onOk(Call<HuluResponse<CommonData>> call,
                                        @NonNull Response<HuluResponse<CommonData>> response) {
                        closeLoading();
                        CommonData data = response.body().data;
                        // A raw List, so its items are added to mFriends without a type check.
                        List itemList = data.itemList;
                        mIsMore = response.body().data.ismore;
                        // Page 1 replaces the list and later pages append to it. For example, 10
                        // items on page 1 and then 10 on page 2 give 20 friends.
                        if (mPage == 1) {
                            mFriends.clear();
                        }
                        if (!(itemList == null || itemList.isEmpty())) {
                            mFriends.addAll(itemList);
                        }

                        if (!isRecommend()) {
                            // For add requests, the base class is given only this page's items,
                            // which may be null, not the accumulated list.
                            dealNewFirnedHintStatus(itemList);
                        }

                        // -1 asks the view to refresh the whole list rather than one row.
                        updateFriendView(-1);
                        mIsLoading = false;
                    }

                    @Override
                    protected void onNotOk(Call<HuluResponse<CommonData>> call,
                                           Response<HuluResponse<CommonData>> response) {
                        showFailedHint(response);
                        // Rolls back a failed page. For example, a page 2 failure resets mPage to
                        // 1, so the next moreData asks for page 2 again. A page 1 failure leaves
                        // the page at 1.
                        if (mPage > 1) {
                            mPage--;
                        }
                        mIsLoading = false;
                    }

                    @Override
                    public void onSafeFailure(Call<HuluResponse<CommonData>> call, Throwable t) {
                        showFailedHint(t);
                        if (mPage > 1) {
                            mPage--;
                        }
                        mIsLoading = false;
                    }
                });
    }

    /**
     * Runs only for the request list and passes every loaded entry to the base-class reset.
     */
    public void resetNewFriendHintSatus() {
        if (!isRecommend()) {
            super.resetNewFriendHintSatus(mFriends);
        }
    }

    public void ignoreAddReq(final Friend friend) {
        // After the server accepts, the first local entry with the same uid is removed, matched by
        // uid rather than object identity. The ignore event is posted whether or not a local match
        // was found. Any failure shows the network-disconnected toast.
        FriendDataSource.getInstance().ignoreAddReq(friend.uid, new HuluDataSourceCallback() {
            @Override
            protected void onSafeSuccess(Object data) {
                Friend targetReq = null;
                for (Friend curntFriend : mFriends) {
                    if (TextUtils.equals(curntFriend.uid, friend.uid)) {
                        targetReq = curntFriend;
                        break;
                    }
                }

                if (targetReq != null) {
                    mFriends.remove(targetReq);
                    updateFriendView(-1);
                }

                EventBus.getDefault()
                        .post(new CommonEvent<>("event_ignore_addfriend_request", friend));
            }

            @Override
            protected void onSafeFaile(DataSourceError error) {
                showToast(R.string.hint_net_disconnected);
            }
        });
    }


    /**
     * An empty list shows the no-data view and ignores updatedPos.
     */
    private void updateFriendView(int updatedPos) {
        if (mFriends.isEmpty()) {
            getView().showNoDataView();
        } else {
            getView().updateFriendListView(mFriends, updatedPos);
        }
    }

    public boolean isLoading() {
        return mIsLoading;
    }

    public boolean isMore() {
        return mIsMore;
    }


    /**
     * Does not check isLoading or isMore itself; that is left to the caller.
     */
    public void moreData() {
        mPage++;
        loadFriends();
    }

    public void agreeFriendreq(Friend friend, int position) {
        // Status 1 is the value sent to agree to a request.
        doAgreeFriendReq(friend, 1, position);
    }

    private void doAgreeFriendReq(final Friend friend, int status, final int position) {
        FriendDataSource.getInstance().agreefriendreq(friend.getUid(), status,
                new HuluDataSourceCallback(this) {
                    @Override
                    protected void onSafeSuccess(Object data) {
                        // The returned Friend's status is copied onto the caller's friend object,
                        // and only the row at position is refreshed.
                        applyFriendStatus((Friend) data);
                    }

                    protected void applyFriendStatus(Friend data) {
                        friend.status = data.status;
                        updateFriendView(position);

                    }

                    @Override
                    protected void onSafeFaile(DataSourceError error) {
                        showFailedHint(error);
                    }
                });
    }


    public void changOneWayToTwoWay(final Friend friend, final int position) {
        // Sends 1 to the server. On success it sets status 4 locally without reading the returned
        // data; status 4 is the value FriendsPresenter keeps in its friend lists.
        FriendDataSource.getInstance().changOneWayToTwoWay(friend.getUid(), 1,
                new HuluDataSourceCallback() {
                    @Override
                    protected void onSafeSuccess(Object data) {
                        friend.status = 4;
                        updateFriendView(position);
                    }

                    @Override
                    protected void onSafeFaile(DataSourceError error) {
                        showFailedHint(error);
                    }
                });
    }

    @Deprecated
    public void addFriend(final Friend friend, final int position) {
        // Integer.valueOf throws NumberFormatException for a non-numeric source. A source of 4 or
        // more is sent unchanged, and anything lower is sent as "3". For example, "5" is sent as
        // "5" and "2" as "3".
        int source = Integer.valueOf(friend.getSource());
        if (source >= 4) {
            FriendDataSource.getInstance().addfriend(friend.getUid(), friend.getSource(),
                    new HuluDataSourceCallback() {
                        @Override
                        protected void onSafeSuccess(Object data) {
                            // The result is cast to ItemData, and its status is copied onto the
                            // friend before the row at position refreshes.
                            applyAddResult((ItemData<Friend>) data);
                        }

                        protected void applyAddResult(ItemData<Friend> data) {
                            friend.status = data.status;
                            updateFriendView(position);
                        }

                        @Override
                        protected void onSafeFaile(DataSourceError error) {
                            showFailedHint(error);
                        }
                    });
        } else {
            FriendDataSource.getInstance().addfriend(friend.getUid(),
                    "3", new HuluDataSourceCallback() {
                        @Override
                        protected void onSafeSuccess(Object data) {
                            applyAddResult((ItemData<Friend>) data);
                        }

                        protected void applyAddResult(ItemData<Friend> data) {
                            friend.status = data.status;
                            updateFriendView(position);
                        }

                        @Override
                        protected void onSafeFaile(DataSourceError error) {
                            showFailedHint(error);
                        }
                    });
        }

    }

    public boolean isRecommend() {
        return mIsRecommend;
    }

    /**
     * 添加好友后更新列表中好友的状态
     *
     * @param friend
     */
    public void updateFriendList(Friend friend) {

        // Finds the first entry with the same uid. It is removed only when its status is not 1:
        // for example, an entry with status 4 is removed while one with status 1 stays.
        Friend targetFriend = null;
        for (Friend curntFriend : mFriends) {
            if (TextUtils.equals(friend.uid, curntFriend.uid)) {
                targetFriend = curntFriend;
                break;
            }
        }

        if (targetFriend != null && targetFriend.status != 1) {
            mFriends.remove(targetFriend);
            updateFriendView(-1);
        }
    }

    public interface MoreNewFriendsView extends PresenterView<MoreNewFriendsPresenter> {
        void updateFriendListView(List<Friend> friends, int position);

        void showNoDataView();
    }

}
