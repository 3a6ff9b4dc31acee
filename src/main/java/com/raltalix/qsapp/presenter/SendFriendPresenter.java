/*
 * Builds the sectioned contact list used to pick video receivers and keeps the user's selection of
 * friends and groups. start or startTwoWay loads groups and friends, then fills mDataMaps in a
 * fixed order: recent contacts, then friend sections, then the group section when it is shown and
 * not in game mode. It then pushes the map and the preselected items to the view. Clicks toggle
 * entries in mSelectMaps, which isCanAdd caps at ten, and the selection is read back as
 * comma-joined id strings. sendVideo uses those ids and the friend circle flag to either forward
 * an existing video or queue a new upload.
 */
package com.raltalix.qsapp.presenter;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.util.Pair;
import android.text.TextUtils;

import com.raltalix.qsapp.R;
import com.raltalix.qsapp.account.Account;
import com.raltalix.qsapp.bean.SelectBean;
import com.raltalix.qsapp.chat.ui.entity.UIChatlistInfo;
import com.raltalix.qsapp.chat.ui.service.MsgManager;
import com.raltalix.qsapp.datasource.FriendDataSource;
import com.raltalix.qsapp.datasource.base.DataSourceError;
import com.raltalix.qsapp.datasource.base.HuluDataSourceCallback;
import com.raltalix.qsapp.events.CommonEvent;
import com.raltalix.qsapp.model.friends.Friend;
import com.raltalix.qsapp.model.friends.MyGroup;
import com.raltalix.qsapp.presenter.base.AbstractPresenter;
import com.raltalix.qsapp.presenter.base.PresenterView;
import com.raltalix.qsapp.upload.VideoBean;
import com.raltalix.qsapp.upload.VideoUploadManager;
import com.raltalix.qsapp.utils.ListConvertToMapBySort;
import com.raltalix.qsapp.utils.NameComparator;
import com.raltalix.qsapp.utils.ToastUtils;
import com.raltalix.qsapp.utils.UploadUtils;
import com.sankuai.xm.im.IMVideoInfo;
import com.sankuai.xm.msg.MsgUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class SendFriendPresenter extends AbstractPresenter<SendFriendPresenter.SendFriendView>{

    private List<Friend> mFriends;
    private List<MyGroup> mGroups;
    /**
     * Maps each section title to its rows. It is a LinkedHashMap so sections reach the view in the
     * order they were added. It is recreated on every start or startTwoWay, so each load starts
     * with no sections.
     */
    private Map<String, List<?>> mDataMaps;
    /**
     * Ids to preselect, set through setSelectIds before a load. They are matched against the
     * loaded friends and groups, and ids with no match are ignored.
     */
    private String[] mSelectUids;
    private String[] mSelectGids;
    /**
     * Whether the video also goes to the friend circle. It is seeded by setSelectIds and flipped
     * by fcSelectedChange.
     */
    private boolean mSendFc;
    private boolean isShowGroup = true;

    // 选中结果,用于如加载时,选择的内容
    private Map<String,SelectBean> mSelectMaps = new HashMap<>();

    /**
     * In game mode the group section is never added and recent group chats are skipped.
     */
    private boolean mIsGame;

    public SendFriendPresenter(SendFriendView view,boolean isGame) {
        super(view);
        this.mIsGame = isGame;
    }

    public void setShowGroup(boolean showGroup) {
        isShowGroup = showGroup;
    }

    public boolean isShowGroup() {
        return isShowGroup;
    }

    public boolean isGame(){
        return mIsGame;
    }

    public void setSelectIds(String[] selectUids,String[] selectGids,boolean sendFc){
        mSelectUids = selectUids;
        mSelectGids = selectGids;
        mSendFc = sendFc;
    }

    @Override
    public void start() {
        mDataMaps = new LinkedHashMap<>();
        loadGroupsAndFriends();
    }

    public void startTwoWay(){
        mDataMaps = new LinkedHashMap<>();
        loadFriendsTwoWay();
    }
    /**
     * Handles the result the same way as loadGroupsAndFriends; only the data source call differs.
     */
    private void loadFriendsTwoWay() {
        FriendDataSource.getInstance().getFriendsTwoWay(new HuluDataSourceCallback(this) {
            @Override
            protected void onSafeSuccess(Object obj) {
                applyFriendsAndGroups((Pair<List<MyGroup>, List<Friend>>) obj);
            }

            @Override
            protected void onSafeFaile(DataSourceError error) {
                showToast("获取好友失败");
            }

            protected void applyFriendsAndGroups(Pair<List<MyGroup>, List<Friend>> groupsAndFriends) {
                mGroups = groupsAndFriends.first;
                mFriends = groupsAndFriends.second;
                // With no friends the view gets only showNoDataView. Recent contacts and groups
                // are not listed even if groups were loaded.
                if(mFriends == null || mFriends.isEmpty()){
                    showNoData();
                    return;
                }

                // The order matters because mDataMaps keeps insertion order, so recent contacts
                // come first and groups last. addRecentContacts must run after mGroups and
                // mFriends are set, since it resolves chat ids against them.
                addRecentContacts();
                addFriends(mFriends);
                if(isShowGroup && !mIsGame){
                    addGroups(mGroups);
                }
                getView().updateFriendListView(mDataMaps);
                getView().initSelectedView(mSelectMaps.values(), getFcSelected());
            }
        });
    }
    /**
     * Loads data for start; the result is cast to a Pair holding groups first and friends second.
     */
    private void loadGroupsAndFriends() {
        FriendDataSource.getInstance().getGroupsAndFriends(new HuluDataSourceCallback(this) {
            @Override
            protected void onSafeSuccess(Object obj) {
                applyFriendsAndGroups((Pair<List<MyGroup>, List<Friend>>) obj);
            }

            @Override
            protected void onSafeFaile(DataSourceError error) {
                showToast("获取好友失败");
            }

            protected void applyFriendsAndGroups(Pair<List<MyGroup>, List<Friend>> groupsAndFriends) {
                mGroups = groupsAndFriends.first;
                mFriends = groupsAndFriends.second;
                if(mFriends == null || mFriends.isEmpty()){
                    showNoData();
                    return;
                }

                addRecentContacts();
                addFriends(mFriends);
                if(isShowGroup && !mIsGame){
                    addGroups(mGroups);
                }
                getView().updateFriendListView(mDataMaps);
                getView().initSelectedView(mSelectMaps.values(), getFcSelected());
            }
        });
    }

    /**
     * Adds a recent section holding the friends and groups behind the current chat list, with
     * pinned chats first and then the newest first. Chats whose id matches no loaded friend or
     * group are left out, and the section is omitted when nothing matches.
     */
    private void addRecentContacts() {
        List<UIChatlistInfo> chatLists = getRecentlyContacts();
        if (chatLists == null || chatLists.isEmpty()){
            return;
        }
        // A sort failure is only logged, and the list is then used in whatever order it was left
        // in.
        try {
            Collections.sort(chatLists, new Comparator() {
                @Override
                public int compare(Object o1, Object o2) {
                    return compareByTopAndStamp((UIChatlistInfo) o1, (UIChatlistInfo) o2);
                }

                // Pinned chats (topDialog) sort before unpinned ones, and among chats with the
                // same pinned state the larger stamp comes first. For two unpinned chats with
                // stamps 200 and 100, comparing 200 to 100 keeps i at -1, so the 200 chat comes
                // first.
                public int compareByTopAndStamp(UIChatlistInfo uiChatlistInfo, UIChatlistInfo t1) {
                    int i = -1;
                    if(uiChatlistInfo.topDialog && !t1.topDialog) {
                        i = -1;
                    } else {
                        if(!uiChatlistInfo.topDialog && t1.topDialog) {
                            return 1;
                        }

                        if(uiChatlistInfo.stamp <= t1.stamp) {
                            if(uiChatlistInfo.stamp == t1.stamp) {
                                return 0;
                            }

                            i = 1;
                        }
                    }

                    return i;
                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }
        if(chatLists.isEmpty()){
            return;
        }
        List<Object> data = new ArrayList<Object>();
        for(UIChatlistInfo param: chatLists){
            Object obj = null;
            // Outside game mode, type 2 chats are looked up as groups, and type 1 chats are always
            // looked up as friends. Any other type, and type 2 in game mode, leaves obj null, so
            // the chat is skipped.
            if(isGame() || param.chatListType !=2){ // uid
                 if(param.chatListType == 1) {
                     obj = findFriendByUid(String.valueOf(param.chatId));
                 }
            }else{ // gid
                obj = findGroupByGid(String.valueOf(param.chatId));
            }
            if(obj != null){
                data.add(obj);
            }
        }
        if(!data.isEmpty()){
            mDataMaps.put("最近联系",data);
        }
    }

    /**
     * Returns the chat list without the entries MsgUtil rejects and without the current user's own
     * chat. A null or empty chat list is returned as it is, so the result can be null.
     */
    public List<UIChatlistInfo> getRecentlyContacts(){
        List<UIChatlistInfo> allList = MsgManager.INSTANCE.getChatListInfos();
        if (null != allList && !allList.isEmpty()) {
            List<UIChatlistInfo> userIds = new ArrayList<>();
            long myId = Long.parseLong(Account.getUser().uid);
            for (UIChatlistInfo chatListInfo : allList) {
                boolean valid = MsgUtil.isValidChatList(chatListInfo.msgType, chatListInfo.chatId);
                if (chatListInfo.chatId == myId) //dont add mine to list
                    valid = false;
                if (valid) {
                    userIds.add(chatListInfo);
                }


            }
            return userIds;
        }
        return allList;
    }
    /**
     * Scans the list for a matching gid. Returns null when groups are not loaded or no group
     * matches.
     */
    private MyGroup findGroupByGid(String gid){
        if(mGroups != null && !mGroups.isEmpty()){
            for(MyGroup obj: mGroups){
                if(TextUtils.equals(gid,obj.gid)){
                    return obj;
                }
            }
        }
        return null;
    }
    private Friend findFriendByUid(String uid){
        if(mFriends != null && !mFriends.isEmpty()){
            for(Friend obj: mFriends){
                if(TextUtils.equals(uid,obj.uid)){
                    return obj;
                }
            }
        }
        return null;
    }


    /**
     * For each preselected gid, the first group with that gid is marked selected and expanded,
     * then added to mSelectMaps as a group entry. The whole list is then stored as the group
     * section, after the friend sections.
     */
    private void addGroups(List<MyGroup> mGroups) {
        if(mGroups == null || mGroups.isEmpty()){
            return;
        }
        if(mSelectGids != null){
            for(int i = 0;i<mSelectGids.length;i++){
                for(MyGroup sb : mGroups){
                    if(sb.getGid().equals(mSelectGids[i])){
                        sb.isselected = true;
                        sb.setEx(true);

                        SelectBean selectBean = new SelectBean(sb.getGid(),sb.getGheadurl(),sb.getName(),true);
                        mSelectMaps.put(selectBean.id,selectBean);
                        break;
                    }
                }
            }
        }
        mDataMaps.put("群", mGroups);
    }

    /**
     * Splits friends into sections by display name with ListConvertToMapBySort and appends those
     * sections to mDataMaps. Preselected uids are applied only when the conversion returns a map;
     * each friend is checked against the preselected uids and the check stops at the first match.
     */
    private void addFriends(List<Friend> friends) {
        //好友
        ListConvertToMapBySort<Friend> sortTool = new ListConvertToMapBySort<>(new NameComparator.NameCompartorCall<Friend>() {
            @Override
            public String getName(Friend friend) {
                return friend.getDisplayName();
            }
        });
        Map<String, List<Friend>> friendMap = sortTool.conver(friends);
        if(friendMap != null){
            mDataMaps.putAll(friendMap);

            if(mSelectUids!=null){
                for(Friend sb : friends){
                    for(int i = 0;i<mSelectUids.length;i++){
                        if(sb.getUid().equals(mSelectUids[i])){
                            sb.isselected = true;
                            sb.setEx(true);
                            SelectBean selectBean = new SelectBean(sb.getUid(),sb.getHeadurl(),sb.getDisplayName());
                            mSelectMaps.put(selectBean.id,selectBean);
                            break;
                        }
                    }
                }
            }
        }

    }

    private void showNoData() {
        getView().showNoDataView();
    }

    private void addFriendToCategory(String category, Friend friend) {
        List<Friend> categoryFriends = (List<Friend>) mDataMaps.get(category);
        if(categoryFriends == null){
            categoryFriends = new ArrayList<>();
            mDataMaps.put(category, categoryFriends);
        }
        categoryFriends.add(friend);
    }

    /**
     * The result is a new list, but it holds the same Friend and MyGroup objects that were loaded.
     */
    public List<?> searchData(String key){
        List<Object> result = new ArrayList<>();
        // Friends and groups are both optional, so nothing is matched before a load completes.
        // Matching is a plain substring test on the display name or group name, and friends come
        // before groups.
        if(mFriends != null){
            for(Friend friend: mFriends){
                if(!TextUtils.isEmpty(friend.getDisplayName())
                        && friend.getDisplayName().contains(key)){
                    result.add(friend);
                }
            }
        }
        if(mGroups != null && !mGroups.isEmpty()){
            for(MyGroup group: mGroups){
                if(TextUtils.isEmpty(group.name) || !group.name.contains(key)){
                    continue;
                }
                result.add(group);
            }
        }
        return result;
    }

    /**
     * @param data 被点击的列表项
     * @return 返回点击结果
     */
    public boolean itemSelectedChange(Object data){
        // A selected id is removed and false is returned; an unselected one is added and true is
        // returned. Anything other than a Friend or MyGroup returns false and changes nothing. The
        // ten-item limit is not checked here; isCanAdd reports it.
        SelectBean item = toSelectBean(data);
        if(item != null){
            if(mSelectMaps.containsKey(item.id)){    // 已经在组里面
                mSelectMaps.remove(item.id);
                return false;
            }

            mSelectMaps.put(item.id, item);
            return true;
        }else {
            return false;
        }

    }
    /**
     * An id that is already selected is always allowed, so it can be deselected. A new id is
     * allowed only while fewer than ten are selected: with ten selected, a new id gives false and
     * one of those ten gives true.
     */
    private boolean canSelectId(String id){
        return mSelectMaps.containsKey(id) || mSelectMaps.size()<10;
    }

    public boolean isCanAdd(Object data) {
        SelectBean item = toSelectBean(data);
        if(item != null){
            return canSelectId(item.id);
        }else{
            return false;
        }
    }
    /**
     * A negative value is checked as the id "-1"; zero or above is never addable.
     */
    public boolean isCanAdd(int data) {
        if(data < 0) {
            return canSelectId("-1");
        }else{
            return false;
        }
    }

    /**
     * 将列表数据转为对象
     */
    @Nullable
    private SelectBean toSelectBean(Object data){
        // Friends map to their uid and groups to their gid with the group flag set. Both kinds
        // share mSelectMaps as one key space.
        SelectBean item = null;
        if(data instanceof Friend){
            Friend friend = (Friend) data;
            item = new SelectBean(friend.getUid(),friend.getHeadurl(),friend.getDisplayName());
        }else if(data instanceof MyGroup){
            MyGroup group = (MyGroup) data;
            item = new SelectBean(group.getGid(),group.getGheadurl(),group.getName(),true);
        }
        return item;
    }

    public boolean getFcSelected(){
        return mSendFc;
    }

    public void fcSelectedChange(boolean checked){
        mSendFc = checked;
    }

    /**
     * Joins the selected friend ids with commas in HashMap iteration order, not selection order.
     * For ids 5 and 9 the result is "5,9" or "9,5", and it is an empty string when no friend is
     * selected.
     */
    public String getSelectedUids(){
        String result = "";
        for(SelectBean sb: mSelectMaps.values()){
            if(!sb.isGroup){
                result = TextUtils.isEmpty(result)? sb.id : result+","+ sb.id ;
            }
        }
        return result;
    }

    public String getSelectedGids(){
        String result = "";
        for(SelectBean sb: mSelectMaps.values()){
            if(sb.isGroup){
                result = TextUtils.isEmpty(result)? sb.id : result+","+ sb.id ;
            }
        }
        return result;
    }

    /**
     * Returns null, not an empty list, when nothing is selected.
     */
    public ArrayList<String> getSelectedAllNames(){
        ArrayList<String> nicknames = null;
        if(!mSelectMaps.isEmpty()){
            nicknames = new ArrayList<>();
            for(SelectBean sb: mSelectMaps.values()){
                nicknames.add(sb.name);
            }
        }
        return nicknames;
    }

    /**
     * Returns the values view of mSelectMaps, so it changes as the selection changes.
     */
    public Collection<SelectBean> getSelectedItems(){
        return mSelectMaps.values();
    }
    /**
     * A null info shows a toast and returns false. Otherwise the video is posted to the friend
     * circle when that flag is set, then forwarded to the selected users and groups, and true is
     * returned.
     */
    private boolean forwardVideo(IMVideoInfo info,int chatType){
        boolean success = false;
        if(info == null){
            showToast("转发视频信息为空");
        }else{
            if(getFcSelected()){
                UploadUtils.sendFc(info.videoId, "");
            }
            UploadUtils.forwardVideoMessage(getSelectedUids(),  getSelectedGids(),chatType,info);
            success = true;
        }
        return success;
    }
    /**
     * With no user or group selected and the friend circle flag set, only the friend-circle upload
     * is used. Otherwise a VideoBean for the selected receivers is queued on VideoUploadManager.
     * Either way a sticky event is posted with 2 for friend circle only and 0 otherwise. A null
     * bundle shows a toast and returns false.
     */
    private boolean sendVideoFromBundle(Bundle bundle){
        boolean sendSuccess = false;
        if(bundle == null){
            showToast("发送视频信息为空");
        }else{
            String videoUnencPath = bundle.getString("key_video_un_enc");
            String uids = getSelectedUids();
            String gids = getSelectedGids();
            boolean sendFcOny = TextUtils.isEmpty(uids) && TextUtils.isEmpty(gids) && getFcSelected();
            if(sendFcOny){
                UploadUtils.sendFcVideoOnly(videoUnencPath, null, "");
            }else{
                boolean isBurnAfterReading = bundle.getBoolean("key_is_burn_after_reading");
                VideoBean bean = VideoUploadManager.createVideoBean();
                bean.videoPath = videoUnencPath;
                bean.uids = getSelectedUids();
                bean.gids = getSelectedGids();
                bean.sendToFc = getFcSelected();
                bean.hasfc = 3;
                bean.videoType = 0;
                bean.videoNeedMoney = 0;

                bean.video_sub_dict = "";
                bean.video_sub_type = "100";
                // The burn-after-reading flag from the bundle sets video_type to "1" when it is
                // set and to "n" otherwise.
                bean.video_type = isBurnAfterReading ? "1" : "n";
                VideoUploadManager.getInstance().addTask(bean);
            }
            EventBus.getDefault().postSticky(new CommonEvent("event_send_video",sendFcOny?2:0));
            sendSuccess = true;
        }
        return sendSuccess;
    }
    /**
     * True when at least one friend or group is selected or the friend circle flag is set.
     */
    public boolean checkSendReceiver(){
        return !TextUtils.isEmpty(getSelectedUids())
                || !TextUtils.isEmpty(getSelectedGids())
                || getFcSelected();
    }
    /**
     * Checks for receivers first, then calls forwardVideo when isForward is true and
     * sendVideoFromBundle otherwise. The result is false when there are no receivers.
     */
    public boolean sendVideo(boolean isForward,int chatType,Bundle bundle,IMVideoInfo info){
        boolean success = false;
        if(!checkSendReceiver()){
            showToast(R.string.warn_select_receiver);
        }else{
            success = isForward?forwardVideo(info,chatType):sendVideoFromBundle(bundle);
        }
        return success;
    }

    /**
     * Marks every loaded friend selected and expanded and rebuilds mSelectMaps from friends alone,
     * so earlier group selections are dropped. Nothing happens when no friends are loaded, and the
     * view is given false for the friend circle checkbox.
     */
    public void selectAll(){
        if(mFriends!=null && !mFriends.isEmpty()){
            for(Friend friend: mFriends){
                friend.setEx(true);
                friend.isselected = true;
            }
            mSelectMaps.clear();
            for(Friend sb : mFriends){
                SelectBean selectBean = new SelectBean(sb.getUid(),sb.getHeadurl(),sb.getDisplayName());
                mSelectMaps.put(selectBean.id,selectBean);
            }
            getView().updateFriendListView(mDataMaps);
            getView().initSelectedView(mSelectMaps.values(), false);
        }
    }

    /**
     * Collects the ids of selected friends as longs and sends them in one notify call with the
     * given amount; groups are left out. The toast shows even when no friend is selected.
     */
    public void notifyFriends(int money) {
        List<Long> uids = new ArrayList<>();
        for(SelectBean sb : mSelectMaps.values()){
            if(!sb.isGroup){
                uids.add(Long.valueOf(sb.id));
            }
        }
        MsgManager.INSTANCE.sendNotifyMsgs(uids, money);
        ToastUtils.showToast("通知已发送", this);
    }

    /**
     * Callbacks that render the sectioned list, the no-data state, and the initial selection with
     * its friend circle checkbox state.
     */
    public interface SendFriendView extends PresenterView<SendFriendPresenter> {
        void updateFriendListView(Map<String, List<?>> friendMaps);
        void showNoDataView();
        void initSelectedView(Collection<SelectBean> selectBeans, boolean checked);


    }


}
