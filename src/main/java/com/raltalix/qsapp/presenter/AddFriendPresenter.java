/*
 * Drives the add-friend screen. start shows loading and fetches one RecommendAndNewFriends payload
 * holding the invite counts, the pending new-friend list and the recommendations, and keeps it in
 * mData. Each user action (ignore, agree, turn one-way into two-way, drop a recommendation) calls
 * a service or data source. On success it edits mData's lists or a Friend's status in place, then
 * redraws the matching list through the view, which hides the list once it is empty. Apart from
 * resetNewFriendHintSatus, the methods that read mData need the initial load to have succeeded
 * first.
 */
package com.raltalix.qsapp.presenter;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.raltalix.qsapp.R;
import com.raltalix.qsapp.datasource.FriendDataSource;
import com.raltalix.qsapp.datasource.base.DataSourceError;
import com.raltalix.qsapp.datasource.base.HuluDataSourceCallback;
import com.raltalix.qsapp.model.RecommendAndNewFriends;
import com.raltalix.qsapp.model.friends.Friend;
import com.raltalix.qsapp.network.HuluCallback;
import com.raltalix.qsapp.network.ServiceManager;
import com.raltalix.qsapp.network.response.HuluResponse;
import com.raltalix.qsapp.network.response.ItemData;
import com.raltalix.qsapp.presenter.base.PresenterView;
import com.raltalix.qsapp.statis.IFStatisticsHandler;

import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Response;

public class AddFriendPresenter extends BaseFriendsPresenter<AddFriendPresenter.AddFriendView> {

    /**
     * Holds the payload from the last successful load; it stays null until then.
     */
    private RecommendAndNewFriends mData;

    public AddFriendPresenter(AddFriendView presenterView) {
        super(presenterView);
    }

    @Override
    public void start() {
        showLoading();
        loadAddFriendData();
    }

    private void loadAddFriendData() {
        ServiceManager.userService
                .toAddFriendView()
                .enqueue(
                        new HuluCallback<HuluResponse<RecommendAndNewFriends>>(this) {
                            @Override
                            protected void onOk(Call<HuluResponse<RecommendAndNewFriends>> call, @NonNull Response<HuluResponse<RecommendAndNewFriends>> response) {
                                mData = response.body().data;
                                // The invite view receives the user's own invite code together
                                // with the payload's maximum and already-used counts.
                                getView().updateInviteView(getUser().myincode, mData.inviteMax, mData.alreadySum);
                                // After a load or a removal, -1 is passed as the entity; the agree
                                // and convert handlers pass the tapped position instead.
                                refreshNewFriendListView(-1);
                                refreshRecommendListView(-1);
                                closeLoading();
                            }

                            @Override
                            protected void onNotOk(Call<HuluResponse<RecommendAndNewFriends>> call, Response<HuluResponse<RecommendAndNewFriends>> response) {
                                showFailedHint(response);
                            }

                            @Override
                            public void onSafeFailure(Call<HuluResponse<RecommendAndNewFriends>> call, Throwable t) {
                                showFailedHint(t);
                            }
                        }
                );
    }

    public void ignoreAddReq(final Friend friend) {

        // Any failure shows the network-disconnected toast, whatever the error kind.
        FriendDataSource.getInstance().ignoreAddReq(friend.uid, new HuluDataSourceCallback() {
            @Override
            protected void onSafeSuccess(Object data) {
                delAddReqList(friend);
            }

            @Override
            protected void onSafeFaile(DataSourceError error) {
                showToast(R.string.hint_net_disconnected);
            }
        });
    }

    /**
     * Matches by uid rather than by object, so a different Friend instance with the same uid
     * works. Only the first match is removed, and nothing is redrawn when no entry matches.
     */
    public void delAddReqList(Friend friend) {
        Friend local = null;
        for (Friend f : mData.newList) {
            if (TextUtils.equals(f.uid, friend.uid)) {
                local = f;
                break;
            }
        }

        if (null != local) {
            mData.newList.remove(local);
            refreshNewFriendListView(-1);
        }
    }

    private void refreshNewFriendListView(int entity) {
        // A null or empty list hides the section. Otherwise each entry's hint flag is first
        // refreshed from the database before the list is handed to the view.
        if (mData.newList != null && !mData.newList.isEmpty()) {
            dealNewFirnedHintStatus(mData.newList);
            getView().updateNewFriendListView(mData.newList, entity);
        } else {
            getView().hidenNewFriendListView();
        }
    }

    public void resetNewFriendHintSatus() {
        // The null check lets this run safely before the load has finished.
        if (null != mData) {

            super.resetNewFriendHintSatus(mData.newList);
        }
    }

