/*
 * Keeps three paged lists for a user's page, each with its own cursor, has-more flag and loading
 * flag. Posts page by the last message id, collected posts by morderby and collected topics by
 * page number. start() loads the user and the first page of posts, and only on the signed-in
 * user's own page also the two collections. Each load-more method runs only when more pages exist
 * and no request for that list is in flight; every answer clears that list's loading flag. A
 * refresh clears its list only when the answer arrives, so the old items stay visible until then.
 */
package com.raltalix.qsapp.presenter;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.raltalix.qsapp.account.Account;
import com.raltalix.qsapp.datasource.FriendDataSource;
import com.raltalix.qsapp.datasource.base.DataSourceError;
import com.raltalix.qsapp.datasource.base.HuluDataSourceCallback;
import com.raltalix.qsapp.model.TopicInfo;
import com.raltalix.qsapp.model.TopicListInfo;
import com.raltalix.qsapp.model.User;
import com.raltalix.qsapp.model.friendcircle.FcInfo;
import com.raltalix.qsapp.model.friends.Friend;
import com.raltalix.qsapp.network.HuluCallback;
import com.raltalix.qsapp.network.ServiceManager;
import com.raltalix.qsapp.network.response.HuluResponse;
import com.raltalix.qsapp.network.response.ItemData;
import com.raltalix.qsapp.presenter.base.AbstractPresenter;
import com.raltalix.qsapp.presenter.base.PresenterView;
import com.raltalix.qsapp.upload.LongVideoUploadMgr;
import com.raltalix.qsapp.upload.ProjectType;
import com.raltalix.qsapp.upload.VideoBean;
import com.raltalix.qsapp.utils.UploadUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

/**
 * A user's page: the user (as a Friend), their posts, and for the signed-in user's own page the
 * collected posts and topics; also the friend request video being sent to the user.
 */
public class UserCenterPresenter extends AbstractPresenter<UserCenterPresenter.UserCenterView> {
    /** The uploadImage id of a page background (1 is the avatar). */
    private static final int IMAGE_ID_PAGE_BG = 2;

    /**
     * Must be set with setUid before start. It is compared as text with the signed-in uid and with
     * an upload's lVChatID.
     */
    private String mUid;
    /**
     * Null until the first load; updated by both the stored and the server copy.
     */
    private Friend mFriend;

    private final List<FcInfo> mDatas = new ArrayList<>();
    /**
     * Cursor taken from the last answer; a refresh sends 0 instead.
     */
    private long mLastMsgId;
    private boolean mHasMore;
    /**
     * Cleared in every outcome of loadFcList, so loadMore can start another page.
     */
    private boolean mLoading;

    private final List<FcInfo> mCollectFcs = new ArrayList<>();
    /**
     * Cursor taken from the last collected-posts answer; a refresh sends 0.
     */
    private long mCFcMorderBy;
    private boolean mCFcHasMore;
    private boolean mCFcLoading;

    private final List<TopicInfo> mTopics = new ArrayList<>();
    /**
     * The page last loaded, advanced only when a load succeeds. For example, after page 2 a failed
     * loadMore for page 3 leaves this at 2, so the next loadMore asks for page 3 again.
     */
    private int mTopicPage = 1;
    private boolean mTopicHasMore;
    private boolean mTopicLoading;

    public UserCenterPresenter(UserCenterView view) {
        super(view);
    }

    public void setUid(String uid) {
        mUid = uid;
    }

    public String getUid() {
        return mUid;
    }

    /** Whether this is the signed-in user's own page. */
    public boolean isSlef() {
        User user = Account.getUser();
        // False when nobody is signed in, because the user is then null.
        return user != null && TextUtils.equals(user.uid, mUid);
    }

    @Override
    public void start() {
        refreshUserInfo();
        // The cursor resets make the getters read 0 until the answers arrive. The refresh calls
        // send 0 or page 1 regardless.
        mLastMsgId = 0;
        loadFcList(true);
        if (isSlef()) {
            mCFcMorderBy = 0;
            loadCollectFcs(true);
            mTopicPage = 1;
            loadTopics(true);
        }
    }

    // ---- the user ----

    public Friend getFriend() {
        return mFriend;
    }

    /** Loads the user again (a stored copy first, then the server's). */
    public void refreshUserInfo() {
        // Both the stored copy and the server's copy go through applyFriend, so the view may be
        // updated twice.
        FriendDataSource.getInstance().getFriendInfo(mUid, true, new HuluDataSourceCallback<Friend>(this) {
            @Override
            protected void onFromCache(Friend data) {
                applyFriend(data);
            }

            @Override
            protected void onSafeSuccess(@NonNull Friend data) {
                applyFriend(data);
            }

            @Override
            protected void onSafeFaile(DataSourceError error) {
                showToast(error.getErrorMsg());
            }
        });
    }

    private void applyFriend(Friend friend) {
        // A null result keeps the previous friend and leaves the view as it was.
        if (friend != null) {
            mFriend = friend;
            getView().updateFriendInfoView(friend);
        }
    }

