/*
 * Drives a ranking list screen. On start it fetches one rank list from the game service, using a
 * key built from the type and index given at construction, keeps the returned entries and hands
 * them to the view. When the user acts on an entry, operateFriend either asks the server for that
 * user's play status (if already a friend) or sends a friend request. The play-status reply
 * decides whether the view opens the game, shows a status view or shows a not-friend window. The
 * stored list is shared between the load callback and the friend-request callback, which finds the
 * entry's position in it to refresh that row.
 */
package com.raltalix.qsapp.features.game.presenter;

import android.support.annotation.NonNull;

import com.raltalix.qsapp.R;
import com.raltalix.qsapp.datasource.FriendDataSource;
import com.raltalix.qsapp.datasource.base.DataSourceError;
import com.raltalix.qsapp.datasource.base.HuluDataSourceCallback;
import com.raltalix.qsapp.features.game.NyedTopActivity;
import com.raltalix.qsapp.model.friends.Friend;
import com.raltalix.qsapp.model.game.NyedData;
import com.raltalix.qsapp.model.game.NyedFriend;
import com.raltalix.qsapp.network.HuluCallback;
import com.raltalix.qsapp.network.ServiceManager;
import com.raltalix.qsapp.network.response.HuluResponse;
import com.raltalix.qsapp.network.response.ItemData;
import com.raltalix.qsapp.presenter.base.AbstractPresenter;
import com.raltalix.qsapp.presenter.base.PresenterView;

import java.util.List;

import retrofit2.Call;
import retrofit2.Response;


/**
 * Rank list page presenter
 */
public class NyedTopPresenter extends AbstractPresenter<NyedTopPresenter.NyedTopView> {

    /**
     * Screen category, matched against the NyedTopActivity type constants in getRequestType; set
     * once in the constructor.
     */
    private int mType;

    /**
     * Tab selector: for the money and offi types, 0 picks the first list key and any other value
     * the total key; the super type ignores it.
     */
    private int mIndex;

    /**
     * Entries from the last successful load; null until that load succeeds, and read by the
     * friend-request callback to find a row.
     */
    private List<NyedFriend> mDatas;

    public interface NyedTopView extends PresenterView<NyedTopPresenter> {
        void updateListPosition(int position);
        void updateTopListView(List<NyedFriend> data);
        void showNotFriendWindow(NyedFriend data);
        void goToARGame(NyedFriend data, int type);
        void showFriendStatusView(NyedFriend data);
    }

    public NyedTopPresenter(NyedTopView view, int type, int index) {
        super(view);
        mType = type;
        mIndex = index;
    }

    @Override
    public void start() {
        loadTopList();
    }

    /** Load game rank list */
    private void loadTopList() {
        // Uses the key from getRequestType; on success mDatas is replaced and the same list
        // reference goes to the view, so in-place changes to entries reach both.
        ServiceManager.gameService.getGameTop(getRequestType(), 0)
                .enqueue(new HuluCallback<HuluResponse<NyedData<List<NyedFriend>>>>(this) {

                    @Override
                    protected void onOk(Call<HuluResponse<NyedData<List<NyedFriend>>>> call, @NonNull Response<HuluResponse<NyedData<List<NyedFriend>>>> response) {
                        mDatas = response.body().data.items;
                        getView().updateTopListView(mDatas);
                    }

                    @Override
                    protected void onNotOk(Call<HuluResponse<NyedData<List<NyedFriend>>>> call, Response<HuluResponse<NyedData<List<NyedFriend>>>> response) {
                        showToast(response.body().errmsg);
                    }

                    @Override
                    public void onSafeFailure(Call<HuluResponse<NyedData<List<NyedFriend>>>> call, Throwable t) {
                        showToast("请求榜单失败，请稍后再试");
                    }
                });
    }

