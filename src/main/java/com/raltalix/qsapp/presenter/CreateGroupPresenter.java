/*
 * Drives a pick-friends screen that starts a chat. start builds the section map and loads the
 * friend list, which is then filtered, grouped by display name and pushed to the view, with an
 * optional preset friend ticked. The view adds and removes picks through this presenter, which
 * keeps them in mGroupMembers and flags each Friend with setEx. createGroup turns no pick into an
 * error and one pick into a single chat. Two or more picks go to the server, and on success member
 * rows are saved and the IM group is created on a pool thread.
 */
package com.raltalix.qsapp.presenter;

import android.text.TextUtils;

import com.raltalix.qsapp.HuLuApplication;
import com.raltalix.qsapp.R;
import com.raltalix.qsapp.account.Account;
import com.raltalix.qsapp.api.task.GroupTask;
import com.raltalix.qsapp.chat.service.IMSDKManager;
import com.raltalix.qsapp.datasource.FriendDataSource;
import com.raltalix.qsapp.datasource.base.DataSourceError;
import com.raltalix.qsapp.datasource.base.HuluDataSourceCallback;
import com.raltalix.qsapp.db.DbManager2;
import com.raltalix.qsapp.model.Data;
import com.raltalix.qsapp.model.User;
import com.raltalix.qsapp.model.convertor.GMemberConvertor;
import com.raltalix.qsapp.model.friends.Friend;
import com.raltalix.qsapp.model.friends.MyGroup;
import com.raltalix.qsapp.model.friends.MyGroupOne;
import com.raltalix.qsapp.network.AbstractSafeCallback;
import com.raltalix.qsapp.presenter.base.AbstractPresenter;
import com.raltalix.qsapp.presenter.base.PresenterView;
import com.raltalix.qsapp.utils.ListConvertToMapBySort;
import com.raltalix.qsapp.utils.NameComparator;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import retrofit2.Call;
import retrofit2.Response;

public class CreateGroupPresenter extends AbstractPresenter<CreateGroupPresenter.CreateGroupView> {

    /**
     * Maps a section key to the friends in that section; the LinkedHashMap keeps the order the
     * converter returns, and the map is rebuilt on each load.
     */
    private Map<String, List<Friend>> mDatas;

    /**
     * Current picks; addGroupMember creates the list lazily, so it is null until the first pick.
     */
    private List<Friend> mGroupMembers;

    /**
     * Unfiltered list from the last load, status 10 entries included; searchFriend scans it.
     */
    private List<Friend> mAllFriend;

    /**
     * Uid to pre-select; it only takes effect if set before the friend list finishes loading,
     * since it is read in applyFriendList.
     */
    private String mSelectUid;

    public CreateGroupPresenter(CreateGroupView view) {
        super(view);

    }

    @Override
    public void start() {
        // Must exist before loadFriends, because applyFriendList clears and fills it.
        mDatas = new LinkedHashMap<>();
        loadFriends();
    }

    public void setSelectUid(String uid) {
        this.mSelectUid = uid;
    }

    private void loadFriends() {
        FriendDataSource.getInstance().getMyFriendList(new HuluDataSourceCallback<List<Friend>>(this) {
            @Override
            protected void onSafeSuccess(List<Friend> data) {
                onFriendsLoaded(data);
            }

            @Override
            protected void onSafeFaile(DataSourceError error) {

                showToast("加载失败");
            }

            protected void onFriendsLoaded(List<Friend> data) {
                applyFriendList(data);
            }


        });
    }

    private void applyFriendList(List<Friend> data) {
        mAllFriend = data;
        mDatas.clear();
        if (data != null && !data.isEmpty()) {
            List<Friend> validFriends = new ArrayList<>();

            // friends with status 10 are left out of the list
            for (int i = 0; i < data.size(); i++) {
                if (data.get(i).status != 10) {
                    validFriends.add(data.get(i));
                }
            }
            ListConvertToMapBySort<Friend> mapBySort = new ListConvertToMapBySort<>(new NameComparator.NameCompartorCall<Friend>() {
                @Override
                public String getName(Friend friend) {
                    return displayNameOf(friend);
                }

                public String displayNameOf(Friend friend) {
                    return friend.getDisplayName();
                }
            });
            // Groups the remaining friends into sections ordered by display name;
            // selectPresetFriend below relies on mDatas being filled first.
            mDatas.putAll(mapBySort.conver(validFriends));

            selectPresetFriend();
            getView().updateFriendListView(mDatas);
        } else {
            showEmptyView();
        }
    }

    /**
     * Scans every section for the friend whose uid equals mSelectUid and adds it as a pick. The
     * break leaves only the current section, so the outer loop goes on through the rest.
     */
    private void selectPresetFriend() {
        if (!TextUtils.isEmpty(mSelectUid) && !mDatas.isEmpty()) {
            Set<String> keys = mDatas.keySet();
            Iterator<String> iterator = keys.iterator();
            while (iterator.hasNext()) {
                String key = iterator.next();
                List<Friend> friends = mDatas.get(key);
                for (int i = 0, size = friends.size(); i < size; i++) {
                    Friend friend = friends.get(i);
                    if (mSelectUid.equals(friend.getUid())) {
                        addGroupMember(friend);
                        getView().updateSelectView(friend);
                        break;
                    }
                }
            }
        }
    }

    private void showEmptyView() {
        getView().showNoDataView();
    }

