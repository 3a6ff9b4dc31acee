/*
 * Reads and updates the user's friends and saved groups, using the local database from dbManager()
 * as a cache and the user and group network services as the source of truth. Read methods either
 * answer from the database and fall back to the network, or go straight to the network and write
 * the results back. Paged list loads call themselves again with the server's lastindex while
 * ismore is true, adding each page to one shared list, and then save that list through enqueue.
 * Many write actions end by calling getFriendInfoForNet with a null callback, so the cached friend
 * is refreshed from the server.
 */
package com.raltalix.qsapp.datasource;

import android.support.annotation.NonNull;
import android.support.v4.util.Pair;

import com.raltalix.qsapp.datasource.base.BaseDataSource;
import com.raltalix.qsapp.datasource.base.DataSourceError;
import com.raltalix.qsapp.datasource.base.HuluDataSourceCallback;
import com.raltalix.qsapp.db.DbManager2;
import com.raltalix.qsapp.model.Data;
import com.raltalix.qsapp.model.ReCommendFriend;
import com.raltalix.qsapp.model.friends.Friend;
import com.raltalix.qsapp.model.friends.MyGroup;
import com.raltalix.qsapp.network.HuluCallback;
import com.raltalix.qsapp.network.ServiceManager;
import com.raltalix.qsapp.network.response.CommonData;
import com.raltalix.qsapp.network.response.HuluResponse;
import com.raltalix.qsapp.network.response.ItemData;
import com.raltalix.qsapp.utils.L;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.SafeCaller;

/**
 * Process-wide singleton; every caller shares the same dbManager() and service accessors inherited
 * from BaseDataSource.
 */
public class FriendDataSource extends BaseDataSource {
    private final static String TAG = "FriendDataSource";

    /**
     * Holder idiom: the JVM initializes InstanceHolder, and so builds INSTANCE, only when
     * getInstance first reads it, and class initialization runs once.
     */
    private static class InstanceHolder {
        private static FriendDataSource INSTANCE = new FriendDataSource();
    }

    public static synchronized FriendDataSource getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Private so the only instance is the one created in InstanceHolder.
     */
    private FriendDataSource() {
        super();
    }

    /**
     * Cache-first lookup: a group already in the database is returned right away, on the calling
     * thread, and the network is not contacted, so a stale cached group stays stale here. Use
     * updateGroupBaseInfo to force a server read.
     */
    public void getGroupBaseInfo(String gid, HuluDataSourceCallback<MyGroup> callback) {
        MyGroup cacheGroup = dbManager().getGroupByID(gid);
        if (cacheGroup != null) {
            callback.onSuccess(cacheGroup);
        } else {
            queryGroupBaseInfoFromNet(gid, callback);
        }
    }

    /**
     * Skips the database check and always asks the server; the result is still cached by
     * queryGroupBaseInfoFromNet.
     */
    public void updateGroupBaseInfo(String gid, HuluDataSourceCallback<MyGroup> callback) {
        queryGroupBaseInfoFromNet(gid, callback);
    }

    /**
     * The group is written to the database before the null check, so callback may be null when
     * only a refresh is wanted. On a non-OK response or a failure, a non-null callback gets onFaile.
     */
    public void queryGroupBaseInfoFromNet(String gid, HuluDataSourceCallback<MyGroup> callback) {
        groupService().lookbasegroupinfo(gid).enqueue(new HuluCallback<HuluResponse<MyGroup>>() {
            @Override
            protected void onNotOk(Call<HuluResponse<MyGroup>> call, Response<HuluResponse<MyGroup>> response) {
                if (callback != null) {
                    callback.onFaile(new DataSourceError<>(response.body().errno, response.body().errmsg));
                }
            }

            @Override
            protected void onOk(Call<HuluResponse<MyGroup>> call, @NonNull Response<HuluResponse<MyGroup>> response) {
                // Saving before the callback runs means a listener that reads the database from
                // onSuccess already sees the new group.
                dbManager().saveOrUpdateGroup(response.body().data);
                if (callback != null) {
                    callback.onSuccess(response.body().data);
                }
            }

            @Override
            public void onSafeFailure(Call<HuluResponse<MyGroup>> call, Throwable t) {
                if (callback != null) {
                    callback.onFaile(buildError(t));
                }
            }
        });
    }

