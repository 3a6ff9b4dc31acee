/*
 * Drives a friend-circle feed screen by keeping one mixed list, mDatas, that holds ThemeList
 * entries plus two recommended-friend sections, and pushing that list to a FcListView. start()
 * must run before anything else, because it creates mDatas and both recommendation pairs that
 * every other method dereferences. It shows cached themes first, then replaces them with a network
 * page fetched by the morderby cursor and adds recommended videos and contact and colleague
 * recommendations. mLoading, mIsFromNet and mMorderby are shared by the paging callbacks, and
 * mDataChanged signals edits made without a view refresh. Later methods patch comments, circles
 * and recommendations in place inside mDatas.
 */
package com.raltalix.qsapp.presenter;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Pair;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.raltalix.qsapp.HuluConfig;
import com.raltalix.qsapp.LibApp;
import com.raltalix.qsapp.R;
import com.raltalix.qsapp.account.Account;
import com.raltalix.qsapp.chat.service.IMSDKManager;
import com.raltalix.qsapp.datasource.FcDataSource;
import com.raltalix.qsapp.datasource.FriendDataSource;
import com.raltalix.qsapp.datasource.base.DataSourceError;
import com.raltalix.qsapp.datasource.base.HuluDataSourceCallback;
import com.raltalix.qsapp.model.Data;
import com.raltalix.qsapp.model.ReCommendFriend;
import com.raltalix.qsapp.model.RecommendVideo;
import com.raltalix.qsapp.model.friendcircle.Comment;
import com.raltalix.qsapp.model.friendcircle.FriendCircle;
import com.raltalix.qsapp.model.friendcircle.ThemeList;
import com.raltalix.qsapp.model.friends.Friend;
import com.raltalix.qsapp.network.response.HuluResponse;
import com.raltalix.qsapp.network.response.ItemData;
import com.raltalix.qsapp.presenter.base.AbstractPresenter;
import com.raltalix.qsapp.presenter.base.PresenterView;
import com.raltalix.qsapp.utils.L;
import com.raltalix.qsapp.utils.NetworkUtils;
import com.raltalix.qsapp.utils.UploadUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class FcListPresenter<V extends FcListPresenter.FcListView> extends AbstractPresenter<V> {

    public static final int TYPE_RECOMMEND_CONTACTS = 1;    // 通讯录好友
    public static final int TYPE_RECOMMEND_OFFICE = 2;      // 公司同事

    /**
     * Raw list mixing ThemeList items and the two recommendation Pair objects, so code that reads
     * it checks instanceof before casting.
     */
    protected List mDatas;
    protected boolean mLoading;
    /**
     * Copied from the server's ismore flag on each non-empty page; loadMore() only fetches when it
     * is true.
     */
    protected boolean mHasMore;

    /**
     * False while mDatas holds cached content; the first network page then clears the cache
     * instead of appending to it.
     */
    protected boolean mIsFromNet;
    protected boolean mDataChanged;

    /**
     * Contact recommendations; the Pair object itself is inserted into mDatas as a list row, and
     * its second list is cleared and refilled in place so that row stays the same object.
     */
    protected Pair<Intent, List<ReCommendFriend>> mConRecoms;
    protected Pair<Intent, List<ReCommendFriend>> mOffiRecoms;

    /**
     * Paging cursor sent to getThemelist; 0 asks for the first page, otherwise it is the morderby
     * of the last theme received.
     */
    protected long mMorderby;

    public FcListPresenter(V view) {
        super(view);
    }

    @Override
    public void start() {
        mDatas = new ArrayList();
        mConRecoms = new Pair(TYPE_RECOMMEND_CONTACTS, new ArrayList<ReCommendFriend>());
        mOffiRecoms = new Pair(TYPE_RECOMMEND_OFFICE, new ArrayList<ReCommendFriend>());
        mIsFromNet = false;
        mHasMore = false;
        showLoading();
        // Cache is shown before the network request so the screen has content while offline or
        // while waiting.
        loadCache();
        if (isNetworkConnected()) {
            getFcListFromNet(true);
            getRecommendVideo();
            getRecommendFriend(false);
            loadOfficeRecommend(true);
        } else {
            closeLoading();
        }
    }

    public void refresh() {
        if (isNetworkConnected()) {
            // The stored new-item count is set to zero before the first page is fetched again.
            HuluConfig.setNewFcCount(0);//refresh fclist must reset count
            getFcListFromNet(true);
            getRecommendVideo();
            getRecommendFriend(false);
            loadOfficeRecommend(true);
        } else {
            getView().onLoadFcListFinish(true);
            showToast(R.string.hint_net_disconnected);
        }
    }

    public boolean isNetworkConnected() {
        return NetworkUtils.isNetworkConnected(LibApp.getAppContext());
    }

    public void loadMore() {
        if (mHasMore) {
            getFcListFromNet(false);
        } else {
            getView().onLoadFcListFinish(false);
        }
    }

    protected void getFcListFromNet(final boolean isRefresh) {
        mLoading = true;
        // A refresh, or a first load after showing cache, restarts paging from cursor 0 rather
        // than continuing after the cached items.
        if (!mIsFromNet || isRefresh) {
            mMorderby = 0;
        }
        FcDataSource.getInstance().getThemelist(mMorderby, new HuluDataSourceCallback(this) {
            @Override
            protected void onSafeSuccess(Object data) {
                ItemData<List<ThemeList>> itemData = (ItemData) data;
                handleThemeList(itemData);
            }

            protected void handleThemeList(ItemData<List<ThemeList>> itemData) {
                mLoading = false;
                // Only a refresh stores a last-refresh timestamp; paging with loadMore does not.
                if (isRefresh) {
                    HuluConfig.setLastRefreshTime(System.currentTimeMillis());
                }
                if (null != itemData.items && !itemData.items.isEmpty()) {
                    applyFcList(itemData, isRefresh);
                    // The last theme's morderby becomes the next cursor, e.g. a page ending with
                    // morderby 500 makes the next loadMore request ask for cursor 500.
                    int index = itemData.items.size() - 1;
                    mMorderby = itemData.items.get(index).morderby;     // 获取游标
                } else {
                    // An empty or null page does not touch mDatas or mHasMore, so the current list
                    // stays on screen and only the loading state ends.
                    finishLoading(isRefresh);
                }
                // Set after applyFcList, so applyFcList still sees false on the first network page
                // and clears the cached items.
                mIsFromNet = true;
            }

            @Override
            protected void onSafeFaile(DataSourceError error) {
                finishLoading(isRefresh);
            }
        });
    }

    private void finishLoading(boolean isRefresh) {
        mLoading = false;
        closeLoading();
        getView().onLoadFcListFinish(isRefresh);
    }

    private void applyFcList(ItemData itemData, boolean isRefresh) {
        // Set before the list is rebuilt, so hasMore() already reflects this page when the view is
        // notified.
        mHasMore = itemData.ismore;
        if (isRefresh || !mIsFromNet) {
            // Clearing also drops the recommendation rows; onNotifyView re-inserts them through
            // refreshRecommendSections.
            mDatas.clear();
        }

        List<ThemeList> themeLists = (List<ThemeList>) itemData.items;
        if (null != themeLists && !themeLists.isEmpty()) {
            mDatas.addAll(themeLists);
        }

        onNotifyView(isRefresh);

        // Only a refreshed first page is written to the cache, so loadCache later shows that first
        // page and not the appended pages.
        if (isRefresh) {
            HuluConfig.setFcListCache(themeLists, new TypeToken<List<Data>>() {
            });
        }
    }

    /**
     * load previous data once enter app
     */
    protected void loadCache() {
        L.d(TAG, "loadCache!");
        // Marks content as cached so the next network page replaces rather than extends it.
        mIsFromNet = false;
        String cache = HuluConfig.getFcCache();
        if (!TextUtils.isEmpty(cache)) {
            try {
                Gson gson = new Gson();
                // A parse failure is caught and ignored, leaving mDatas unchanged and the screen
                // waiting on the network load.
                List<ThemeList> themeList = gson.fromJson(cache, new TypeToken<List<ThemeList>>() {
                }.getType());
                if (themeList != null && !themeList.isEmpty()) {
                    mDatas.addAll(themeList);
                    // Passed true so the empty-data view is evaluated for the cached list as well.
                    onNotifyView(true);
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Notify view to update when data is changed
     * 1. switch off loading view
     * 2. update friend circle list
     */
    protected void onNotifyView(boolean isRefresh) {
        closeLoading();
        getView().onLoadFcListFinish(isRefresh);
        // The no-data view is only re-evaluated on refresh; partial updates such as removing a
        // recommendation leave it as it is.
        if (isRefresh)
            getView().showNoDataView(mDatas == null || mDatas.isEmpty());
        // Recommendation rows are inserted or removed before the list goes to the view, so the
        // view always receives the final positions.
        refreshRecommendSections();
        updateFcListView();
    }

    protected void updateFcListView() {
        getView().updateFcListView(mDatas);
        // Clears the flag because the view has just received the current list.
        setDataChanged(false);
    }

    protected void getRecommendVideo() {
        FcDataSource.getInstance().getRecommendVideo(new HuluDataSourceCallback(this) {
            @Override
            protected void onSafeSuccess(Object data) {
                handleRecommendVideo((ItemData<List<RecommendVideo>>) data);
            }

            protected void handleRecommendVideo(ItemData<List<RecommendVideo>> data) {
                // Passed true even though this is not a list load, so a refresh spinner also ends
                // when videos arrive.
                getView().onLoadFcListFinish(true);
                getView().updateFcRecommendVideo(data.theme, data.items);
            }

            @Override
            protected void onSafeFaile(DataSourceError error) {
            }
        });
    }

    protected void getRecommendFriend(boolean forceRefrsh) {
        // Contact recommendations are skipped entirely while the current user's sex field is
        // empty.
        if (TextUtils.isEmpty(Account.getUser().sex)) {
            return;
        }
        // Without forcing, the request is only made when the cached contact list is empty or
        // contains an expired entry.
        if (forceRefrsh || isContactRecommendExpired()) {
            FriendDataSource.getInstance().getRecommendFriends(false, new HuluDataSourceCallback(this) {
                @Override
                protected void onSafeSuccess(Object data) {
                    handleRecommendFriends((List<ReCommendFriend>) data);
                }

                protected void handleRecommendFriends(List<ReCommendFriend> items) {
                    // Cleared and refilled instead of replaced, so the Pair row already inside
                    // mDatas keeps pointing at current data.
                    mConRecoms.second.clear();
                    if (items != null && !items.isEmpty()) {
                        mConRecoms.second.addAll(items);
                    }
                    refreshRecommendSections();
                    // While the feed page is still loading the list is not pushed here; that load
                    // calls onNotifyView, which pushes the list including this section.
                    if (!isLoading()) {
                        getView().updateFcListView(mDatas);
                        setDataChanged(false);
                    }
                }

                @Override
                protected void onSafeFaile(DataSourceError error) {
                    L.e(error.getErrorMsg());
                    // The section is emptied only when the error carries a HuluResponse tag; other
                    // errors keep the previous recommendations.
                    if (error.getTag() != null && error.getTag() instanceof HuluResponse) {
                        mConRecoms.second.clear();
                        refreshRecommendSections();
                        if (!isLoading()) {
                            getView().updateFcListView(mDatas);
                            setDataChanged(false);
                        }
                    }
                }
            });
        }
    }

    /**
     * 获取公司同事
     */
    private void loadOfficeRecommend(boolean load) {
        // Callers in this code always pass true; with false nothing happens.
        if (load) {
            FriendDataSource.getInstance().getRecommendFriends(true, new HuluDataSourceCallback(this) {
                @Override
                protected void onSafeSuccess(Object data) {
                    handleOfficeRecommends((List<ReCommendFriend>) data);
                }

                protected void handleOfficeRecommends(List<ReCommendFriend> items) {
                    // Same in-place refill as the contact section, for the colleague
                    // recommendations row.
                    mOffiRecoms.second.clear();
                    if (items != null && !items.isEmpty()) {
                        mOffiRecoms.second.addAll(items);
                    }
                    refreshRecommendSections();
                    if (!isLoading()) {
                        getView().updateFcListView(mDatas);
                        setDataChanged(false);
                    }
                }

                @Override
                protected void onSafeFaile(DataSourceError error) {
                    L.e(error.getErrorMsg());
                    if (error.getTag() != null && error.getTag() instanceof HuluResponse) {
                        mOffiRecoms.second.clear();
                        refreshRecommendSections();
                        if (!isLoading()) {
                            getView().updateFcListView(mDatas);
                            setDataChanged(false);
                        }
                    }
                }
            });
        }
    }

    /**
     * Returns true when the list is empty or any entry is past its overdue_time, which is in
     * seconds and is scaled to milliseconds: overdue_time 1700 gives 1,700,000 ms, so a server
     * time of 1,700,001 ms counts as expired.
     */
    private boolean isContactRecommendExpired() {
        boolean flag = mConRecoms.second.isEmpty();
        if (!flag) {
            // The current time comes from IMSDKManager.INSTANCE.getTime, which is given the local
            // clock as its argument.
            long serverTime = IMSDKManager.INSTANCE.getTime(System.currentTimeMillis());
            for (ReCommendFriend friend : mConRecoms.second) {
                if (serverTime > friend.overdue_time * 1000L) {
                    return true;
                }
            }
        }
        return flag;
    }

    private void refreshRecommendSections() {
        // Contacts are placed before colleagues, so the colleague index 5 is counted after the
        // contact row may already have been inserted at 2.
        updateRecommendSection(2, mConRecoms);
        updateRecommendSection(5, mOffiRecoms);
    }

    /**
     * Inserts the section at index when the list is longer than index, otherwise appends it; e.g.
     * with 3 rows and index 5 the section goes to the end, and with 10 rows it goes to row 5 and
     * shifts later rows down. An empty section is removed, and a section already present is left
     * where it is.
     */
    private void updateRecommendSection(int index, Pair<Intent, List<ReCommendFriend>> section) {
        boolean isEmpty = section.second.isEmpty();
        // contains uses Pair equality, which compares both members, so the check matches the row
        // as long as it holds the same Integer key and list contents.
        boolean contains = mDatas.contains(section);
        if (!isEmpty && !contains) {
            if (mDatas.size() > index) {
                mDatas.add(index, section);
            } else {
                mDatas.add(section);
            }
        } else if (isEmpty && contains) {
            mDatas.remove(section);
        }
    }

    public boolean isLoading() {
        return mLoading;
    }

    public boolean hasMore() {
        return mHasMore;
    }

    /**
     * index is the theme's row in mDatas and position is the circle's place in that theme's
     * fclist; both are checked again when the result arrives because the list may have changed
     * during the upload.
     */
    public void sendCommentVideo(final Comment comment, String filePath, final int index, final int position) {
        UploadUtils.uploadSmallVideoFile(null, filePath, new UploadUtils.UploadListener() {
            @Override
            public void onProgress(double percent) {

            }

            @Override
            public void onOK(String videoKey, String videoThumb, String videoUrl) {
                // Only the uploaded file key is sent to the server; the thumbnail and URL returned
                // by the upload are not used.
                sendCommentToServer(videoKey, comment, index, position);
            }

            @Override
            public void onNotOk(String errMsg) {
                // A failed upload removes the locally added pending comment, like a failed send
                // does.
                updateCommentInList(comment, index, position, false);
            }
        });
    }

    private void sendCommentToServer(String fileKey, final Comment comment, final int index, final int position) {
        FcDataSource.getInstance().sendComment(comment.uid, comment.themeid, comment.msg_id, fileKey, comment.atuid, new HuluDataSourceCallback() {
            @Override
            protected void onSafeSuccess(Object data) {
                handleSentComment((Comment) data);
            }

            protected void handleSentComment(Comment remoteComment) {
                updateCommentInList(remoteComment, index, position, true);
            }

            @Override
            protected void onSafeFaile(DataSourceError error) {
                updateCommentInList(comment, index, position, false);
            }
        });
    }

    private void updateCommentInList(Comment comment, int index, int position, boolean success) {
        // Stale row indexes are ignored, e.g. after a refresh shortened mDatas while the request
        // was running.
        if (index < 0 || index >= mDatas.size()) {
            return;
        }
        Object uiObj = mDatas.get(index);
        if (uiObj instanceof ThemeList) {
            ThemeList theme = (ThemeList) uiObj;
            // Theme and circle ids must both still match, so a shifted list never gets the comment
            // applied to the wrong circle.
            if (theme._id == comment.themeid) {
                List<FriendCircle> fclist = theme.fclist;
                if (position >= 0 && position < fclist.size()) {
                    FriendCircle circle = fclist.get(position);
                    if (circle._id == comment.msg_id) {
                        replacePendingComment(circle, circle.commentlist, comment, success, index);
                    }
                }
            }
        }
    }

    private void replacePendingComment(FriendCircle circle, List<Comment> commentlist, Comment remoteComment, boolean success, int index) {
        // The first comment with _id 0 or less is treated as the locally added pending one; only
        // that one is replaced or removed, and the loop stops right after changing the list.
        for (int i = 0, size = commentlist.size(); i < size; i++) {
            Comment comment = commentlist.get(i);
            if (comment._id <= 0) {
                commentlist.remove(i);
                if (success) {
                    commentlist.add(i, remoteComment);
                } else {
                    // On failure the comment count added for the pending comment is taken back; on
                    // success the server's comment keeps the count.
                    circle.total_comment -= 1;
                }
                break;
            }
        }
        // The view is told to redraw the row even when no pending comment was found.
        getView().updateCommentView(index);
    }

    public void popRecommendFriend(ReCommendFriend info, int type) {
        if (info != null) {
            // Removes the suggestion on the server; on success the matching list is fetched again,
            // with the contact list forced past its expiry check.
            FriendDataSource.getInstance().popRecommendFriend(isOfficeRecommendType(type), info.u_info.uid, new HuluDataSourceCallback(this) {
                @Override
                protected void onSafeSuccess(Object data) {
                    if (isOfficeRecommendType(type)) {
                        loadOfficeRecommend(true);
                    } else {
                        getRecommendFriend(true);
                    }
                }

                @Override
                protected void onSafeFaile(DataSourceError error) {
                    showToast(R.string.hint_net_disconnected);
                }
            });
        }
    }

    private boolean isOfficeRecommendType(int type) {
        return type == TYPE_RECOMMEND_OFFICE;
    }

    @Deprecated
    public void addRecommendFriend(final ReCommendFriend info, final int type) {
        // After either toast, or neither for other status values, the recommendation is removed
        // from its list through popRecommendFriend.
        FriendDataSource.getInstance().addfriend(info.u_info.uid, "3", new HuluDataSourceCallback(this) {
            @Override
            protected void onSafeSuccess(Object data) {
                ItemData<Friend> item = (ItemData<Friend>) data;
                handleAddFriendResult(item);
            }

            protected void handleAddFriendResult(ItemData<Friend> item) {
                switch (item.status) {
                    case 3:
                        showToast("等待对方验证");
                        break;
                    case 4:
                        showToast("已经是好友");
                        break;
                    default:
                        break;
                }
                popRecommendFriend(info, type);
            }

            @Override
            protected void onSafeFaile(DataSourceError error) {
                showToast(R.string.hint_net_disconnected);
            }
        });
    }

    public void updateDeleteFc(FriendCircle circle) {
        if (circle == null || mDatas.isEmpty()) return;
        FriendCircle deleteFc = null;
        ThemeList theme = null;

        List<FriendCircle> fclist = null;
        // Stops at the first theme whose fclist contains a circle with the same _id, so theme and
        // fclist then refer to that theme.
        for (Object uiObj : mDatas) {
            if (uiObj instanceof ThemeList) {
                theme = (ThemeList) uiObj;
                if (circle.themeid == theme._id) {
                    fclist = theme.fclist;
                    if (fclist != null && !fclist.isEmpty()) {
                        for (FriendCircle fc : fclist) {
                            if (circle._id == fc._id) {
                                deleteFc = fc;
                                break;
                            }
                        }
                    }
                }
            }
            if (deleteFc != null) break;
        }
        if (deleteFc != null && theme != null && fclist != null && !fclist.isEmpty()) {
            fclist.remove(deleteFc);
            // A theme left with no circles is removed from mDatas so no empty theme row remains.
            if (fclist.isEmpty()) {
                mDatas.remove(theme);
            }
        }
        // Only the flag is set here; the view is not notified, and isDataChanged lets the caller
        // decide when to redraw.
        setDataChanged(true);
    }

    public void loadMoreForTheme(final ThemeList themeList, final int index) {
        // Uses the _id of the theme's last loaded circle as the cursor, so fclist must not be
        // empty when this is called.
        FcDataSource.getInstance().getThemeinfo(themeList._id, themeList.fclist.get(themeList.fclist.size() - 1)._id, new HuluDataSourceCallback() {
            @Override
            protected void onSafeSuccess(Object data) {
                handleMoreFriendCircles((ItemData<List<FriendCircle>>) data);
            }

            protected void handleMoreFriendCircles(ItemData<List<FriendCircle>> data) {
                // New circles are appended to the same ThemeList object held in mDatas, and only
                // that row is redrawn.
                themeList.fclist.addAll(data.items);
                getView().updateThemeByPosition(index);
            }

            @Override
            protected void onSafeFaile(DataSourceError error) {
                showToast(error.getErrorMsg());
            }
        });
    }

    public void updateFc(FriendCircle circle) {
        // Replaces the first circle with the same _id inside the first theme whose _id equals
        // circle.themeid, then stops searching.
        for (int i = 0; i < mDatas.size(); i++) {
            Object uiObj = mDatas.get(i);
            if (uiObj instanceof ThemeList) {
                if (((ThemeList) uiObj)._id == circle.themeid) {
                    List<FriendCircle> fclist = ((ThemeList) uiObj).fclist;
                    for (int j = 0; j < fclist.size(); j++) {
                        if (fclist.get(j)._id == circle._id) {
                            fclist.set(j, circle);
                            break;
                        }
                    }
                    break;
                }
            }
        }
        setDataChanged(true);
    }

    /**
     * The friend is removed from both sections, because one uid may appear in the contact and the
     * colleague recommendations.
     */
    public void updateRecommendFriend(Friend friend) {
        removeRecommendFriend(mConRecoms.second, friend.uid, TYPE_RECOMMEND_CONTACTS);
        removeRecommendFriend(mOffiRecoms.second, friend.uid, TYPE_RECOMMEND_OFFICE);
    }

    private void removeRecommendFriend(List<ReCommendFriend> infos, String uid, int type) {
        if (infos != null) {
            ReCommendFriend contactFriend = null;
            for (ReCommendFriend f : infos) {
                if (TextUtils.equals(f.u_info.uid, uid)) {
                    contactFriend = f;
                    break;
                }
            }
            if (contactFriend != null) {
                // The server removal runs in parallel, and its success reloads that list; the
                // local removal below updates the screen at once.
                popRecommendFriend(contactFriend, type);
                infos.remove(contactFriend);
                // Passed false so the no-data view is not recomputed; an emptied section row is
                // dropped by refreshRecommendSections.
                onNotifyView(false);
            }
        }
    }

    public boolean isDataChanged() {
        return mDataChanged;
    }

    public void setDataChanged(boolean dataChanged) {
        mDataChanged = dataChanged;
    }

    /**
     * Callbacks the presenter uses to drive the screen; updateFcListView receives the raw mixed
     * list, so the view must handle both ThemeList and Pair rows.
     */
    public interface FcListView<P extends FcListPresenter> extends PresenterView<P> {
        void showNoDataView(boolean hasNoData);

        void onLoadFcListFinish(boolean isRefresh);

        void updateFcRecommendVideo(String tag, List<RecommendVideo> items);

        void hint(ProgressBar progressBar, TextView textView);

        void updateCommentView(int index);

        void updateThemeByPosition(int index);

        void updateFcListView(List data);
    }

}
