/*
 * Loads the phone's contacts, matches them against contacts the server knows as users, and gives
 * the view two things: a name-grouped map of the contacts not yet matched, and the list of
 * TelFriend entries. start() asks InitTelTask for contacts, and its messages reach mHandler. The
 * handler either uploads the contacts or, when the message is marked as coming from the database,
 * filters them against the TelFriends stored in DbManager2. It then asks the server for newly
 * joined contacts. userInfos, mTelFriends and mDatas are shared by all these steps and by the
 * friend-action methods, which update one TelFriend and refresh its row.
 */
package com.raltalix.qsapp.presenter;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.raltalix.qsapp.HuluConfig;
import com.raltalix.qsapp.LibApp;
import com.raltalix.qsapp.R;
import com.raltalix.qsapp.api.task.InitTelTask;
import com.raltalix.qsapp.datasource.FriendDataSource;
import com.raltalix.qsapp.datasource.base.DataSourceError;
import com.raltalix.qsapp.datasource.base.HuluDataSourceCallback;
import com.raltalix.qsapp.db.DbManager2;
import com.raltalix.qsapp.model.friends.Friend;
import com.raltalix.qsapp.model.friends.Person;
import com.raltalix.qsapp.model.friends.TelFriend;
import com.raltalix.qsapp.network.HuluCallback;
import com.raltalix.qsapp.network.ServiceManager;
import com.raltalix.qsapp.network.response.CommonData;
import com.raltalix.qsapp.network.response.HuluResponse;
import com.raltalix.qsapp.network.response.ItemData;
import com.raltalix.qsapp.presenter.base.AbstractPresenter;
import com.raltalix.qsapp.presenter.base.PresenterView;
import com.raltalix.qsapp.utils.DialogUtil;
import com.raltalix.qsapp.utils.ListConvertToMapBySort;
import com.raltalix.qsapp.utils.NameComparator;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 获取通讯录联系人
 */
public class TelPersonPresenter extends AbstractPresenter<TelPersonPresenter.TelPersonView> {


    public TelPersonPresenter(TelPersonView presenterView) {
        super(presenterView);
    }

    /**
     * Contacts the server reports as registered users, persisted through DbManager2 and shown in
     * the friends part of the view; null until the handler, the upload callback or the new-users
     * callback sets it.
     */
    private List<TelFriend> mTelFriends;
    /**
     * Contacts read from the device, accumulated across handler messages; filterAndShowPersons
     * removes those whose number matches a TelFriend phone.
     */
    private List<Person> userInfos;
    /**
     * Name groups built from userInfos; a LinkedHashMap, so the groups keep the order in which the
     * converter's map yields them.
     */
    private Map<String, List<Person>> mDatas;

    @Override
    public void start() {
        // Both collections are recreated on every start, so contacts from an earlier load are
        // dropped before the new messages arrive.
        showLoading();
        mDatas = new LinkedHashMap<>();
        userInfos = new ArrayList<>();
        // The upload flag is set only after uploadContacts succeeds, so until then each start does
        // a full load; afterwards InitTelTask.needUpdateContact decides the flag passed to
        // getPersons.
        if (!HuluConfig.hasUploadContact())
            loadContactPersons();
        else
            loadChangedContactPersons();
    }

    private void loadContactPersons() {
        // Results come back as messages to mHandler, handled below.
        InitTelTask.getPersons(mHandler, true);
    }

    private void loadChangedContactPersons() {
        InitTelTask.getPersons(mHandler, InitTelTask.needUpdateContact(LibApp.getAppContext()));
    }