    /**
     * Answers from the two-way friends table when isNull accepts it. Groups always come from the
     * database on that path, even when none are stored. Otherwise it uses the same combined
     * network load as getGroupsAndFriends.
     */
    public void getFriendsTwoWay(HuluDataSourceCallback<Pair<List<MyGroup>, List<Friend>>> callback) {
        List<Friend> dbFriends = dbManager().getMyFriendsTwoWay();
        if (isNull(dbFriends)) {
            getGroupsAndFriendsForNet(callback);
            return;
        }
        callback.onSuccess(new Pair<>(dbManager().getMyGroups(), dbFriends));
    }

    /**
     * Same shape as getFriendsTwoWay, but the cache check uses the full friend list from
     * getMyFriends.
     */
    public void getGroupsAndFriends(HuluDataSourceCallback<Pair<List<MyGroup>, List<Friend>>> callback) {
        List<Friend> dbFriends = dbManager().getMyFriends();
        if (isNull(dbFriends)) {
            getGroupsAndFriendsForNet(callback);
            return;
        }
        callback.onSuccess(new Pair<>(dbManager().getMyGroups(), dbFriends));
    }

    /**
     * Starts the friend-list and group-list loads together and merges them into a single Pair. The
     * three AtomicBooleans and the two lists are shared by both inner callbacks: each completion
     * records its data and its done flag, and whichever finishes second delivers the Pair. A
     * failure sets isFailed, which makes the shared SafeCaller report cancelled for the other
     * load.
     */
    public void getGroupsAndFriendsForNet(HuluDataSourceCallback<Pair<List<MyGroup>, List<Friend>>> callback) {
        AtomicBoolean isGroupDone = new AtomicBoolean(false);
        List<MyGroup> myGroups = new ArrayList<>();
        AtomicBoolean isFriendDone = new AtomicBoolean(false);
        List<Friend> myFriends = new ArrayList<>();
        AtomicBoolean isFailed = new AtomicBoolean(false);
        // Both inner callbacks are built with this SafeCaller, so they count as cancelled when the
        // outer caller cancels or once either load has failed.
        SafeCaller safeCaller = new SafeCaller() {
            @Override
            public boolean isCancel() {
                return callback.isCancel() || isFailed.get();
            }
        };
        // The inner callback is a raw HuluDataSourceCallback, so data arrives as Object and is
        // cast back to List<Friend>.
        getMyFriendListForNet(new HuluDataSourceCallback(safeCaller) {
            @Override
            protected void onSafeSuccess(@NonNull Object data) {
                onFriendsLoaded((List<Friend>) data);
            }

            protected void onFriendsLoaded(List<Friend> data) {
                // The flag must be set before notifyIfBothLoaded reads it; otherwise the branch
                // finishing last would not see its own completion.
                isFriendDone.set(true);
                if (data != null) {
                    myFriends.addAll(data);
                }
                // Example: if friends finish first, the call sees isFriendDone true and
                // isGroupDone false and does nothing. When groups finish later, both are true and
                // the caller gets onSuccess with both lists.
                notifyIfBothLoaded(myFriends, isFriendDone.get(), myGroups, isGroupDone.get(), callback);
            }

            @Override
            protected void onSafeFaile(DataSourceError mError) {
                // Marks the shared state as failed before reporting, so the SafeCaller already
                // treats the sibling load as cancelled when onFaile runs.
                isFailed.set(true);
                callback.onFaile(mError);
            }
        });

        getGroupListForNet(new HuluDataSourceCallback(safeCaller) {
            @Override
            protected void onSafeSuccess(@NonNull Object data) {
                onGroupsLoaded((List<MyGroup>) data);
            }

            // Mirror of onFriendsLoaded for groups; a null page list leaves myGroups empty but
            // still counts as done.
            protected void onGroupsLoaded(List<MyGroup> data) {
                isGroupDone.set(true);
                if (data != null) {
                    myGroups.addAll(data);
                }
                notifyIfBothLoaded(myFriends, isFriendDone.get(), myGroups, isGroupDone.get(), callback);
            }

            @Override
            protected void onSafeFaile(DataSourceError mError) {
                isFailed.set(true);
                callback.onFaile(mError);
            }
        });
    }

