/*
 * Presenter that assembles a scrolling list of FcInfo items and hands it to a FclistView. start()
 * shows cached items from CommonDB cache type 1 first, then pages through FcDataSourceV2 using the
 * server cursor mMorderby. Unsent drafts (mNoSendDatas) are placed ahead of sent items
 * (mUploadFcList) in the shared static FCLISTDATA, and a plain-string marker can be inserted when
 * the account needs it. Network callbacks update items in place and then either push FCLISTDATA to
 * the view or, if the view is not resumed, set a dirty flag. start() must run before the other
 * list methods because it creates both backing lists.
 */
package com.raltalix.qsapp.presenter;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.raltalix.qsapp.HuluConfig;
import com.raltalix.qsapp.LibApp;
import com.raltalix.qsapp.R;
import com.raltalix.qsapp.account.Account;
import com.raltalix.qsapp.datasource.FcDataSourceV2;
import com.raltalix.qsapp.datasource.FriendDataSource;
import com.raltalix.qsapp.datasource.base.DataSourceError;
import com.raltalix.qsapp.datasource.base.HuluDataSourceCallback;
import com.raltalix.qsapp.db.CommonDB;
import com.raltalix.qsapp.model.CacheData;
import com.raltalix.qsapp.model.FcRedpacketData;
import com.raltalix.qsapp.model.FcUserList;
import com.raltalix.qsapp.model.User;
import com.raltalix.qsapp.model.friendcircle.FcComment;
import com.raltalix.qsapp.model.friendcircle.FcInfo;
import com.raltalix.qsapp.model.friendcircle.StarInfo;
import com.raltalix.qsapp.model.friends.Friend;
import com.raltalix.qsapp.network.FcService;
import com.raltalix.qsapp.network.HuluCallback;
import com.raltalix.qsapp.network.ServiceManager;
import com.raltalix.qsapp.network.response.CommonData;
import com.raltalix.qsapp.network.response.HuluResponse;
import com.raltalix.qsapp.network.response.ItemData;
import com.raltalix.qsapp.presenter.base.AbstractPresenter;
import com.raltalix.qsapp.presenter.base.PresenterView;
import com.raltalix.qsapp.utils.NetworkUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class FcListPresenterV2 extends AbstractPresenter<FcListPresenterV2.FclistView> {


    /**
     * Marker string stored inside FCLISTDATA next to FcInfo objects, which is why that list and
     * the view callback use raw List types.
     */
    public static final String ITEM_IFCOIN = "item_ifcoin";


    /**
     * Set when the list changed while the view was not resumed, so the view can check
     * isDataChanged() and redraw later.
     */
    private boolean mDataChanged;

    /**
     * Stays false until a network page has been handled. While false, the cursor resets to 0 and
     * the next page replaces the cached items instead of adding to them.
     */
    private boolean mIsFromNet;

    /**
     * Mirrors the server's ismore flag from the last page; loadMore() only sends a request while
     * it is true.
     */
    private boolean mHasMore = false;
    /**
     * Paging cursor sent with getFcList: 0 asks for the first page, and each response replaces it
     * with data.morderby.
     */
    private long mMorderby;
    /**
     * True from the start of a list request until it succeeds or fails.
     */
    private boolean mLoading;

    /**
     * Static, so every presenter instance shares and rebuilds the same list: drafts first, then
     * sent items, plus the optional marker.
     */
    public final static List FCLISTDATA = new ArrayList();
    protected List mUploadFcList;
    protected List<FcInfo> mNoSendDatas;
    protected FcInfo mFcInfo;

    public FcListPresenterV2(FclistView view) {
        super(view);
    }

    @Override
    public void start() {
        // Fresh lists on each start; the cache is read before the network call, so stored items
        // appear while the request is in flight.
        mUploadFcList = new ArrayList();
        mNoSendDatas = new ArrayList<>();
        mIsFromNet = false;
        mHasMore = true;
        showLoading();
        loadCache();
        if (isNetworkConnected()) {
            getFcListFromNet(true);
            loadRecommendStars();
        } else {
            closeLoading();
        }
    }


    /**
     * Joins the uids of the sent items with a trailing comma (uids a and b give "a,b,"). For each
     * item, the first matching uid in the reply sets isRedPacket and expire. The view is notified
     * only when the reply carries a userList.
     */
    private void updateRedPacketState() {
        StringBuilder builder = new StringBuilder();
        for (FcInfo info : (List<FcInfo>) mUploadFcList) {
            builder.append(info.uid + ",");
        }
        ServiceManager.redPacketService.existsFcRedPacket(builder.toString()).enqueue(new HuluCallback<HuluResponse<FcRedpacketData>>() {
            @Override
            protected void onOk(Call<HuluResponse<FcRedpacketData>> call, @NonNull Response<HuluResponse<FcRedpacketData>> response) {
                FcRedpacketData data = response.body().data;
                List<FcUserList> userList = data.userList;
                if (null != userList) {
                    for (int i = 0; i < mUploadFcList.size(); i++) {
                        for (int j = 0; j < userList.size(); j++) {
                            if (TextUtils.equals(((FcInfo) mUploadFcList.get(i)).uid, userList.get(j).uid)) {
                                ((FcInfo) mUploadFcList.get(i)).isRedPacket = true;
                                ((FcInfo) mUploadFcList.get(i)).expire = userList.get(j).expire;
                                break;
                            }
                        }
                    }
                    onNotifyView(false);
                }
            }

            @Override
            protected void onNotOk(Call<HuluResponse<FcRedpacketData>> call, Response<HuluResponse<FcRedpacketData>> response) {

            }

            @Override
            public void onSafeFailure(Call<HuluResponse<FcRedpacketData>> call, Throwable t) {

            }
        });
    }


    public boolean isNetworkConnected() {
        return NetworkUtils.isNetworkConnected(LibApp.getAppContext());
    }


    /**
     * A network refresh resets the new-item count to 0 and refetches page one plus the
     * recommendations. Offline, it only ends the refresh state and shows a toast.
     */
    public void refresh() {
        if (isNetworkConnected()) {
            HuluConfig.setNewFcCount(0);
            getFcListFromNet(true);
            loadRecommendStars();
        } else {
            getView().onLoadFcListFinish(true);
            showToast(R.string.hint_net_disconnected);
        }
    }


    public List<FcInfo> getNoSendDatas() {
        return mNoSendDatas;
    }

    /**
     * Replaces the draft list and rebuilds the shared list at once, so the drafts show at the top.
     */
    public void setNoSendDatas(List<FcInfo> noSendDatas) {
        this.mNoSendDatas = noSendDatas;
        rebuildFcListData();
    }

    public long getMorderby() {
        return mMorderby;
    }

    private void rebuildFcListData() {
        // Rebuilds the whole shared list from drafts plus sent items. insertIfCodeItem runs after
        // the rebuild so the marker's index 2 counts the rebuilt rows.
        FCLISTDATA.clear();
        if (mNoSendDatas != null && !mNoSendDatas.isEmpty()) {
            FCLISTDATA.addAll(0, mNoSendDatas);
        }
        FCLISTDATA.addAll(mUploadFcList);
        insertIfCodeItem();
        onNotifyView(true);
    }

    protected void loadCache() {
        mIsFromNet = false;
        //加载发送完成的数据
        CacheData cacheDataByType = CommonDB.instance.getCacheDataByType(1);
        // A missing record or empty text skips both parsing and closeLoading.
        if (cacheDataByType != null && !TextUtils.isEmpty(cacheDataByType.data)) {
            try {
                List<FcInfo> data = new Gson().fromJson(cacheDataByType.data, new TypeToken<List<FcInfo>>() {
                }.getType());
                if (data == null || data.isEmpty()) {
                    // An empty parsed list returns before closeLoading, so the loading indicator
                    // is left to start (the network path, or closed at once offline).
                    return;
                }
                appendFcList(data, true);
                updateFcListView();
            } catch (Exception e) {
                // Text that cannot be parsed deletes cache type 1; closeLoading below still runs.
                CommonDB.instance.delCacheDataByType(1);
            }
            closeLoading();
        }
    }


    protected void getFcListFromNet(final boolean isRefresh) {
        mLoading = true;
        // Example: after a network page that returned morderby 123, loadMore sends 123, while a
        // refresh, or any request before the first network page, sends 0.
        if (!mIsFromNet || isRefresh) {
            mMorderby = 0;
        }
        getFcDataSource().getFcList(mMorderby, new HuluDataSourceCallback<ItemData<List<FcInfo>>>(this) {
            @Override
            protected void onSafeSuccess(ItemData<List<FcInfo>> data) {
                onFcListLoaded(data);
            }

            protected void onFcListLoaded(ItemData<List<FcInfo>> data) {
                if (isRefresh) {
                    HuluConfig.setLastRefreshTime(System.currentTimeMillis());
                }
                mMorderby = data.morderby;
                mHasMore = data.ismore;
                // An empty page only ends loading, so the current rows stay on screen.
                if (data.items == null || data.items.isEmpty()) {
                    finishLoading(isRefresh);
                } else {
                    handleFcListResult(data, isRefresh);
                    // Red-packet flags are asked for only after the new items are in
                    // mUploadFcList.
                    updateRedPacketState();
                }
                // Marks that a network page has been handled, so later non-refresh requests keep
                // the cursor and add to the list.
                mIsFromNet = true;
                mLoading = false;
                closeLoading();
            }

            @Override
            protected void onSafeFaile(DataSourceError error) {
                finishLoading(isRefresh);
            }
        });
    }

    /**
     * mUploadFcList is only added to here, so callers clear it first when needed. On refresh the
     * shared list is rebuilt as drafts plus the new items. Otherwise the items go after the
     * existing rows, including the marker.
     */
    private void appendFcList(List<FcInfo> items, boolean isRefresh) {
        if (items == null || items.isEmpty()) {
            return;
        }
        mUploadFcList.addAll(items);
        if (isRefresh) {
            FCLISTDATA.clear();
            FCLISTDATA.addAll(0, mNoSendDatas);
        }
        FCLISTDATA.addAll(items);
        insertIfCodeItem();
    }

    /**
     * A newly sent item goes to the top of the sent items, and the whole shared list is rebuilt,
     * so it shows just below the drafts.
     */
    public void sendSucess(FcInfo fcInfo) {
        mUploadFcList.add(0, fcInfo);
        rebuildFcListData();
    }

    /**
     * Takes the status from the local friend table when the friend is found there. Otherwise an
     * async request writes it into the same FcInfo later, without refreshing the view.
     */
    private void fillFriendStatus(final FcInfo fcInfo) {
        Friend friend = FriendDataSource.getInstance().getFriendInfoForDB(fcInfo.uid);
        if (friend != null) {
            fcInfo.status = friend.status;
        } else {
            FriendDataSource.getInstance().getFriendStatus(fcInfo.uid, new HuluDataSourceCallback<Friend>() {
                @Override
                protected void onSafeSuccess(Friend friend) {
                    applyFriendStatus(friend);
                }

                protected void applyFriendStatus(Friend friend) {
                    fcInfo.status = friend.status;
                }

                @Override
                protected void onSafeFaile(DataSourceError error) {

                }
            });
        }
    }

    /**
     * A successful reply also ends the list's refresh state before the stars are passed to the
     * view; a failure leaves the view unchanged.
     */
    private void loadRecommendStars() {
        getFcDataSource().getRecommendStar(new HuluDataSourceCallback<ItemData<List<StarInfo>>>(this) {
            @Override
            protected void onSafeSuccess(ItemData<List<StarInfo>> data) {
                applyRecommendStars(data);
            }

            protected void applyRecommendStars(ItemData<List<StarInfo>> data) {
                getView().onLoadFcListFinish(true);
                getView().updateRecommendStarView(data.items);
            }

            @Override
            protected void onSafeFaile(DataSourceError error) {

            }
        });
    }


    private void handleFcListResult(ItemData<List<FcInfo>> data, boolean isRefresh) {
        getView().onLoadFcListFinish(isRefresh);
        mHasMore = data.ismore;
        // A refresh, or the first network page after cached data, replaces the sent items rather
        // than adding to them.
        if (isRefresh || !mIsFromNet) {
            mUploadFcList.clear();
        }

        appendFcList(data.items, isRefresh);
        onNotifyView(isRefresh);

        // Only refresh results are written back to cache type 1, so the cache holds the newest
        // first page that loadCache reads on the next start.
        if (isRefresh) {
            String json = new Gson().toJson(data.items, new TypeToken<List<FcService>>() {
            }.getType());
            CommonDB.instance.saveOrUpdateCacheData(1, json);
        }
    }

    /**
     * Shared end path for failed or empty loads: hides loading, clears the flag and ends the
     * view's refresh or load-more state.
     */
    private void finishLoading(boolean isRefresh) {
        closeLoading();
        mLoading = false;
        getView().onLoadFcListFinish(isRefresh);
    }

    /**
     * Linear search of sent items only, so drafts are never found. Returns the first item with
     * that _id, or null.
     */
    private FcInfo findFcInfoById(long fcId) {
        for (Object object : mUploadFcList) {
            if (object instanceof FcInfo && ((FcInfo) object)._id == fcId) {
                return (FcInfo) object;
            }
        }
        return null;
    }

    private FcDataSourceV2 getFcDataSource() {
        return FcDataSourceV2.getInstance();
    }

    /**
     * 删除此条动态消息
     */
    public void cancelMsg(final FcInfo fcInfo) {
        // Both lists drop the item only after the server confirms; any failure shows the
        // disconnected hint.
        getFcDataSource().cancelMsg(fcInfo._id, fcInfo.uid, fcInfo.rtype, new HuluDataSourceCallback<Object>(this) {
            @Override
            protected void onSafeSuccess(Object data) {
                FcInfo info = findFcInfoById(fcInfo._id);
                if (info != null) {
                    mUploadFcList.remove(info);
                    FCLISTDATA.remove(info);
                    onNotifyView(false);
                }
            }

            @Override
            protected void onSafeFaile(DataSourceError error) {
                showToast(R.string.hint_net_disconnected);
            }
        });
    }

    /**
     * 关闭邀请提示.
     */
    public void closeInviteTips() {
        ServiceManager.userService.closeInviteTips(2).enqueue(new HuluCallback<HuluResponse<CommonData>>() {
            @Override
            protected void onOk(Call<HuluResponse<CommonData>> call, @NonNull Response<HuluResponse<CommonData>> response) {
                // Clearing needifcode on the stored user stops insertIfCodeItem from adding the
                // marker again, both here and in onResume.
                User user = Account.getUser();
                user.needifcode = false;
                Account.updateUser(user);
                closeIfCodeItem();
            }

            @Override
            protected void onNotOk(Call<HuluResponse<CommonData>> call, Response<HuluResponse<CommonData>> response) {

            }

            @Override
            public void onSafeFailure(Call<HuluResponse<CommonData>> call, Throwable t) {

            }
        });
    }

    public void closeIfCodeItem() {
        // remove(Object) removes the first element equal to the marker string.
        FCLISTDATA.remove(ITEM_IFCOIN);
        updateFcListView();
    }

    public void updateRecommendFriend(Friend friend) {
        boolean updated = false;
        for (Object object : mUploadFcList) {
            if (object instanceof FcInfo) {
                FcInfo info = (FcInfo) object;
                // Only items with a non-zero rtype from the same uid take the new status; the
                // toast and redraw happen only if at least one matched.
                if (info.rtype != 0 && TextUtils.equals(info.uid, friend.uid)) {
                    info.status = friend.status;
                    updated = true;
                }
            }
        }
        if (updated) {
            // Status 4 selects add_friend_tip; any other status selects add_friend_wait_tip.
            if (friend.status == 4) {
                showToast(R.string.add_friend_tip);
            } else {
                showToast(R.string.add_friend_wait_tip);
            }
            onNotifyView(false);
        }
    }

    /**
     * 把发送成功的评论加到对应动态评论列表的最前面
     */
    public void updateFcComment(FcComment fccmt) {
        // Only a comment with sendStatus 0 and non-empty content is counted and shown.
        if (fccmt != null && fccmt.sendStatus == 0 && !TextUtils.isEmpty(fccmt.content)) {
            final FcInfo fcInfo = findFcInfoById(fccmt.msg_id);
            if (fcInfo != null) {
                fcInfo.total_tcomment++;
                // The result is assigned back because prependToList makes a new list when the
                // field is null.
                fcInfo.tcommentlist = prependToList(fcInfo.tcommentlist, fccmt);
                updateFcListView();
            }
        }
    }

    /**
     * Puts obj at index 0 of an existing list or wraps it in a new one, so the caller must keep
     * the returned list.
     */
    private List prependToList(List list, Object obj) {
        if (list == null) {
            list = new ArrayList();
            list.add(obj);
        } else {
            list.add(0, obj);
        }
        return list;
    }

    public void updateDeleteFc(long fcId) {
        FcInfo fcInfo = findFcInfoById(fcId);
        if (fcInfo != null) {
            mUploadFcList.remove(fcInfo);
            FCLISTDATA.remove(fcInfo);
            onNotifyView(false);
        }
    }

    /**
     * 改变该用户动态的红包状态
     */
    public void updateRedpacketHint(FcInfo info) {
        // Unlike updateRedPacketState, this marks every sent item from that uid, and it redraws
        // even when nothing matched.
        for (int i = 0; i < mUploadFcList.size(); i++) {
            if (TextUtils.equals(((FcInfo) mUploadFcList.get(i)).uid, info.getUid())) {
                ((FcInfo) mUploadFcList.get(i)).isRedPacket = true;
                ((FcInfo) mUploadFcList.get(i)).expire = info.fcrep.expire;
            }
        }
        onNotifyView(false);
    }


    /**
     * The empty-state view is re-evaluated only on refresh; load-more and in-place updates leave
     * it as it was.
     */
    protected void onNotifyView(boolean refresh) {
        closeLoading();
        getView().onLoadFcListFinish(refresh);
        if (refresh) {
            getView().showNoDataView(FCLISTDATA == null || FCLISTDATA.isEmpty());
        }
        updateFcListView();
    }

    protected void updateFcListView() {
        // A paused view is not touched; the dirty flag records that a redraw is pending.
        if (getView().isResumed()) {
            getView().updateFcListView(FCLISTDATA);
            setDataChanged(false);
        } else {
            setDataChanged(true);
        }
    }

    public void setDataChanged(boolean dataChanged) {
        mDataChanged = dataChanged;
    }

    public boolean isLoading() {
        return mLoading;
    }

    public boolean hasMore() {
        return mHasMore;
    }

    /**
     * With no more pages, it just ends the view's load-more state without a request.
     */
    public void loadMore() {
        if (mHasMore) {
            getFcListFromNet(false);
        } else {
            getView().onLoadFcListFinish(false);
        }
    }


    public boolean isDataChanged() {
        return mDataChanged;
    }

    /**
     * 需要时加入邀请标签.
     */
    public void onResume() {
        // Only flags the change; the view has to read isDataChanged() to redraw.
        if (insertIfCodeItem()) {
            setDataChanged(true);
        }
    }

    private boolean insertIfCodeItem() {
        boolean change = false;
        // Nothing is inserted into an empty list or when the marker is already present. Example:
        // with 5 rows it lands at index 2 (third row); with 2 rows at index 2 (the end); with 1
        // row at index 1.
        if (Account.getUser().needifcode && !FCLISTDATA.isEmpty() && !FCLISTDATA.contains(ITEM_IFCOIN)) {
            if (FCLISTDATA.size() > 2) {
                FCLISTDATA.add(2, ITEM_IFCOIN);
            } else {
                FCLISTDATA.add(FCLISTDATA.size(), ITEM_IFCOIN);
            }
            change = true;
        }
        return change;
    }

    public void remoreLocationItem() {

    }

    /**
     * Copies only comment, browse and care data onto the stored item found by _id, keeping its
     * other fields and its position.
     */
    public void updateFcInfo(FcInfo fcInfo) {
        FcInfo info = findFcInfoById(fcInfo._id);
        if (info != null) {
            info.total_tcomment = fcInfo.total_tcomment;
            info.tcommentlist = fcInfo.tcommentlist;
            info.browses = fcInfo.browses;
            info.carelist = fcInfo.carelist;
            updateFcListView();
        }
    }

    /**
     * Callbacks the presenter drives. updateFcListView gets the raw shared list, so items may be
     * FcInfo or the marker string.
     */
    public static interface FclistView extends PresenterView<FcListPresenterV2> {
        void updateFcListView(List fclist);

        void onLoadFcListFinish(boolean refresh);

        void updateRecommendStarView(List<StarInfo> stars);

        void showNoDataView(boolean show);

        boolean isResumed();
    }
}
