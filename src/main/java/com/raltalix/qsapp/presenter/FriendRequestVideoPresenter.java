/*
 * Drives a screen for one friend's request video. setData must supply the friend before start,
 * which fetches the request details by the friend's uid and keeps them for getVideoUrl. The
 * friendship actions change the status on the Friend object they are given, tell the view through
 * dealFriendReqFinish, and broadcast the updated friend on EventBus.
 */
package com.raltalix.qsapp.presenter;

import android.support.annotation.NonNull;
import android.util.Pair;

import com.raltalix.qsapp.R;
import com.raltalix.qsapp.datasource.FriendDataSource;
import com.raltalix.qsapp.datasource.base.DataSourceError;
import com.raltalix.qsapp.datasource.base.HuluDataSourceCallback;
import com.raltalix.qsapp.events.CommonEvent;
import com.raltalix.qsapp.model.friends.Friend;
import com.raltalix.qsapp.model.friends.FriendVideoReqest;
import com.raltalix.qsapp.network.HuluCallback;
import com.raltalix.qsapp.network.ServiceManager;
import com.raltalix.qsapp.network.response.CommonData;
import com.raltalix.qsapp.network.response.HuluResponse;
import com.raltalix.qsapp.presenter.base.AbstractPresenter;
import com.raltalix.qsapp.presenter.base.PresenterView;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Response;

public class FriendRequestVideoPresenter extends AbstractPresenter<FriendRequestVideoPresenter.FriendRequestVideoView> {

    private Friend mFriend;
    /**
     * Reset to null in setData, so details from a previous friend are not shown for a new one.
     */
    private FriendVideoReqest mVideoReqest;

    public void setData(Friend friend) {
        this.mFriend = friend;
        this.mVideoReqest = null;
    }

    public FriendRequestVideoPresenter(FriendRequestVideoView psView) {
        super(psView);
    }

    @Override
    public void start() {
        showLoading();
        loadAddRequestDetails();
    }

    private void loadAddRequestDetails() {

        // Reads mFriend.uid directly, so setData must already have been called. The loading
        // indicator is closed on all three result paths.
        ServiceManager.userService.getAddReqDetails(mFriend.uid)
                .enqueue(new HuluCallback<HuluResponse<FriendVideoReqest>>() {
                    @Override
                    protected void onOk(Call<HuluResponse<FriendVideoReqest>> call, @NonNull Response<HuluResponse<FriendVideoReqest>> response) {
                        closeLoading();
                        // Stored before the view update so getVideoUrl and getVideoReqest already
                        // return the new details when the view reacts.
                        mVideoReqest = response.body().data;
                        getView().updateVideoView(mVideoReqest);
                    }

                    @Override
                    protected void onNotOk(Call<HuluResponse<FriendVideoReqest>> call, Response<HuluResponse<FriendVideoReqest>> response) {
                        closeLoading();
                        showToast("请求详情失败,请稍后再试");
                    }

                    @Override
                    public void onSafeFailure(Call<HuluResponse<FriendVideoReqest>> call, Throwable t) {
                        closeLoading();
                        showToast(R.string.hint_net_disconnected);
                    }
                });
    }

    public void dealFriendReq() {
        // Only statuses 2 and 7 show the add-friend dialog; any other status does nothing.
        if (mFriend.status == 2 || mFriend.status == 7) {
            mView.showHintAddFriendDialog();
        }
    }

    public void changOneWayToTwoWay(final Friend friend) {
        FriendDataSource.getInstance()
                .changOneWayToTwoWay(friend.getUid(), 1, friend.orderId, new HuluDataSourceCallback<CommonData>(FriendRequestVideoPresenter.this) {
                    @Override
                    protected void onSafeSuccess(CommonData commonData) {
                        handleChangeResult(commonData);
                    }

                    @Override
                    protected void onSafeFaile(DataSourceError error) {
                        showFailedHint(error);
                        getView().dealFriendReqFinish(false);
                    }

                    protected void handleChangeResult(CommonData commonData) {
                        showToast(commonData.warn);
                        // Status is set locally to 4 rather than read from the server response
                        // before being broadcast.
                        friend.status = 4;
                        getView().dealFriendReqFinish(true);
                        postAddFriendResult(friend);
                    }
                });
    }

    private void agreeFriendRequest(final Friend friend) {
        FriendDataSource.getInstance().agreefriendreq(friend.uid, 1, new HuluDataSourceCallback<Friend>() {
            @Override
            protected void onSafeSuccess(Friend friend1) {
                handleAgreeResult(friend1);
            }

            @Override
            protected void onSafeFaile(DataSourceError error) {
                showToast(R.string.hint_net_disconnected);
                getView().dealFriendReqFinish(false);
            }

            protected void handleAgreeResult(Friend friend1) {
                showToast(friend1.warn);
                // The server-returned status is copied onto the caller's object, so EventBus
                // listeners see the same instance with the new value.
                friend.status = friend1.status;
                getView().dealFriendReqFinish(true);
                postAddFriendResult(friend);
            }
        });

    }

    public void checkFriendStatus() {

        FriendDataSource.getInstance()
                .getFriendStatus(mFriend.uid, new HuluDataSourceCallback<Friend>() {
                    @Override
                    protected void onSafeSuccess(Friend friend) {
                        handleFriendStatus(friend);
                    }

                    protected void handleFriendStatus(Friend friend) {
                        // Only a two-way result is reported; a one-way result and any failure
                        // leave the view untouched.
                        if (friend.isTwoWayFriend()) {
                            getView().dealFriendReqFinish(true);
                        }
                    }

                    @Override
                    protected void onSafeFaile(DataSourceError error) {
                    }
                });
    }

    private void postAddFriendResult(final Friend friend) {
        EventBus.getDefault()
                .post(new CommonEvent<>("event_add_friend_result", new Pair<>(true, friend)));
    }

    public Friend getFriend() {
        return mFriend;
    }

    public FriendVideoReqest getVideoReqest() {
        return mVideoReqest;
    }

    public String getVideoUrl() {
        // Returns an empty string until the details have loaded.
        return mVideoReqest != null ? mVideoReqest.video : "";
    }

    public interface FriendRequestVideoView extends PresenterView<FriendRequestVideoPresenter> {

        void updateVideoView(FriendVideoReqest videoReqest);

        void showHintAddFriendDialog();

        void dealFriendReqFinish(boolean isOk);
    }
}