    /**
     * Pure gate: it returns without effect until both flags are true, so it is safe to call after
     * every single completion.
     */
    private void notifyIfBothLoaded(List<Friend> myFriends, boolean isFriendDone, List<MyGroup> myGroups,
        boolean isGroupDone, HuluDataSourceCallback<Pair<List<MyGroup>, List<Friend>>> callback) {
        if (isFriendDone && isGroupDone) {
            callback.onSuccess(new Pair<>(myGroups, myFriends));
        }
    }

    /**
     * A null or empty cached list counts as a cache miss, so a user with no friends hits the
     * network on every call.
     */
    public void getMyFriendList(HuluDataSourceCallback<List<Friend>> callback) {
        List<Friend> friends = dbManager().getMyFriends();
        if (friends == null || friends.isEmpty()) {
            getMyFriendListForNet(callback);
        } else {
            callback.onSuccess(friends);
        }
    }

    /**
     * Starts paging at index 0 with a new list, which fetchFriendPage keeps adding to across
     * pages.
     */
    public void getMyFriendListForNet(HuluDataSourceCallback<List<Friend>> callback) {
        fetchFriendPage(0, callback, new ArrayList<>());
    }

    // Loads friend pages one after another and reports the full list once no more pages remain
    private void fetchFriendPage(int lastIndex, HuluDataSourceCallback<List<Friend>> callback, List<Friend> myFriends) {
        // Example: page 0 returns 20 items with ismore true and lastindex 20, so the next request
        // asks for 20 and appends to the same list. When a page comes back with ismore false, the
        // whole list is delivered. A failure on any page reports only the error and drops the
        // pages already loaded.
        userService().myFriendListPageV3(lastIndex).enqueue(new HuluCallback<HuluResponse<CommonData>>() {
            @Override
            protected void onNotOk(Call<HuluResponse<CommonData>> call, Response<HuluResponse<CommonData>> response) {
                callback.onFaile(new DataSourceError<>(response.body().errno, response.body().errmsg));
            }

            @Override
            protected void onOk(Call<HuluResponse<CommonData>> call, Response<HuluResponse<CommonData>> response) {
                // An OK response is expected to carry data; normalitems may be null, and that page
                // then adds nothing.
                CommonData commonData = response.body().data;
                if (commonData.normalitems != null) {
                    myFriends.addAll(commonData.normalitems);
                }
                if (commonData.ismore) {
                    fetchFriendPage(commonData.lastindex, callback, myFriends);
                } else {
                    // The callback fires before saving, and saveFriendsLocally only queues the
                    // writes, so the database may not hold the new list when onSuccess runs.
                    callback.onSuccess(myFriends);
                    saveFriendsLocally(myFriends);
                }
            }

            @Override
            public void onSafeFailure(Call<HuluResponse<CommonData>> call, Throwable t) {
                callback.onFaile(new DataSourceError<>(t));
            }
        });
    }

    /**
     * Group counterpart of getMyFriendListForNet, starting at index 0 with an empty accumulator.
     */
    public void getGroupListForNet(HuluDataSourceCallback<List<MyGroup>> callback) {
        fetchGroupPage(0, callback, new ArrayList<>());
    }

    /**
     * Same paging loop as fetchFriendPage, against mySaveGroupList. The response is nested Data,
     * and the inner Data holds items, ismore and lastindex.
     */
    private void fetchGroupPage(int lastIndex, HuluDataSourceCallback<List<MyGroup>> callback, List<MyGroup> myGroups) {
        groupService().mySaveGroupList(lastIndex).enqueue(new HuluCallback<Data<Data<Object, List<MyGroup>>, Object>>() {
            @Override
            protected void onNotOk(Call<Data<Data<Object, List<MyGroup>>, Object>> call, Response<Data<Data<Object, List<MyGroup>>, Object>> response) {
                callback.onFaile(new DataSourceError<>(response.body().errno, response.body().errmsg));
            }

            @Override
            protected void onOk(Call<Data<Data<Object, List<MyGroup>>, Object>> call, Response<Data<Data<Object, List<MyGroup>>, Object>> response) {
                // The raw Data type is why items needs the unchecked cast to a MyGroup collection.
                Data data = response.body().data;
                if (data.items != null) {
                    myGroups.addAll((Collection<? extends MyGroup>) data.items);
                }
                if (data.ismore) {
                    fetchGroupPage(data.lastindex, callback, myGroups);
                } else {
                    callback.onSuccess(myGroups);
                    saveGroupsLocally(myGroups);
                }
            }

            @Override
            public void onSafeFailure(Call<Data<Data<Object, List<MyGroup>>, Object>> call, Throwable t) {
                callback.onFaile(new DataSourceError<>(t));
            }
        });
    }