    public void remvoeRecommendFriend(final Friend friend) {
        ServiceManager.userService
                .popRecommendFriend(friend.getUid())
                .enqueue(
                        new HuluCallback<HuluResponse<Map>>(this) {
                            @Override
                            protected void onOk(Call<HuluResponse<Map>> call, @NonNull Response<HuluResponse<Map>> response) {
                                // Unlike delAddReqList, this removes through List.remove, which
                                // goes by Friend.equals, not by uid.
                                mData.recommendList.remove(friend);
                                refreshRecommendListView(-1);
                            }

                            @Override
                            protected void onNotOk(Call<HuluResponse<Map>> call, Response<HuluResponse<Map>> response) {
                                showFailedHint(response);

                            }

                            @Override
                            public void onSafeFailure(Call<HuluResponse<Map>> call, Throwable t) {
                                showFailedHint(t);
                            }
                        }
                );
    }

    private void refreshRecommendListView(int entity) {
        if (mData.recommendList != null && !mData.recommendList.isEmpty()) {
            getView().updateRecommendListView(mData.recommendList, entity);
        } else {
            getView().hidenRecommendListView();
        }
    }

    public void agreeFriendreq(Friend friend, int positon) {
        //1 同意
        agreeFriendRequest(friend, 1, positon);
        // The statistics event is counted when the request is sent, not when it succeeds.
        IFStatisticsHandler.getInstance().onActionCountEvent("20005");
    }


    private void agreeFriendRequest(final Friend friend, final int agreeType, final int positon) {
        FriendDataSource.getInstance().agreefriendreq(friend.getUid(), agreeType, new HuluDataSourceCallback(this) {
            @Override
            protected void onSafeSuccess(Object o) {
                handleAgreeResult((Friend) o);
            }

            protected void handleAgreeResult(Friend result) {
                // Type 1 keeps the entry and copies the status returned by the server; any other
                // type drops the entry from the new-friend list. This class only passes 1.
                if (agreeType == 1) {
                    friend.status = result.status;
                } else {
                    mData.newList.remove(friend);
                }
                refreshNewFriendListView(positon);
            }

            @Override
            protected void onSafeFaile(DataSourceError error) {
                showFailedHint(error);
            }
        });
    }

    public void changOneWayToTwoWay(final Friend friend, final int positon) {
        FriendDataSource.getInstance().changOneWayToTwoWay(friend.getUid(), 1, new HuluDataSourceCallback() {
            @Override
            protected void onSafeSuccess(Object data) {
                // The status is set locally to 4 without reading the server's result.
                friend.status = 4;
                refreshNewFriendListView(positon);
            }

            @Override
            protected void onSafeFaile(DataSourceError error) {
                showFailedHint(error);
            }
        });

    }

    @Deprecated
    public void addFriend(final Friend friend, final int positon) {
        FriendDataSource.getInstance().addfriend(friend.getUid(), friend.getSource(), new HuluDataSourceCallback() {
            @Override
            protected void onSafeSuccess(Object o) {
                handleAddResult((ItemData<Friend>) o);
            }

            // The status is copied from the returned item, and the recommendation list is redrawn
            // at the given position.
            protected void handleAddResult(ItemData<Friend> result) {
                friend.status = result.status;
                refreshRecommendListView(positon);
            }

            @Override
            protected void onSafeFaile(DataSourceError error) {
                showFailedHint(error);
            }
        });
    }

    public void updateFriendList(Friend friend) {
        // Removes the friend by uid from both lists, and redraws only a list that actually
        // changed.
        removeFriendFromList(mData.newList, friend.uid, false);
        removeFriendFromList(mData.recommendList, friend.uid, true);
    }

    private void removeFriendFromList(List<Friend> list, String uid, boolean isRecommend) {
        // A list the server did not send is simply skipped.
        if (list == null) {
            return;
        }
        Friend local = null;
        for (Friend f : list) {
            if (TextUtils.equals(uid, f.uid)) {
                local = f;
                break;
            }
        }

        if (null != local) {
            list.remove(local);
            if (isRecommend) {
                refreshRecommendListView(-1);
            } else {
                refreshNewFriendListView(-1);
            }
        }
    }

    /**
     * Callbacks the presenter uses to render the invite header and the two lists.
     */
    public interface AddFriendView extends PresenterView<AddFriendPresenter> {

        void updateInviteView(String inviteCode, int count, int sum);

        void hidenNewFriendListView();

        void updateNewFriendListView(List list, int entity);

        void hidenRecommendListView();


        void updateRecommendListView(List list, int entity);
    }
}