    /**
     * Checks the game status of a friend, or sends a friend request if not yet friends
     */
    public void operateFriend(NyedFriend friend, int type) {
        // The loading indicator shown here is closed in each callback branch below, on both the
        // addfriend and the checkFriends paths.
        showLoading(false);
        if (friend.isFriend()) {
            checkFriends(friend, type);
        } else {
            FriendDataSource.getInstance().addfriend(friend.getUid(), "", new HuluDataSourceCallback(NyedTopPresenter.this) {
                @Override
                protected void onSafeSuccess(Object obj) {
                    handleAddFriendResult((ItemData) obj);
                }

                protected void handleAddFriendResult(ItemData<Friend> data) {
                    closeLoading();
                    // Status 3 only shows a toast; any other status marks the entry as a friend in
                    // place and refreshes its row.
                    if (data.status == 3) {
                        showToast("请求发送成功");
                    } else {
                        showToast("已经添加对方好友");
                        // Changes the entry object itself, which is also the element held in
                        // mDatas and in the view's list, so the refreshed row sees the new value.
                        friend.isFriend = 1;
                        // position of the friend in the list, or the list size if absent
                        int position = mDatas.size();
                        for (int i = 0; i < mDatas.size(); i++) {
                            if (mDatas.get(i).getUid().equals(friend.getUid())) {
                                position = i;
                                break;
                            }
                        }
                        // Example: with five entries and a match at index 2, position 2 is passed;
                        // with no match, 5 is passed, one past the last index.
                        getView().updateListPosition(position);
                    }
                }

                @Override
                protected void onSafeFaile(DataSourceError error) {
                    closeLoading();
                    showToast(error.getErrorMsg());
                }
            });
        }
    }

    /**
     * Check the friend's game play status on the server
     * @param data
     * @param type 1 for "rich", otherwise "offi"
     */
    public void checkFriends(NyedFriend data, int type) {

        // The type argument is sent as text: 1 becomes "rich", any other value "offi".
        ServiceManager.gameService.checkPlayStatus(data.getUid(), type == 1 ? "rich" : "offi")
                .enqueue(new HuluCallback<HuluResponse<NyedFriend>>() {
                    @Override
                    protected void onOk(Call<HuluResponse<NyedFriend>> call, @NonNull Response<HuluResponse<NyedFriend>> response) {
                        closeLoading();
                        NyedFriend item = response.body().data;
                        // The decision uses the fresh item from the server, but the not-friend
                        // window is given the caller's original entry.
                        if (item.isFriend()) {
                            if (item.status == 1) {//enable game
                                getView().goToARGame(item, type);
                            } else {//disabled game
                                getView().showFriendStatusView(item);
                            }
                        } else {
                            getView().showNotFriendWindow(data);
                        }
                    }

                    @Override
                    protected void onNotOk(Call<HuluResponse<NyedFriend>> call, Response<HuluResponse<NyedFriend>> response) {
                        closeLoading();
                        showToast(response.body().errmsg);
                    }

                    @Override
                    public void onSafeFailure(Call<HuluResponse<NyedFriend>> call, Throwable t) {
                        closeLoading();
                        showToast(R.string.scan_no_net_hint);
                    }
                });
    }

    public int getType() {
        return mType;
    }

    public int getIndex() {
        return mIndex;
    }

    /**
     * Maps the type and index to the rank key sent to the server. Example: TYPE_MONEY with index 0
     * gives "today", with index 1 "total"; TYPE_OFFI and any unknown type share the default
     * branch, giving "offi" or "offiTotal".
     */
    public String getRequestType() {
        String rankType;
        switch (mType) {
            case NyedTopActivity.TYPE_SUPER:
                rankType = "daren";
                break;
            case NyedTopActivity.TYPE_MONEY:
                rankType = mIndex == 0 ? "today" : "total";
                break;
            case NyedTopActivity.TYPE_OFFI:
            default:
                rankType = mIndex == 0 ? "offi" : "offiTotal";
                break;
        }
        return rankType;
    }

}