    /** Uploads a new page background, then reloads the user. */
    public void uploadUserBg(String path) {
        // The loading state is closed in both outcomes; progress reports are ignored.
        showLoading();
        UploadUtils.uploadImage(IMAGE_ID_PAGE_BG, new File(path), new UploadUtils.UploadListener() {
            @Override
            public void onOK(String key, String url, String date) {
                closeLoading();
                // Reloads the user after the upload, so the view shows the new background.
                refreshUserInfo();
            }

            @Override
            public void onNotOk(String msg) {
                closeLoading();
                showToast(msg);
            }

            @Override
            public void onProgress(double percent) {
            }
        });
    }

    // ---- the user's posts ----

    public List<FcInfo> getDataList() {
        return mDatas;
    }

    public long getLastMsgId() {
        return mLastMsgId;
    }

    public boolean hasMore() {
        return mHasMore;
    }

    public void loadMore() {
        // Keeps at most one posts request in flight and stops once the server reported no more.
        if (mHasMore && !mLoading) {
            loadFcList(false);
        }
    }

    private void loadFcList(final boolean refresh) {
        mLoading = true;
        // A refresh asks from cursor 0, a load-more from the last cursor.
        ServiceManager.fcService.personalpage(mUid, refresh ? 0 : mLastMsgId)
                .enqueue(new HuluCallback<HuluResponse<ItemData<List<FcInfo>>>>(this) {
                    @Override
                    protected void onOk(Call<HuluResponse<ItemData<List<FcInfo>>>> call, @NonNull Response<HuluResponse<ItemData<List<FcInfo>>>> response) {
                        mLoading = false;
                        ItemData<List<FcInfo>> data = response.body().data;
                        if (refresh) {
                            // Cleared here on success, not before the request, so a failed refresh
                            // leaves the old posts in place.
                            mDatas.clear();
                        }
                        if (data != null) {
                            if (data.items != null) {
                                mDatas.addAll(data.items);
                            }
                            mLastMsgId = data.lastmsgid;
                            mHasMore = data.ismore;
                        } else {
                            // No data ends the paging without changing the cursor.
                            mHasMore = false;
                        }
                        getView().updateFcListView(mDatas);
                        if (mDatas.isEmpty()) {
                            // Shown after the list update; mFriend may still be null if the user
                            // has not loaded yet.
                            getView().showEmptyView(mFriend);
                        }
                    }

                    @Override
                    protected void onNotOk(Call<HuluResponse<ItemData<List<FcInfo>>>> call, Response<HuluResponse<ItemData<List<FcInfo>>>> response) {
                        mLoading = false;
                        // Shows the server's errmsg when there is a body, else the HTTP message.
                        showToast(response.body() != null ? response.body().errmsg : response.message());
                    }

                    @Override
                    public void onSafeFailure(Call<HuluResponse<ItemData<List<FcInfo>>>> call, Throwable t) {
                        // A failed request changes neither the list nor the view.
                        mLoading = false;
                    }
                });
    }

    /** Drops a deleted post from the lists. */
    public void delFc(long id) {
        // A post may sit in both lists, so both are checked; each view is refreshed only if its
        // list changed.
        if (removeById(mDatas, id)) {
            getView().updateFcListView(mDatas);
        }
        if (removeById(mCollectFcs, id)) {
            updateCollectView();
        }
    }

    /** Puts a changed post in place of the one with its id. */
    public void updateFcInfo(FcInfo fcInfo) {
        if (replaceById(mDatas, fcInfo)) {
            getView().updateFcListView(mDatas);
        }
        if (replaceById(mCollectFcs, fcInfo)) {
            updateCollectView();
        }
    }

