/*
 * Loads the user's groups and friends through the FriendDataSource singleton and turns them into
 * an ordered map of section groups to friend lists for the view. A successful load records the
 * group count and passes the friend list to onFirendDataHandler. That method tags and splits the
 * friends, sorts the normal ones by pinyin name, collects their index letters, and rebuilds the
 * shared groupedFriends map before pushing it to the view. delFriend edits the same map in place
 * and pushes it again, so it works on whatever the last load built.
 */
package com.raltalix.qsapp.presenter;

import android.support.v4.util.Pair;
import android.text.TextUtils;

import com.raltalix.qsapp.datasource.FriendDataSource;
import com.raltalix.qsapp.datasource.base.DataSourceError;
import com.raltalix.qsapp.datasource.base.HuluDataSourceCallback;
import com.raltalix.qsapp.model.friends.Friend;
import com.raltalix.qsapp.model.friends.Group;
import com.raltalix.qsapp.model.friends.GroupChat;
import com.raltalix.qsapp.model.friends.MyGroup;
import com.raltalix.qsapp.presenter.base.AbstractPresenter;
import com.raltalix.qsapp.presenter.base.PresenterView;
import com.raltalix.qsapp.utils.NameComparator;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class FriendsPresenter extends AbstractPresenter<FriendsPresenter.FriendsView> {

    /**
     * Set from the size of the groups list on each load. It keeps its previous value, starting at
     * 0, when that list is null. It is copied into the GroupChat entry.
     */
    private int mGroupCount;

    /**
     * Distinct index letters taken from the name-sorted normal friends, in the order they first
     * appear. "#" stands for names that do not start with A-Z.
     */
    List<String> sortPyLetters = new ArrayList<>();
    String[] sectionTitles = {};
    /**
     * A LinkedHashMap, so the view sees entries in insertion order: official group, normal group,
     * then the group-chat entry.
     */
    Map<Group, List<Friend>> groupedFriends = new LinkedHashMap<>();


    public FriendsPresenter(FriendsView view) {
        super(view);
    }

    @Override
    public void start() {
        getFirendList();
    }

    public void getFirendList() {
        FriendDataSource.getInstance().getGroupsAndFriends(new HuluDataSourceCallback(this) {
            @Override
            protected void onSafeSuccess(Object data) {
                // The data source delivers an untyped object, which is cast to a Pair of groups
                // (first) and friends (second).
                handleFriendList((Pair<List<MyGroup>, List<Friend>>) data);
            }

            @Override
            protected void onSafeFaile(DataSourceError error) {
                showToast("加载好友列表失败(" + error.getErrorMsg() + ")");
            }

            protected void handleFriendList(Pair<List<MyGroup>, List<Friend>> data) {
                if (null != data.first) {
                    mGroupCount = data.first.size();
                }

                onFirendDataHandler(data.second);
            }
        });
    }

    public int getGroupCount() {
        return mGroupCount;
    }

    /**
     * Returns false for a null or empty source, otherwise a plain substring test. For example,
     * ("abc", "b") gives true.
     */
    private boolean containsText(String sourceStr, String destStr) {
        if(TextUtils.isEmpty(sourceStr)){
            return false;
        }

        return sourceStr.contains(destStr);
    }

    public void onFirendDataHandler(List<Friend> mFriends) {
        // An empty list returns before groupedFriends is cleared, and the view is not notified, so
        // it keeps showing the previous data.
        if (mFriends.size() == 0) {
            return;
        }

        List<Friend> officialFriendist =
                new ArrayList<>();

        List<Friend> normalFriendist =
                new ArrayList<>();

        // Reverse of Friend's natural order. Collections.sort is stable, so friends with equal
        // sort names keep this relative order after the later name sort.
        Collections.sort(mFriends, Collections.reverseOrder());

        for (Friend friend : mFriends) {
            /******************官方好友||置顶好友**************************/
            if (friend.usertype == 1) {
                friend.setGid(5);
                officialFriendist.add(friend);
            } else if (friend.top > 0 && friend.status == 4) {
                friend.setGid(3);
                normalFriendist.add(friend);
            }/********************普通好友************************/
            else if (friend.status == 4) {
                friend.setGid(1);
                normalFriendist.add(friend);
            }
        }

        // The name sort must run first because setSortPy records letters in list order.
        sortFriendsByName(normalFriendist);
        setSortPy(normalFriendist);

        // Cleared before rebuilding so that groups from a previous load do not linger.
        groupedFriends.clear();

        // Empty sections get no entry. Type 0 marks the official section and type 1 the normal
        // section.
        if(officialFriendist.size() > 0){
            Group offIcialGroup = new Group();
            offIcialGroup.setSize(officialFriendist.size());
            offIcialGroup.type = 0;
            groupedFriends.put(offIcialGroup,officialFriendist);
        }

        if(normalFriendist.size() > 0){
            Group officialGroup = new Group();
            officialGroup.setSize(normalFriendist.size());
            officialGroup.type = 1;
            groupedFriends.put(officialGroup,normalFriendist);
        }

        GroupChat groupChat  = new GroupChat();
        groupChat.groupChatCount = mGroupCount;
        // The group-chat entry is always added, and its value is null. Anything iterating the
        // map's values must skip null, as delFriend does.
        groupedFriends.put(groupChat,null);

        getView().updateFriendListView(groupedFriends);


    }

    private void sortFriendsByName(List<Friend> tFriends) {
        // The sort key is the pinyin remark when it is non-empty, otherwise the pinyin user name.
        // relase is called on the comparator once sorting ends.
        NameComparator comparator = new NameComparator<>(new NameComparator.NameCompartorCall() {
            @Override
            public String getName(Object obj) {
                return getSortName((Friend) obj);
            }

            //获得拼音
            public String getSortName(Friend friend) {
                if (!TextUtils.isEmpty(friend.getPyremark())) {
                    return friend.getPyremark();
                }
                return friend.getPyuname();
            }
        });

        Collections.sort(tFriends, comparator);

        comparator.relase();
    }

    public interface FriendsView extends PresenterView<FriendsPresenter> {

        void updateFriendListView(Map<Group, List<Friend>> groupedFriends);

    }

    /**
     * Takes the upper-cased first character of the remark pinyin, falling back to the user-name
     * pinyin. For example, "zhang" adds "Z", while "3abc", or two empty names, adds "#". A letter
     * already in the list is not added again.
     */
    public void setSortPy(List<Friend> tFriends) {
        for (int i = 0; i < tFriends.size(); i++) {
            Friend friend = tFriends.get(i);
            String firstName;
            if (!TextUtils.isEmpty(friend.getPyremark())) {
                firstName = String.valueOf(friend.getPyremark().toUpperCase().charAt(0));
            } else if (!TextUtils.isEmpty(friend.getPyuname())) {
                firstName = String.valueOf(friend.getPyuname().toUpperCase().charAt(0));
            } else {
                firstName = null;
            }

            if (firstName != null && firstName.matches("[A-Z]+")) {
                // 当前首字母不存在，添加
                if (!sortPyLetters.contains(firstName))
                    sortPyLetters.add(firstName);

            } else {
                // 当前首字母不存在，添加
                if (!sortPyLetters.contains("#"))
                    sortPyLetters.add("#");
            }

        }
    }

    public List<String> getSortPy() {
        return sortPyLetters;
    }

    /**
     * Removes every friend whose uid matches, in every section including the official one. The map
     * is then re-sent to the view unless the presenter is cancelled.
     */
    public void delFriend(String uid) {
        Collection<List<Friend>> values = groupedFriends.values();
        for (List<Friend> value : values) {
            if(value!=null){
                Iterator<Friend> iterator = value.iterator();
                while (iterator.hasNext()) {
                    Friend friend = iterator.next();
                    if (TextUtils.equals(friend.uid, uid)) {
                        iterator.remove();
                    }
                }

            }
        }

        if(!isCancel())
            getView().updateFriendListView(groupedFriends);
    }
}