    /**
     * The writes run in a Runnable passed to enqueue, not inline. Each group from the saved-group
     * list is flagged with setIssave(true) before it is stored, so the database can tell these
     * groups apart.
     */
    private void saveGroupsLocally(List<MyGroup> myGroups) {
        enqueue(new Runnable() {
            @Override
            public void run() {
                // The empty check sits inside the Runnable, so an empty list still queues a task
                // that ends at once.
                if (myGroups == null || myGroups.isEmpty()) {
                    return;
                }
                for (MyGroup myGroup : myGroups) {
                    myGroup.setIssave(true);
                    dbManager().saveOrUpdateGroup(myGroup);
                }
            }
        });
    }

    /**
     * Queued like saveGroupsLocally; each friend is written through DbManager2.getInstance() one
     * at a time, with no saved flag.
     */
    private void saveFriendsLocally(List<Friend> myFriends) {
        enqueue(new Runnable() {
            @Override
            public void run() {
                if (myFriends == null || myFriends.isEmpty()) {
                    return;
                }
                for (Friend myFriend : myFriends) {
                    dbManager();
                    DbManager2.getInstance().saveOrUpdateFriend(myFriend);
                }
            }
        });
    }

    public void updateGroupInfo() {

    }

    /**
     * The caller is told of success before any local write. Only for status values 4, 6, 7 and 10
     * is the friend cached: from items when the server included it, otherwise by a fetch with a
     * null callback. Example: status 7 with null items starts getFriendInfoForNet, which saves the
     * friend without notifying anyone.
     */
    public void addfriend(String fuid, String source, HuluDataSourceCallback<ItemData<Friend>> callback) {
        userService().addFriend(fuid, source).enqueue(new HuluCallback<HuluResponse<ItemData<Friend>>>() {
            @Override
            protected void onOk(Call<HuluResponse<ItemData<Friend>>> call, @NonNull Response<HuluResponse<ItemData<Friend>>> response) {
                final ItemData itemData = response.body().data;
                callback.onSuccess(itemData);
                if (itemData.status == 4 || itemData.status == 7 || itemData.status == 6 || itemData.status == 10) {
                    if (itemData.items != null) {
                        dbManager().saveOrUpdateFriend((Friend) itemData.items);
                    } else {
                        getFriendInfoForNet(fuid, null);
                    }

                }
            }

            @Override
            protected void onNotOk(Call<HuluResponse<ItemData<Friend>>> call, Response<HuluResponse<ItemData<Friend>>> response) {
                callback.onFaile(new DataSourceError<>(response.body().errno, response.body().errmsg));
            }

            @Override
            public void onSafeFailure(Call<HuluResponse<ItemData<Friend>>> call, Throwable t) {
                callback.onFaile(buildError(t));
            }
        });

    }

    /**
     * Unlike addfriend, the returned friend is always saved, before the callback runs, and the
     * callback receives the Friend, not the ItemData wrapper.
     */
    public void addFriendFoScanQr(String fuid, HuluDataSourceCallback<Friend> callback) {
        userService().scanQrAddFriend(fuid).enqueue(new HuluCallback<HuluResponse<ItemData<Friend>>>() {
            @Override
            protected void onOk(Call<HuluResponse<ItemData<Friend>>> call, @NonNull Response<HuluResponse<ItemData<Friend>>> response) {
                final Friend friend = response.body().data.items;
                dbManager().saveOrUpdateFriend(friend);
                callback.onSuccess(friend);
            }

            @Override
            protected void onNotOk(Call<HuluResponse<ItemData<Friend>>> call, Response<HuluResponse<ItemData<Friend>>> response) {
                // This error is built from the whole Response, not from errno and errmsg.
                callback.onFaile(new DataSourceError<>(response));
            }

            @Override
            public void onSafeFailure(Call<HuluResponse<ItemData<Friend>>> call, Throwable t) {
                callback.onFaile(buildError(t));
            }
        });
    }