    /**
     * Removes only the first element whose _id matches, and reports whether it removed one.
     */
    private static boolean removeById(List<FcInfo> list, long id) {
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i)._id == id) {
                list.remove(i);
                return true;
            }
        }
        return false;
    }

    /**
     * Replaces only the first element with the same _id; a post not in the list is not added.
     */
    private static boolean replaceById(List<FcInfo> list, FcInfo fcInfo) {
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i)._id == fcInfo._id) {
                list.set(i, fcInfo);
                return true;
            }
        }
        return false;
    }

    // ---- collected posts ----

    public List<FcInfo> getCollectFcList() {
        return mCollectFcs;
    }

    public long getCFcMorderBy() {
        return mCFcMorderBy;
    }

    public boolean isCFcHasMore() {
        return mCFcHasMore;
    }

    public void collectFcLoadMore() {
        if (mCFcHasMore && !mCFcLoading) {
            loadCollectFcs(false);
        }
    }

    private void loadCollectFcs(final boolean refresh) {
        mCFcLoading = true;
        // Same scheme as the posts list, but paged by the morderby cursor.
        ServiceManager.fcService.getCollectFcList(refresh ? 0 : mCFcMorderBy)
                .enqueue(new HuluCallback<HuluResponse<ItemData<List<FcInfo>>>>(this) {
                    @Override
                    protected void onOk(Call<HuluResponse<ItemData<List<FcInfo>>>> call, @NonNull Response<HuluResponse<ItemData<List<FcInfo>>>> response) {
                        mCFcLoading = false;
                        ItemData<List<FcInfo>> data = response.body().data;
                        if (refresh) {
                            mCollectFcs.clear();
                        }
                        if (data != null) {
                            if (data.items != null) {
                                mCollectFcs.addAll(data.items);
                            }
                            mCFcMorderBy = data.morderby;
                            mCFcHasMore = data.ismore;
                        } else {
                            mCFcHasMore = false;
                        }
                        updateCollectView();
                    }

                    @Override
                    protected void onNotOk(Call<HuluResponse<ItemData<List<FcInfo>>>> call, Response<HuluResponse<ItemData<List<FcInfo>>>> response) {
                        mCFcLoading = false;
                        // Redraws the current list, or the empty state, without a toast.
                        updateCollectView();
                    }

                    @Override
                    public void onSafeFailure(Call<HuluResponse<ItemData<List<FcInfo>>>> call, Throwable t) {
                        mCFcLoading = false;
                    }
                });
    }

    private void updateCollectView() {
        // The empty state and the list view are alternatives; an empty list never reaches
        // updateCollectFcListView.
        if (mCollectFcs.isEmpty()) {
            getView().showCollectFcsEmpty();
        } else {
            getView().updateCollectFcListView(mCollectFcs);
        }
    }

    // ---- collected topics ----

    public List<TopicInfo> getTopics() {
        return mTopics;
    }

    public boolean isTopicHasMore() {
        return mTopicHasMore;
    }

    public void topicLoadMore() {
        if (mTopicHasMore && !mTopicLoading) {
            loadTopics(false);
        }
    }

    private void loadTopics(final boolean refresh) {
        mTopicLoading = true;
        // Computed before the request and stored in mTopicPage only on success: a refresh asks for
        // 1, a load-more for the stored page plus 1.
        final int page = refresh ? 1 : mTopicPage + 1;
        ServiceManager.fcService.getCollectTopicList(page).enqueue(new HuluCallback<HuluResponse<TopicListInfo>>(this) {
            @Override
            protected void onOk(Call<HuluResponse<TopicListInfo>> call, @NonNull Response<HuluResponse<TopicListInfo>> response) {
                mTopicLoading = false;
                mTopicPage = page;
                TopicListInfo data = response.body().data;
                if (refresh) {
                    mTopics.clear();
                }
                if (data != null && data.topiclist != null) {
                    mTopics.addAll(data.topiclist);
                }
                // A missing body or topic list ends the paging.
                mTopicHasMore = data != null && data.ismore;
                if (mTopics.isEmpty()) {
                    getView().showTopicsEmpty();
                } else {
                    getView().updateCollectTopicListView(mTopics);
                }
            }

            @Override
            protected void onNotOk(Call<HuluResponse<TopicListInfo>> call, Response<HuluResponse<TopicListInfo>> response) {
                mTopicLoading = false;
                // A failed load leaves any topics already shown in place and shows the empty state
                // only when there are none.
                if (mTopics.isEmpty()) {
                    getView().showTopicsEmpty();
                }
            }

            @Override
            public void onSafeFailure(Call<HuluResponse<TopicListInfo>> call, Throwable t) {
                mTopicLoading = false;
            }
        });
    }

    // ---- the friend request video sent to this user ----

    /** Whether the upload is a friend request video to this page's user. */
    public boolean isCurrentUserFriendReq(VideoBean videoBean) {
        // For example, an upload of type LONG_VIDEO_ADD_FRIEND with lVChatID 1001 matches when
        // mUid is "1001". A null mUid never matches.
        return videoBean != null
                && videoBean.getProjectType() == ProjectType.LONG_VIDEO_ADD_FRIEND
                && videoBean.mLvProjectConfig != null
                && TextUtils.equals(String.valueOf(videoBean.mLvProjectConfig.lVChatID), mUid);
    }

    /** The friend request video to this user still in the upload tasks, or null. */
    public VideoBean getSendingFriendReq() {
        // Returns the first matching task in the upload manager's order.
        List<VideoBean> tasks = LongVideoUploadMgr.INSTANCE.getAllTaskBeans();
        if (tasks != null) {
            for (VideoBean bean : tasks) {
                if (isCurrentUserFriendReq(bean)) {
                    return bean;
                }
            }
        }
        return null;
    }

    public boolean hasSendingFrinedReq() {
        // Scans the upload tasks again on each call.
        return getSendingFriendReq() != null;
    }

    /**
     * Every method is called on the presenter's callback thread, with the presenter's current
     * lists.
     */
    public interface UserCenterView extends PresenterView<UserCenterPresenter> {
        void updateFriendInfoView(Friend data);

        void updateFcListView(List<FcInfo> datas);

        void showEmptyView(Friend friend);

        void updateCollectFcListView(List<FcInfo> collectFcs);

        void updateCollectTopicListView(List<TopicInfo> topics);

        void showCollectFcsEmpty();

        void showTopicsEmpty();
    }
}