    /**
     * Zero picks report failure; one pick opens a single chat and closes this screen instead of
     * creating a group; only two or more picks reach the server.
     */
    public void createGroup() {
        if (mGroupMembers == null || mGroupMembers.size() < 1) {
            showToast(R.string.create_group_member_empty);
            getView().createGroupResult(false);
        } else if (mGroupMembers.size() == 1) {
           getView().navToSingleChatDetail(mGroupMembers.get(0));
           getView().onBack();
        } else {

            showLoading();

            //新建群到服务器
            StringBuilder sb = new StringBuilder();
            for (Friend friend : mGroupMembers) {
                sb.append(friend.uid).append(",");
            }
            // Drops the trailing comma, so picks with uids a and b give "a,b".
            sb.deleteCharAt(sb.lastIndexOf(","));
            final String uidList = sb.toString();
            // Copied because addGroupMember and remoeGroupMember can still change mGroupMembers
            // while the request and the save are in flight.
            final List<Friend> members = new ArrayList<>(mGroupMembers);
            GroupTask.newGroup(uidList, new AbstractSafeCallback<Data<MyGroup, Object>>() {
                @Override
                public void onSafeResponse(Call<Data<MyGroup, Object>> call, final Response<Data<MyGroup, Object>> response) {
                    if (getView() != null) {
                        closeLoading();
                    }

                    if (response.body().isOk()) {

                        // Saving runs on a pool thread with the members picked when the group
                        // was requested.
                        HuLuApplication.poolExecute(new Runnable() {
                            @Override
                            public void run() {
                                onSaveGroupInfo(response.body().data, uidList, members);
                            }
                        });

                    } else {
                        if (getView() != null) {
                            closeLoading();
                            showToast(R.string.create_group_failed_hint);
                            getView().createGroupResult(false);
                        }
                    }
                }

                @Override
                public void onSafeFailure(Call<Data<MyGroup, Object>> call, Throwable t) {
                    // Both a not-ok reply and a network failure end the same way: the failure hint
                    // and createGroupResult(false), skipped once the view is gone.
                    if (getView() != null) {
                        closeLoading();
                        showToast(R.string.create_group_failed_hint);
                        getView().createGroupResult(false);
                    }
                }
            });


        }
    }

    /**
     * Uses the live mGroupMembers rather than a copy, so it saves whoever is picked at the time of
     * the call.
     */
    public void onSaveGroupInfo(MyGroup groupOne, String uidList) {
        onSaveGroupInfo(groupOne, uidList, mGroupMembers);
    }

    /**
     * Builds one MyGroupOne per member under the new gid: the signed-in user first, marked as
     * manager with "1", then each pick through GMemberConvertor. Rows are saved to the local
     * database before the IM group is created with the same comma-separated uid list.
     */
    private void onSaveGroupInfo(MyGroup groupOne, String uidList, List<Friend> members) {
        List<MyGroupOne> myGroupOnes = new ArrayList<>();
        User userInfo = Account.getUser();
        MyGroupOne MyGroupOne = new MyGroupOne();
        MyGroupOne.setHeadurl(userInfo.headurl);
        MyGroupOne.setUsername(userInfo.username);
        MyGroupOne.setUid(userInfo.uid);
        MyGroupOne.setIsmanager("1");
        MyGroupOne.setGid(groupOne.gid);
        myGroupOnes.add(MyGroupOne);
        for (Friend friend : members) {
            GMemberConvertor convertor = new GMemberConvertor();
            MyGroupOne one = convertor.convert(friend);
            one.setGid(groupOne.gid);
            myGroupOnes.add(one);
        }
        DbManager2.getInstance().saveGroupMemberList(myGroupOnes);
        IMSDKManager.INSTANCE.createGroup(groupOne, uidList);
    }


    /**
     * The size check runs before adding: at 20 picks one more is accepted, and at 21 the toast
     * shows and false is returned, so the list tops out at 21. Accepted friends are flagged with
     * setEx(true), which remoeGroupMember checks.
     */
    public boolean addGroupMember(Friend friend) {
        if (mGroupMembers == null) {
            mGroupMembers = new ArrayList<>();
        } else if (mGroupMembers.size() > 20) {
            showToast(R.string.create_group_member_too_much);
            return false;
        }
        friend.setEx(true);
        mGroupMembers.add(friend);

        return true;
    }

    public int getSelectCount() {
        return mGroupMembers == null ? 0 : mGroupMembers.size();
    }

    /**
     * Does nothing unless the friend is flagged as picked; it then clears the flag and removes
     * that object from the list.
     */
    public void remoeGroupMember(Friend friend) {
        if (friend != null && mGroupMembers != null && friend.isEx()) {
            friend.setEx(false);
            mGroupMembers.remove(friend);
        }
    }

    /**
     * Requires mAllFriend from a loaded, non-null list. Usernames and remarks are lowercased but
     * text is not, so text must already be lowercase to match. A friend with an empty username
     * never matches, even by remark, and status 10 friends are left out as in applyFriendList.
     */
    public List<Friend> searchFriend(String text) {
        List<Friend> searchFriends = new ArrayList<>();
        for (Friend friend : mAllFriend) {

            if (!TextUtils.isEmpty(friend.getUsername()) && (friend.getUsername().toLowerCase().contains(text) ||
                    !TextUtils.isEmpty(friend.getRemark()) && friend.getRemark().toLowerCase().contains(text))) {
                if (friend.status != 10) {
                    searchFriends.add(friend);
                }
            }
        }
        return searchFriends;
    }


    /**
     * Callbacks the presenter drives; updateSelectView receives the preset Friend picked in
     * selectPresetFriend.
     */
    public interface CreateGroupView extends PresenterView<CreateGroupPresenter> {

        void updateFriendListView(Map<String, List<Friend>> mDatas);

        void showNoDataView();

        void createGroupResult(boolean isSuccess);

        void updateSelectView(Friend uid);

        void onBack();

        void navToSingleChatDetail(Friend friend);


    }
}