    /**
     * A cached friend is sent first through onCache, and the network request always follows. The
     * caller may therefore see onCache and then onSuccess or onFaile for one call, or only the
     * network result when nothing is cached.
     */
    public void getFriendInfo(String fuid, boolean hascare, HuluDataSourceCallback<Friend> callback) {
        Friend friend = getFriendInfoForDB(fuid);
        if (friend != null) {
            callback.onCache(friend);
        }
        getFriendInfoForNet(fuid, hascare, callback);
    }

    public void getFriendInfo(String fuid, HuluDataSourceCallback<Friend> callback) {
        getFriendInfo(fuid, false, callback);
    }

    /**
     * Database read only; returns whatever getFriendByID gives for an unknown id.
     */
    public Friend getFriendInfoForDB(String fuid) {
        return dbManager().getFriendByID(fuid);
    }

    public void getFriendInfoForNet(String fuid, HuluDataSourceCallback<Friend> callback) {
        getFriendInfoForNet(fuid, false, callback);
    }

    /**
     * fuid must parse as an int. Example: "123" goes on to the request, while "abc" or "12a" is
     * logged and the method returns, so callback is never called at all. hascare is passed to
     * getFriendInfo unchanged.
     */
    public void getFriendInfoForNet(String fuid, boolean hascare, HuluDataSourceCallback<Friend> callback) {
        try {
            Integer.parseInt(fuid);
        } catch (NumberFormatException e) {
            L.e(TAG, e.toString());
            e.printStackTrace();
            return;
        }

        userService().getFriendInfo(fuid, hascare).enqueue(new HuluCallback<HuluResponse<Friend>>() {
            @Override
            protected void onOk(Call<HuluResponse<Friend>> call, @NonNull Response<HuluResponse<Friend>> response) {
                Friend friend = response.body().data;
                // The friend is saved before the cancel check, so the cache is refreshed even when
                // the caller is gone or passed a null callback. Most of the null-callback
                // refreshes in this class depend on that.
                dbManager().saveOrUpdateFriend(friend);
                // A null callback is allowed on every path of this request; the other write
                // actions rely on this.
                if (callback == null || callback.isCancel()) {
                    return;
                }
                callback.onSuccess(response.body().data);
            }

            @Override
            protected void onNotOk(Call<HuluResponse<Friend>> call, Response<HuluResponse<Friend>> response) {
                if (callback == null || callback.isCancel()) {
                    return;
                }
                callback.onFaile(new DataSourceError<>(response.body().errno, response.body().errmsg));
            }

            @Override
            public void onSafeFailure(Call<HuluResponse<Friend>> call, Throwable t) {
                if (callback == null || callback.isCancel()) {
                    return;
                }
                callback.onFaile(buildError(t));
            }
        });
    }

    public void getRecommendFriends(boolean isOffic, HuluDataSourceCallback<List<ReCommendFriend>> callback) {
        // isOffic chooses between the official-recommendation endpoint and the general one; both
        // return CommonData, and the list is read from recommendList.
        Call<HuluResponse<CommonData>> call = isOffic ? userService().getOffiRecommend() : userService().getRecommendFriend();
        // Built with callback.getCaller(), unlike most requests here, so this HuluCallback gets
        // the caller's own caller object.
        call.enqueue(new HuluCallback<HuluResponse<CommonData>>(callback.getCaller()) {
            @Override
            protected void onOk(Call<HuluResponse<CommonData>> call, @NonNull Response<HuluResponse<CommonData>> response) {
                callback.onSuccess(response.body().data.recommendList);
            }

            @Override
            protected void onNotOk(Call<HuluResponse<CommonData>> call, Response<HuluResponse<CommonData>> response) {
                callback.onFaile(buildError(response.body()));
            }

            @Override
            public void onSafeFailure(Call<HuluResponse<CommonData>> call, Throwable t) {
                callback.onFaile(buildError(t));
            }
        });
    }

    /**
     * isOffic chooses delRecommend or popRecommendFriend; the request and the callback are handed
     * to the inherited execute.
     */
    public void popRecommendFriend(boolean isOffic, String fuid, HuluDataSourceCallback callback) {
        execute(isOffic ? userService().delRecommend(fuid) : userService().popRecommendFriend(fuid), callback);
    }