    /**
     * 处理从本地通讯录获取的联系人
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Phone and database messages share one branch; the Bundle's "data" entry may be
                // absent, which is why it is null-checked before appending.
                case InitTelTask.MSG_FROM_PHONE:
                    //data里可能是null
                case InitTelTask.MSG_FROM_DB:
                    Bundle data = msg.getData();
                    List<Person> persons = (List<Person>) data.getSerializable("data");
                    // Appended, not replaced, so a later message, such as one from
                    // getContactPerson, adds to the contacts already held.
                    if (persons != null && !persons.isEmpty())
                        userInfos.addAll(persons);
                    if (!userInfos.isEmpty()) {
                        mTelFriends = DbManager2.getInstance().getAllTelFriend();
                        // Contacts from the database are only filtered against the stored
                        // TelFriends; otherwise they are uploaded, and filtering waits for the
                        // upload result.
                        if (msg.getData().getBoolean("fromdb")) {
                            filterAndShowPersons(mTelFriends);
                        } else {
                            uploadContacts();
                        }
                    } else {
                        showToast("您通讯录没有任何人");
                        getView().showNoDataView();
                    }
                    // Runs whether or not any contacts were found, so newly joined users can still
                    // fill mTelFriends when the address book is empty.
                    fetchNewAddressBookUsers();
                    closeLoading();
                    break;
                // The view is asked to request the permission; nothing else is loaded on this
                // path.
                case InitTelTask.MSG_NO_PERMISSION:
                    getView().onRequestPermission();
                    break;
                default:
                    super.handleMessage(msg);
            }
        }
    };

    /**
     * 获取新加入通讯录好友
     */
    private void fetchNewAddressBookUsers() {
        // Asks the server for address-book contacts who joined recently; every outcome closes the
        // loading indicator.
        ServiceManager.userService.listNewUserOfAddressBook().enqueue(new HuluCallback<HuluResponse<CommonData>>() {
            @Override
            protected void onOk(Call<HuluResponse<CommonData>> call, @NonNull Response<HuluResponse<CommonData>> response) {
                closeLoading();
                List<TelFriend> list = response.body().data.userList;
                if (list != null && !list.isEmpty()) {
                    // mTelFriends is still null when the handler saw no contacts, so the server
                    // list becomes it directly.
                    if (mTelFriends == null) {
                        mTelFriends = new ArrayList<>(list.size());
                        mTelFriends.addAll(list);
                    } else {
                        // Merges by uid and keeps existing entries: with stored uids A and B and a
                        // reply of A and C, only C is appended, giving A, B, C.
                        for (final TelFriend telFriend : list) {
                            boolean stored = false;
                            for (TelFriend tf : mTelFriends) {
                                if (telFriend.uid.equals(tf.getUid())) {
                                    stored = true;
                                    break;
                                }
                            }
                            if (!stored) {
                                mTelFriends.add(telFriend);
                            }
                        }
                    }
                    // Only the reply list is used for filtering and written to the database, not
                    // the merged mTelFriends.
                    filterAndShowPersons(list);
                    saveTelFriendsAsync(list);
                }
            }

            @Override
            protected void onNotOk(Call<HuluResponse<CommonData>> call, Response<HuluResponse<CommonData>> response) {
                closeLoading();
            }

            @Override
            public void onSafeFailure(Call<HuluResponse<CommonData>> call, Throwable t) {
                closeLoading();
            }
        });
    }

    private void refreshTelFriendsView(int position) {
        // Nothing is pushed to the view while there are no TelFriends.
        if (mTelFriends != null && !mTelFriends.isEmpty())
            getView().updateTelFriendsView(mTelFriends, position);
    }

    private void saveTelFriendsAsync(final List<TelFriend> list) {
        // The insert is handed to LibApp's pool rather than run inside the network callback.
        LibApp.poolExecute(new Runnable() {
            @Override
            public void run() {
                DbManager2.getInstance().insertTelFriend(list);
            }
        });
    }

