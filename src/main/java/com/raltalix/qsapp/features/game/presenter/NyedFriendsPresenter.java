/*
 * Loads the user's game friend list page by page and hands it to a NyedFriendsView, with the
 * user's own entry shown as a header. start shows loading, builds an empty list and a self entry
 * from the account, shows them, and requests index 0. Each successful page is appended to
 * mFriends. While the server reports more, the next page is requested at once, so the whole list
 * comes in one chain rather than on scroll. A request at index 0 counts as a refresh: it clears
 * the list and updates the header and withdraw texts from the response.
 */
package com.raltalix.qsapp.features.game.presenter;

import android.support.annotation.NonNull;

import com.raltalix.qsapp.account.Account;
import com.raltalix.qsapp.model.User;
import com.raltalix.qsapp.model.game.NyedData;
import com.raltalix.qsapp.model.game.NyedFriend;
import com.raltalix.qsapp.network.HuluCallback;
import com.raltalix.qsapp.network.ServiceManager;
import com.raltalix.qsapp.network.response.HuluResponse;
import com.raltalix.qsapp.presenter.base.PresenterView;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class NyedFriendsPresenter extends NyedBasePresenter<NyedFriendsPresenter.NyedFriendsView> {

    /**
     * Single list handed to the view on every update. It is cleared and refilled, never replaced,
     * once created.
     */
    private List<NyedFriend> mFriends;
    /**
     * Own entry, built once from Account in prepareFriendList; its amount is overwritten on each
     * index-0 response.
     */
    private NyedFriend mSelf;

    /**
     * True from sending a page request until any response or failure for it.
     */
    private boolean mLoading;
    private boolean misMore;


    public NyedFriendsPresenter(NyedFriendsView view, int type) {
        super(view, type);
    }

    @Override
    public void start() {

        showLoading();
        // Creates mFriends and mSelf before anything reads them, so the first refreshFriendsView
        // and the index-0 response have both objects.
        prepareFriendList(true);
        refreshFriendsView();
        refresh();

    }

    public void refresh() {
        getFriends(0);
    }

    public void getFriends(final int lastIndex) {
        mLoading = true;
        ServiceManager.gameService.friendmeals(getPath(), lastIndex).enqueue(new HuluCallback<HuluResponse<NyedData<List<NyedFriend>>>>(this) {

            @Override
            protected void onOk(Call<HuluResponse<NyedData<List<NyedFriend>>>> call, @NonNull Response<HuluResponse<NyedData<List<NyedFriend>>>> response) {
                NyedData<List<NyedFriend>> data = response.body().data;

                // Example: the first call uses 0, so the list is cleared and the header set. If
                // the server returns lastindex 20 with ismore, getFriends(20) appends without
                // touching the header.
                boolean isRefresh = lastIndex == 0;

                if(isRefresh){
                    mSelf.amount = data.amount;
                    getView().updateWithdrawText(data.withdrawText);
                    getView().updateWithdrawSubText(data.withdrawSubText);
                    getView().initHeaderView(mSelf);
                }

                appendFriends(data.items, isRefresh);

                closeLoading();
                mLoading = false;
                misMore = data.ismore;
                if(misMore){
                    // The next page is requested immediately; mLoading was just cleared and is set
                    // again by this nested call.
                    getFriends(data.lastindex);
                }
            }

            @Override
            protected void onNotOk(Call<HuluResponse<NyedData<List<NyedFriend>>>> call, Response<HuluResponse<NyedData<List<NyedFriend>>>> response) {
                closeLoading();
                showToast(response.body().errmsg);
                mLoading = false;
            }

            @Override
            public void onSafeFailure(Call<HuluResponse<NyedData<List<NyedFriend>>>> call, Throwable t) {
                closeLoading();
                showToast("获取好友列表失败，请稍后再试！");
                mLoading = false;
            }
        });
    }

    private void appendFriends(List<NyedFriend> list, boolean isRefresh) {
        // A refresh clears old rows before appending, so reloading does not duplicate them. Both
        // branches redraw, so an empty refresh still empties the view.
        prepareFriendList(isRefresh);
        if(list != null && !list.isEmpty()){
            mFriends.addAll(list);
            refreshFriendsView();
        }else{
            refreshFriendsView();
        }
    }

    private void refreshFriendsView() {
        getView().updateFriendsView(mFriends);
    }

    private void prepareFriendList(boolean isRefresh) {
        if(mFriends == null){
            mFriends = new ArrayList<>(2);
        }else if(isRefresh){
            mFriends.clear();
        }

        //处理用户信息
        if(mSelf == null){
            User user = Account.getUser();
            mSelf = new NyedFriend();
            mSelf.uid = user.uid;
            mSelf.setNickName(user.username);
            mSelf.setHeaderUrl(user.headurl);
        }
    }

    public boolean isLoading() {
        return mLoading;
    }

    public boolean hasMore() {
        return misMore;
    }

    public void setEatFriend(NyedFriend friend) {

    }

    /**
     * Both this and updateFriendStatus ignore their argument and reload everything from index 0.
     */
    public void updateMoney(int money) {
        refresh();
    }

    public void updateFriendStatus(NyedFriend data) {
        refresh();
    }

    public void checkFriends(final NyedFriend friend) {
        showLoading(false);
        ServiceManager.gameService.checkFriend(friend.getUid()).enqueue(new HuluCallback<HuluResponse<NyedData>>(this) {

            @Override
            protected void onOk(Call<HuluResponse<NyedData>> call,@NonNull Response<HuluResponse<NyedData>> response) {
                closeLoading();

                // Only isFriend equal to 1 is reported as a friend; any other value is reported as
                // not.
                getView().checkFriendResult(response.body().data.isFriend == 1, friend);
            }

            @Override
            protected void onNotOk(Call<HuluResponse<NyedData>> call, Response<HuluResponse<NyedData>> response) {
                closeLoading();
                showToast(response.body().errmsg);
            }

            @Override
            public void onSafeFailure(Call<HuluResponse<NyedData>> call, Throwable t) {
                closeLoading();
                showToast("操作失败，请稍后再试！");
            }
        });
    }

    public interface NyedFriendsView extends PresenterView<NyedFriendsPresenter> {

        void updateWithdrawText(String text);

        void updateWithdrawSubText(String subText);

        void initHeaderView(NyedFriend self);

        void updateFriendsView(List<NyedFriend> friends);

        void checkFriendResult(boolean isFriend, NyedFriend friend);
    }
}