    public void getReqAddList(HuluDataSourceCallback<List<Friend>> callback) {
        execute(userService().reqAddList(), false, callback);
    }

    /**
     * On OK, a cached friend gets only its status replaced from the response and is saved again.
     * If the friend is not cached, a full network fetch stores it instead. The caller gets the
     * response data either way, after that local step has started.
     */
    public void agreefriendreq(final String fuid, int status, HuluDataSourceCallback<Friend> callback) {
        userService().dealaddfriendreq(fuid, status).enqueue(new HuluCallback<HuluResponse<Friend>>(callback.getCaller()) {
            @Override
            protected void onOk(Call<HuluResponse<Friend>> call, @NonNull Response<HuluResponse<Friend>> respons) {
                Friend friend = getFriendInfoForDB(fuid);
                if (friend != null) {
                    friend.status = respons.body().data.status;
                    dbManager().saveOrUpdateFriend(friend);
                } else {
                    getFriendInfoForNet(fuid, null);
                }
                callback.onSuccess(respons.body().data);

            }

            @Override
            protected void onNotOk(Call<HuluResponse<Friend>> call, Response<HuluResponse<Friend>> response) {
                callback.onFaile(buildError(response.body()));
            }

            @Override
            public void onSafeFailure(Call<HuluResponse<Friend>> call, Throwable t) {
                callback.onFaile(buildError(t));
            }
        });
    }

    /**
     * Overload that forwards with an empty orderId, passing the raw callback through.
     */
    public void changOneWayToTwoWay(String fuid, int status, HuluDataSourceCallback callback) {
        changOneWayToTwoWay(fuid, status, "", callback);
    }

    /**
     * Success goes to the caller first; the friend is then refreshed from the server with no
     * callback, so the cache catches up later.
     */
    public void changOneWayToTwoWay(String fuid, int status, String orderId, HuluDataSourceCallback<CommonData> callback) {
        userService().changOneWayToTwoWayV3(fuid, status, orderId).enqueue(new HuluCallback<HuluResponse<CommonData>>() {
            @Override
            protected void onOk(Call<HuluResponse<CommonData>> call, @NonNull Response<HuluResponse<CommonData>> response) {
                callback.onSuccess(response.body().data);
                getFriendInfoForNet(fuid, null);
            }

            @Override
            protected void onNotOk(Call<HuluResponse<CommonData>> call, Response<HuluResponse<CommonData>> response) {
                callback.onFaile(buildError(response.body()));
            }

            @Override
            public void onSafeFailure(Call<HuluResponse<CommonData>> call, Throwable t) {
                callback.onFaile(buildError(t));
            }
        });
    }

    public void searchuser(String key, HuluDataSourceCallback<Friend> callback) {
        execute(userService().searchUser(key), callback);
    }

    /**
     * The cached friend is not deleted here; it is fetched again so the cache takes the server's
     * updated record. onSuccess fires before that refresh completes.
     */
    public void delFriend(final String uid, final HuluDataSourceCallback callback) {
        userService().delFriend(uid).enqueue(new HuluCallback<HuluResponse<CommonData>>() {
            @Override
            protected void onOk(Call<HuluResponse<CommonData>> call, @NonNull Response<HuluResponse<CommonData>> response) {
                getFriendInfoForNet(uid, null);
                callback.onSuccess(response.body().data);

            }

            @Override
            protected void onNotOk(Call<HuluResponse<CommonData>> call, Response<HuluResponse<CommonData>> response) {
                callback.onFaile(buildError(response.body()));
            }

            @Override
            public void onSafeFailure(Call<HuluResponse<CommonData>> call, Throwable t) {
                callback.onFaile(buildError(t));
            }
        });
    }

    /**
     * Same pattern as delFriend: a refresh with a null callback, then immediate success. The
     * response type is raw, so data is untyped.
     */
    public void blockfriend(final String uid, final HuluDataSourceCallback callback) {
        userService().blockfriend(uid).enqueue(new HuluCallback<HuluResponse>() {
            @Override
            protected void onOk(Call<HuluResponse> call, @NonNull Response<HuluResponse> response) {
                getFriendInfoForNet(uid, null);
                callback.onSuccess(response.body().data);

            }

            @Override
            protected void onNotOk(Call<HuluResponse> call, Response<HuluResponse> response) {
                callback.onFaile(buildError(response.body()));
            }

            @Override
            public void onSafeFailure(Call<HuluResponse> call, Throwable t) {
                callback.onFaile(buildError(t));
            }
        });
    }