    /**
     * 过滤已经添加的好友
     */
    private void filterAndShowPersons(List<TelFriend> tfs) {
        // Skipped when either list is null or empty, but the view is still updated below.
        if (tfs != null && userInfos != null && !tfs.isEmpty() && !userInfos.isEmpty()) {
            int userSize = userInfos.size();
            for (int i = 0; i < userSize; i++) {
                for (int j = 0; j < tfs.size(); j++) {
                    // Removing shifts the next person into index i, so i and userSize are
                    // decreased to revisit that index: with P0, P1, P2 where P1 matches, i drops
                    // back to 0, and the loop's increment lands on 1, which now holds P2.
                    if (userInfos.get(i).getNumber().equals(tfs.get(j).getPhone())) {
                        userInfos.remove(i);
                        userSize--;
                        i--;
                        break;
                    }
                }
            }
        }

        // mDatas is cleared and refilled with the groups the converter returns; no earlier group
        // stays.
        if (userInfos.isEmpty()) {
            getView().showNoDataView();
        } else {
            // Groups the remaining persons by the name the callback returns for each.
            ListConvertToMapBySort<Person> converter = new ListConvertToMapBySort<>(new NameComparator.NameCompartorCall() {
                @Override
                public String getName(Object object) {
                    Person person = (Person) object;
                    return person.getName();
                }
            });
            mDatas.clear();
            mDatas.putAll(converter
                    .conver(userInfos));
            (getView()).updatePersonListView(mDatas);
        }
        // Called on every pass with -1 instead of a row position, so the friends list is refreshed
        // even when no person was removed.
        refreshTelFriendsView(-1);
    }

    /**
     * Appends a person to the list under groupId, creating that list on first use.
     */
    private void addPersonToGroup(String groupId, Person person) {
        List<Person> joinedGroupPersons = mDatas.get(groupId);
        if (joinedGroupPersons == null) {
            joinedGroupPersons = new ArrayList<>();
            mDatas.put(groupId, joinedGroupPersons);
        }
        joinedGroupPersons.add(person);
    }

    /**
     * 上传通讯录
     */
    private void uploadContacts() {
        // Sends all collected contacts; on success the returned TelFriends replace mTelFriends as
        // a whole.
        InitTelTask.upload(userInfos, new InitTelTask.TelCallBack() {
            @Override
            public void success(List<TelFriend> telFriends) {
                mTelFriends = telFriends;
                filterAndShowPersons(telFriends);
                // Setting the flag here makes later start() calls take the changed-contacts path;
                // on error it stays unset, so the next start uploads again.
                HuluConfig.setHasUploadContact(true);
                getView().checkToShowAlertUseContact();
            }

            @Override
            public void error(String msg) {
                DialogUtil.cancel();
                getView().showUploadContactFaileView();
            }
        });
    }

    /**
     * 获取联系人
     */
    public void getContactPerson() {
        // Reloads contacts through the same handler; userInfos is not cleared here, so the result
        // is appended to what is already held.
        InitTelTask.getContactPerson(mHandler);
    }

    /**
     * 同意加好友请求
     *
     * @param friend
     */
    public void agreeFriendreq(TelFriend friend, int position) {
        doAgreeFriend(friend, 1, position);
    }

    private void doAgreeFriend(final TelFriend friend, int deleted, final int position) {
    }


    public void changOneWayToTwoWay(final TelFriend friend, final int position) {
        // Passes 1 to FriendDataSource; on success the local status becomes 4, the value
        // getFriendStatus reports as already being friends, and the row at position is saved and
        // refreshed.
        FriendDataSource.getInstance().changOneWayToTwoWay(friend.getUid(), 1, new HuluDataSourceCallback() {
            @Override
            protected void onSafeSuccess(Object o) {
                friend.status = 4;
                saveTelFriend(friend);
                refreshTelFriendsView(position);
            }

            @Override
            protected void onSafeFaile(DataSourceError error) {
                showFailedHint(error);
            }
        });
    }