    /**
     * Lifts the block on the server. Unlike blockfriend, the success answer carries the refreshed
     * Friend, not the response data.
     */
    public void unBlockfriend(final String uid, final HuluDataSourceCallback callback) {
        userService().remblock(uid).enqueue(new HuluCallback<HuluResponse>() {
            @Override
            protected void onOk(Call<HuluResponse> call, @NonNull Response<HuluResponse> response) {
                // The caller hears of success only after the refreshed friend arrives. If that
                // refresh fails, its error goes to onFaile. If uid does not parse as an int,
                // callback is never called.
                getFriendInfoForNet(uid, new HuluDataSourceCallback() {
                    @Override
                    protected void onSafeSuccess(@NonNull Object data) {
                        // The inner callback is raw, so the fetched data arrives as Object and is
                        // cast back to Friend.
                        handleFriend((Friend) data);
                    }

                    protected void handleFriend(Friend data) {
                        // getFriendInfoForNet has already stored this friend in its onOk; this
                        // save writes the same object again before the caller hears of it.
                        dbManager().saveOrUpdateFriend(data);
                        if (callback != null) {
                            callback.onSuccess(data);
                        }
                    }

                    @Override
                    protected void onSafeFaile(DataSourceError error) {
                        if (callback != null) {
                            callback.onFaile(error);
                        }
                    }
                });
            }

            @Override
            protected void onNotOk(Call<HuluResponse> call, Response<HuluResponse> response) {
                callback.onFaile(buildError(response.body()));
            }

            @Override
            public void onSafeFailure(Call<HuluResponse> call, Throwable t) {
                callback.onFaile(buildError(t));
            }
        });
    }

    /**
     * Only the remark column for uid is changed locally, through updateFriend, and no refetch
     * follows; the callback runs before that update.
     */
    public void setRemark(final String uid, final String remark, final HuluDataSourceCallback callback) {
        userService().setFriendRemark(uid, remark).enqueue(new HuluCallback<HuluResponse<CommonData>>() {
            @Override
            protected void onOk(Call<HuluResponse<CommonData>> call, @NonNull Response<HuluResponse<CommonData>> response) {
                callback.onSuccess(response.body().data);
                dbManager().updateFriend(remark, uid);
            }

            @Override
            protected void onNotOk(Call<HuluResponse<CommonData>> call, Response<HuluResponse<CommonData>> response) {
                callback.onFaile(buildError(response.body()));
            }

            @Override
            public void onSafeFailure(Call<HuluResponse<CommonData>> call, Throwable t) {
                callback.onFaile(buildError(t));
            }
        });
    }

    /**
     * Only status and identityscore are copied from the response into the cached friend, so its
     * other fields stay as stored. With no cached friend, the full record is fetched and saved
     * instead. The caller is answered first, with the server's partial Friend.
     */
    public void getFriendStatus(final String fuid, final HuluDataSourceCallback<Friend> callback) {
        userService().getFriendStatus(fuid).enqueue(new HuluCallback<HuluResponse<Friend>>() {
            @Override
            protected void onOk(Call<HuluResponse<Friend>> call, @NonNull Response<HuluResponse<Friend>> response) {
                callback.onSuccess(response.body().data);

                Friend tempF = getFriendInfoForDB(fuid);
                if (tempF != null) {
                    tempF.status = response.body().data.status;
                    tempF.identityscore = response.body().data.identityscore;
                    dbManager().saveOrUpdateFriend(tempF);
                } else {
                    getFriendInfoForNet(fuid, null);
                }

            }

            @Override
            protected void onNotOk(Call<HuluResponse<Friend>> call, Response<HuluResponse<Friend>> response) {
                callback.onFaile(new DataSourceError<>(response.body().errno, response.body().errmsg));
            }

            @Override
            public void onSafeFailure(Call<HuluResponse<Friend>> call, Throwable t) {
                callback.onFaile(buildError(t));
            }
        });
    }

    /**
     * After the server accepts the request, the friend is fetched so that ItemData.items holds a
     * full Friend. The caller always gets onSuccess once the add succeeded, even if that fetch
     * fails. Example: the fetch fails and nothing is cached, so items is null and onSuccess is
     * still called. If fuid does not parse as an int, the callback is never called.
     */
    public void addfriendwithvideo(final String fuid, String video, String thumb, final HuluDataSourceCallback<ItemData<Friend>> callback) {
        userService().addfriendwithvideo(fuid, "11", video, thumb).enqueue(new HuluCallback<HuluResponse<ItemData<Friend>>>() {
            @Override
            protected void onOk(Call<HuluResponse<ItemData<Friend>>> call, @NonNull Response<HuluResponse<ItemData<Friend>>> response) {
                final ItemData itemData = response.body().data;
                getFriendInfoForNet(fuid, new HuluDataSourceCallback() {
                    @Override
                    protected void onSafeSuccess(@NonNull Object data) {
                        handleFriend((Friend) data);

                    }

                    // The fetched friend replaces items in the response's ItemData before the
                    // caller receives it.
                    protected void handleFriend(Friend data) {
                        dbManager().saveOrUpdateFriend(data);
                        itemData.items = data;
                        callback.onSuccess(itemData);
                    }

                    // Fallback when the fetch fails: use the cached friend, mark it issend, take
                    // its status from the add response, save it, and still report success.
                    @Override
                    protected void onSafeFaile(DataSourceError error) {
                        Friend tempF = getFriendInfoForDB(fuid);
                        itemData.items = tempF;
                        if (tempF != null) {
                            tempF.issend = true;
                            tempF.status = itemData.status;
                            dbManager().saveOrUpdateFriend(tempF);
                        }
                        callback.onSuccess(itemData);
                    }
                });

            }

            @Override
            protected void onNotOk(Call<HuluResponse<ItemData<Friend>>> call, Response<HuluResponse<ItemData<Friend>>> response) {
                callback.onFaile(new DataSourceError<>(response.body().errno, response.body().errmsg));
            }

            @Override
            public void onSafeFailure(Call<HuluResponse<ItemData<Friend>>> call, Throwable t) {
                callback.onFaile(buildError(t));
            }
        });
    }

    /**
     * Pass-through: server result to the callback, with no local change.
     */
    public void ignoreAddReq(String fuid, HuluDataSourceCallback callback) {
        userService().ignoreAddReq(fuid).enqueue(new HuluCallback<HuluResponse<CommonData>>() {
            @Override
            protected void onOk(Call<HuluResponse<CommonData>> call, @NonNull Response<HuluResponse<CommonData>> response) {
                callback.onSuccess(response.body().data);
            }

            @Override
            protected void onNotOk(Call<HuluResponse<CommonData>> call, Response<HuluResponse<CommonData>> response) {
                callback.onFaile(buildError(response.body()));
            }

            @Override
            public void onSafeFailure(Call<HuluResponse<CommonData>> call, Throwable t) {
                callback.onFaile(buildError(t));
            }
        });
    }

    /**
     * Reads the static ServiceManager.userService field, not userService(). The items in the
     * response are saved as a Friend before the caller gets the whole ItemData.
     */
    public void setFinviteCode(final String code, final HuluDataSourceCallback<ItemData<Friend>> callback) {
        ServiceManager.userService.setFinviteCode(code).enqueue(new HuluCallback<HuluResponse<ItemData<Friend>>>() {
            @Override
            public void onSafeFailure(Call<HuluResponse<ItemData<Friend>>> call, Throwable t) {
                callback.onFaile(buildError(t));
            }

            @Override
            protected void onOk(Call<HuluResponse<ItemData<Friend>>> call, @NonNull Response<HuluResponse<ItemData<Friend>>> response) {
                ItemData itemData = response.body().data;
                dbManager().saveOrUpdateFriend((Friend) itemData.items);
                callback.onSuccess(itemData);
            }

            @Override
            protected void onNotOk(Call<HuluResponse<ItemData<Friend>>> call, Response<HuluResponse<ItemData<Friend>>> response) {
                callback.onFaile(new DataSourceError<>(response.body().errno, response.body().errmsg));
            }
        });
    }

}