    /**
     * 添加好友
     *
     * @param friend
     */
    @Deprecated
    public void addFriend(final TelFriend friend, final int position) {
        // The status in the returned ItemData is copied onto friend, which is then persisted and
        // its row refreshed; failures only show a hint.
        FriendDataSource.getInstance().addfriend(friend.getUid(), "1", new HuluDataSourceCallback() {
            @Override
            protected void onSafeSuccess(Object o) {
                ItemData<Friend> friendItemData = (ItemData<Friend>) o;
                applyAddFriendResult(friendItemData);
            }

            @Override
            protected void onSafeFaile(DataSourceError error) {
                showFailedHint(error);
            }

            protected void applyAddFriendResult(ItemData<Friend> friendItemData) {
                friend.status = friendItemData.status;
                saveTelFriend(friend);
                refreshTelFriendsView(position);
            }
        });
    }

    private void saveTelFriend(TelFriend friend) {
        DbManager2.getInstance().saveOrUpdate(friend);
    }

    /**
     * Exposes mHandler so other code can send it InitTelTask messages that follow the same
     * handling path.
     */
    public Handler getHandler() {
        return mHandler;
    }


    public void getFriendStatus(final TelFriend friend, final int position) {
        // Fetches the friend's current state from the network, copies status, issend, addtype and
        // money onto the local TelFriend, then acts on the status.
        FriendDataSource.getInstance().getFriendInfoForNet(friend.uid, new HuluDataSourceCallback() {
            @Override
            protected void onSafeSuccess(Object o) {
                Friend result = (Friend) o;
                applyFriendStatus(result);
            }

            @Override
            protected void onSafeFaile(DataSourceError error) {
                showToast(R.string.hint_net_disconnected);
            }

            protected void applyFriendStatus(Friend result) {
                friend.status = result.status;
                friend.issend = result.issend;
                friend.addtype = result.addtype;
                friend.money = result.money;
                // Statuses 1, 3, 7 and 10 open the add-friend dialog, 4 reports that you are
                // already friends and 6 that you have blocked the other user; any other value
                // shows nothing, but the friend is still saved and refreshed.
                switch (result.status) {
                    case 1:
                    case 3:
                    case 7:
                    case 10:
                        getView().showAddFriendCamerDialog(result);
                        break;
                    case 4:
                        showToast("你们已经是好友！");
                        break;
                    case 6:
                        showToast("对方已被你拉黑！");
                        break;
                    default:
                        break;
                }
                DbManager2.getInstance().saveOrUpdate(friend);
                refreshTelFriendsView(position);
            }
        });
    }

    /**
     * 添加好友后更新mTelFriends列表中的数据
     *
     * @param friend
     */
    public void updateTelFriendList(Friend friend) {
        TelFriend telFriend = null;
        // Finds the TelFriend with the same uid; TextUtils.equals also treats two null uids as
        // equal. If none matches, nothing is saved or refreshed.
        for (TelFriend telFriend1 : mTelFriends) {
            if (TextUtils.equals(telFriend1.uid, friend.uid)) {
                telFriend = telFriend1;
                break;
            }
        }
        if (telFriend != null) {
            telFriend.status = friend.status;
            telFriend.money = friend.money;
            telFriend.issend = friend.issend;
            telFriend.orderId = friend.orderId;
            DbManager2.getInstance().saveOrUpdate(telFriend);
            refreshTelFriendsView(-1);
        }
    }

    /**
     * Callbacks the presenter drives: updatePersonListView gets the grouped contacts, and
     * updateTelFriendsView gets the TelFriend list with the row position to refresh.
     */
    public interface TelPersonView extends PresenterView<TelPersonPresenter> {
        void onRequestPermission();

        void showNoDataView();

        void checkToShowAlertUseContact();

        void showAddFriendCamerDialog(Friend result);

        void showWaitDialog(Friend result);

        void showRedPackDialog(Friend result);

        void showUploadContactFaileView();

        void updateTelFriendsView(List<TelFriend> mTelFriends, int position);

        void updatePersonListView(Map<String, List<Person>> datas);
    }

}
