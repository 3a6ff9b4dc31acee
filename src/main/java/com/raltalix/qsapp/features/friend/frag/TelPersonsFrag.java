/*
 * Shows the phone-contacts friend screen: a grouped contact list whose header holds a grid of
 * TelFriend entries, plus a search box that swaps in two filtered grids. TelPersonPresenter loads
 * the data and calls back through TelPersonView methods such as updatePersonListView and
 * updateTelFriendsView. Tapping a contact fetches a share URL and opens an SMS invite. Friend-grid
 * actions go to the presenter and ask the host Activity to refresh through BackValue. Add-friend
 * results arrive over EventBus, which is registered in onInflated and unregistered in
 * onDestroyView.
 */
package com.raltalix.qsapp.features.friend.frag;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Pair;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;

import com.raltalix.qsapp.BaseAdapter2;
import com.raltalix.qsapp.BaseFragment;
import com.raltalix.qsapp.R;
import com.raltalix.qsapp.account.Account;
import com.raltalix.qsapp.adapter.HeaderRecyclerViewAdapter;
import com.raltalix.qsapp.adapter.PersonsAdapter;
import com.raltalix.qsapp.adapter.TelFriendListAdapterV2;
import com.raltalix.qsapp.api.task.InitTelTask;
import com.raltalix.qsapp.db.DbManager2;
import com.raltalix.qsapp.events.CommonEvent;
import com.raltalix.qsapp.features.friend.adapter.FriendGroupAdapter;
import com.raltalix.qsapp.features.ucenter.UserCenterActivity;
import com.raltalix.qsapp.fragment.DialogAddFriendCamerFrag;
import com.raltalix.qsapp.fragment.DialogAddFriendRedpacket;
import com.raltalix.qsapp.fragment.DialogWaitAddFrag;
import com.raltalix.qsapp.fragment.DialogWarnUploadContactFrag;
import com.raltalix.qsapp.helper.FriendStatusHelper;
import com.raltalix.qsapp.model.friends.Friend;
import com.raltalix.qsapp.model.friends.Person;
import com.raltalix.qsapp.model.friends.TelFriend;
import com.raltalix.qsapp.network.AbstractSafeCallback;
import com.raltalix.qsapp.network.ServiceManager;
import com.raltalix.qsapp.network.response.CommonData;
import com.raltalix.qsapp.network.response.HuluResponse;
import com.raltalix.qsapp.permissionhelp.PermissionFail;
import com.raltalix.qsapp.permissionhelp.PermissionSuccess;
import com.raltalix.qsapp.presenter.TelPersonPresenter;
import com.raltalix.qsapp.statis.IFStatisticsHandler;
import com.raltalix.qsapp.utils.DisplayUtils;
import com.raltalix.qsapp.utils.ShareUtils;
import com.raltalix.qsapp.utils.SystemUtils;
import com.raltalix.qsapp.view.utility.CustomItemDecoration;
import com.raltalix.qsapp.view.utility.GridSpacingItemDecoration;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Acts as the presenter's view, the contact adapters' click listener, the friend adapters'
 * callback and the search box's TextWatcher, so all of these paths end in this one instance.
 */
public class TelPersonsFrag extends BaseFragment<TelPersonPresenter> implements TextWatcher,
        PersonsAdapter.OnItemClickListener, TelFriendListAdapterV2.TelFriendCallback, TelPersonPresenter.TelPersonView {

    public static final int CHANNEL_TEL_PERSON = 0;

    @BindView(R.id.lvShow)
    RecyclerView mLvShow;
    @BindView(R.id.no_data)
    TextView mNoData;

    @BindView(R.id.et_search)
    EditText etSearch;
    @BindView(R.id.rv_iffriends)
    RecyclerView rvFriends;
    @BindView(R.id.rv_contact)
    RecyclerView rvContact;

    /**
     * Grouped contact adapter; for each group, the callback in initRecyclerViews builds a
     * PersonsAdapter with this fragment as its click listener.
     */
    private FriendGroupAdapter mTelAdapter;

    /**
     * Wraps mTelAdapter so the friend grid and the invite label can sit above the contact groups
     * in mLvShow.
     */
    private HeaderRecyclerViewAdapter mHeaderAdapter;

    /**
     * Created lazily by dealFriendStatus, and released in onDestroyView only if it was created.
     */
    private FriendStatusHelper mFriendStatusHelper;

    /**
     * Adapter for the TelFriend grid inside the header; its data and listener are set on a full
     * update from the presenter (position < 0).
     */
    private TelFriendListAdapterV2 mIfFriendAdapter;
    private RecyclerView mIfFriendRecView;
    HeaderRecyclerViewAdapter ifFriendHeaderAdapter;

    /**
     * Rebuilt on every search that finds friends, unlike contactAdapter, which is created once and
     * only given new data.
     */
    TelFriendListAdapterV2 friendAdapter;
    PersonsAdapter contactAdapter;

    /**
     * Replaced from DbManager2 on every non-empty search, so it holds the snapshot taken by the
     * last search.
     */
    List<TelFriend> telFriends = new ArrayList<>();
    /**
     * Flat copy of all contacts from the last updatePersonListView; search filters this list.
     */
    List<Person> persons = new ArrayList<>();
    /**
     * Search results; both lists are cleared at the start of each afterTextChanged and refilled
     * from telFriends and persons.
     */
    List<TelFriend> searchedTelFriends = new ArrayList<>();
    List<Person> searchedPersons = new ArrayList<>();


    //宿主 Activity 须实现此接口，在 onAttach 中获取
    BackValue backValueListener;
    /**
     * Lets the fragment ask the host to refresh; SendValue(true) is sent after friend actions and
     * after successful add-friend results.
     */
    public interface BackValue{
        void SendValue(boolean isRefresh);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // A host that does not implement BackValue makes this cast throw ClassCastException when
        // the fragment attaches.
        backValueListener = (BackValue) activity;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // After detach the listener is null, so callbacks that call SendValue must only run while
        // the fragment is attached.
        backValueListener = null;
    }

    public static TelPersonsFrag getInstance() {
        return new TelPersonsFrag();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.layout_friends_tel;
    }

    @Override
    protected void onPrepareLoading() {

    }

    @Override
    protected void onInflated(View contentView, Bundle savedInstanceState) {
        // The presenter is not kept in a local; start() is reached through mPresenter two lines
        // below, so mPresenter must be assigned by then.
        new TelPersonPresenter(this);
        initRecyclerViews();
        mPresenter.start();
        // Paired with the unregister in onDestroyView; registering again without that unregister
        // would make EventBus throw.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onStartLoading() {

    }


    /**
     * Builds three lists. mLvShow shows the grouped contacts, with the friend grid and a label as
     * headers. rvFriends and rvContact are 3-column grids that only search results fill.
     */
    private void initRecyclerViews(){
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        mLvShow.setLayoutManager(linearLayoutManager);
        int headerWidth = DisplayUtils.dip2px(getActivity(), 10);
        mTelAdapter = new FriendGroupAdapter<>(getActivity(), headerWidth, new FriendGroupAdapter.FriendGroupAdapterCallback() {
            @Override
            public BaseAdapter2 getFriendAdapter() {
                PersonsAdapter adapter = new PersonsAdapter(getActivity());
                adapter.setListener(TelPersonsFrag.this);
                return adapter;
            }
        });
        mHeaderAdapter = new HeaderRecyclerViewAdapter(mTelAdapter);
        // Must run after mHeaderAdapter exists, because it adds the friend grid to it as a header
        // before the invite label below is added.
        initIfFriendsView();
        mHeaderAdapter.addHeader(createSectionLabel("短信邀请Ta"));
        mLvShow.setAdapter(mHeaderAdapter);
        // Hooked up after the adapters exist, since every text change reaches afterTextChanged,
        // which uses them.
        etSearch.addTextChangedListener(this);

        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 3, GridLayoutManager.VERTICAL, false);
        rvFriends.setLayoutManager(gridLayoutManager);
        rvFriends.addItemDecoration(new GridSpacingItemDecoration(3, 2, false));

        GridLayoutManager gridLayoutManager2 = new GridLayoutManager(getActivity(), 3, GridLayoutManager.VERTICAL, false);
        rvContact.setLayoutManager(gridLayoutManager2);
        rvContact.addItemDecoration(new CustomItemDecoration(3, (int)SystemUtils.dp2px(getActivity(), 10), (int)SystemUtils.dp2px(getActivity(),10)));
        // Created once and reused; each search only gives it new data.
        contactAdapter = new PersonsAdapter(getActivity());
    }


    /**
     * Builds a RecyclerView that lives as a header of mLvShow: a 3-column grid where its own label
     * header spans the full row and each TelFriend takes one cell.
     */
    private void initIfFriendsView() {
        mIfFriendAdapter = new TelFriendListAdapterV2(getActivity());
        ifFriendHeaderAdapter = new HeaderRecyclerViewAdapter(mIfFriendAdapter);
        ifFriendHeaderAdapter.addHeader(createSectionLabel("TA们都在玩IF"));
        mIfFriendRecView = new RecyclerView(getActivity());
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 3);
        mIfFriendRecView.setLayoutManager(gridLayoutManager);
        int headerWidth = DisplayUtils.dip2px(getActivity(), 10);
        mIfFriendRecView.addItemDecoration(new GridSpacingItemDecoration(3, headerWidth, true));
        gridLayoutManager
                .setSpanSizeLookup(
                        new GridLayoutManager.SpanSizeLookup() {
                            @Override
                            public int getSpanSize(int position) {
                                // Headers fill all 3 spans and items take 1. With one label
                                // header, position 0 gets 3, and positions 1, 2 and 3 share the
                                // next row.
                                return HeaderRecyclerViewAdapter.isHeaderView(ifFriendHeaderAdapter
                                        .getItemViewType(position)) ? 3 : 1;
                            }
                        });
        mIfFriendRecView.setAdapter(ifFriendHeaderAdapter);
        mHeaderAdapter.addHeader(mIfFriendRecView);

    }

    /**
     * Builds a plain TextView section label; the margins are raw pixels, not dp.
     */
    private TextView createSectionLabel(String text) {
        TextView label = new TextView(getActivity());
        // setTextSize(float) takes sp, so the text size follows the user's font scale, unlike the
        // pixel margins.
        label.setTextSize(13);
        RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);
        layoutParams.leftMargin = 30;
        layoutParams.topMargin = 30;
        layoutParams.bottomMargin = 25;
        label.setLayoutParams(layoutParams);
        label.setTextColor(getResources().getColor(R.color.invite));
        label.setText(text);
        return label;
    }

    @Override
    public String getPage() {
        return null;
    }


    @Override
    public void showNoDataView() {
        // INVISIBLE keeps mLvShow's space in the layout; updatePersonListView reverses both
        // visibilities.
        mNoData.setVisibility(View.VISIBLE);
        mLvShow.setVisibility(View.INVISIBLE);
    }


    @Override
    public void updatePersonListView(Map<String, List<Person>> datas) {
        // Presenter results can arrive after the fragment has been removed; this guard keeps them
        // from touching the adapter and views.
        if (!this.isAdded()) {
            return;
        }
        mNoData.setVisibility(View.INVISIBLE);
        mLvShow.setVisibility(View.VISIBLE);
        // The adapter gets the grouped map, and persons is then rebuilt from the same map for
        // search.
        mTelAdapter.setData(datas);
        persons.clear();
        Iterator<Map.Entry<String, List<Person>>> iterator = datas.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, List<Person>> entry = iterator.next();
            List<Person> groupPersons = entry.getValue();
            // Flattens every group into persons, the in-memory list that search filters; it is
            // cleared above before being refilled here.
            for (int i = 0; i < groupPersons.size(); i++) {
                persons.add(groupPersons.get(i));
            }
        }
    }

    @Override
    public void showUploadContactFaileView() {

    }

    @Override
    public void onRequestPermission() {
        InitTelTask.requestPermission(this);
    }

    /**
     * A position below 0 reloads the whole friend grid. A valid position refreshes one cell, and a
     * position past the end does nothing.
     */
    @Override
    public void updateTelFriendsView(List<TelFriend> datas, int position) {
        // The grid is made visible on every update, even when datas is empty.
        if (mIfFriendRecView.getVisibility() != View.VISIBLE) {
            mIfFriendRecView.setVisibility(View.VISIBLE);
        }
        if (position < 0) {
            mIfFriendAdapter.setData(datas);
            mIfFriendAdapter.setListener(this);
            mIfFriendAdapter.notifyDataSetChanged();
        } else if (position < mIfFriendAdapter.getItemCount()) {
            // Inner positions are shifted by the header count: with one label header, friend 2 is
            // adapter row 3.
            mIfFriendAdapter.notifyItemChanged(ifFriendHeaderAdapter.getHeaderSize() + position);
        }
    }

    @Override
    public void checkToShowAlertUseContact() {
        DialogWarnUploadContactFrag.showFragment(this, getChildFragmentManager());
    }


    @PermissionSuccess(InitTelTask.REQUEST_CODE_CONTACTS)
    public void onRequestSuccess() {
        // The presenter reads contacts only once the contacts permission has been granted.
        mPresenter.getContactPerson();
    }


    @PermissionFail(InitTelTask.REQUEST_CODE_CONTACTS)
    void onRequestFail() {
        showToast(getString(R.string.permission_contacts_neverask));
    }


    @Override
    public void onItemClickListener(int position, Person datas) {
        IFStatisticsHandler.getInstance().onActionCountEvent("20004");// 点击手机联系人短信邀请
        // Invites the tapped contact by phone number; the same listener serves both the grouped
        // list and the search grid.
        sendInviteSms(datas.getNumber());
    }


    private void sendInviteSms(final String number) {
        // Loading is shown before the request and closed in both the success and the failure
        // callback.
        showLoading();
        // Requests a share URL for the current uid with the "sms" argument, then puts that URL in
        // an SMS to number.
        ServiceManager.userService
                .getShareUrl(String.valueOf(Account.getUid()), "sms")
                .enqueue(new AbstractSafeCallback<HuluResponse<CommonData>>(this) {
                    @Override
                    public void onSafeResponse(Call<HuluResponse<CommonData>> call, Response<HuluResponse<CommonData>> response) {
                        // On success the URL from data goes into the SMS; otherwise only the
                        // server's errmsg is used, as a toast.
                        HuluResponse<CommonData> body = response.body();
                        CommonData data = body.data;
                        if (body.isOk()) {
                            ShareUtils.sendInviteSms(getActivity(), number, data.url);
                        } else {
                            showToast(body.errmsg);
                        }
                        closeLoading();
                    }


                    @Override
                    public void onSafeFailure(Call<HuluResponse<CommonData>> call, Throwable t) {
                        showToast(R.string.reques_invite_url_failed);
                        closeLoading();
                    }
                });
    }


    @Override
    public void addFriends(TelFriend datas, int position) {
        mPresenter.getFriendStatus(datas, position);
    }

    @Override
    public void showWaitDialog(Friend friendInfo) {
        // Each dialog gets the Friend under the key "friend" and is shown with this fragment
        // passed in and its own tag.
        Bundle bundle = new Bundle();
        bundle.putSerializable("friend", friendInfo);
        DialogWaitAddFrag dialog = DialogWaitAddFrag.newInstance(bundle);
        dialog.show(this, getFragmentManager(), "waitAdd");
    }

    @Override
    public void showRedPackDialog(Friend friendInfo) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("friend", friendInfo);
        DialogAddFriendRedpacket dialog = DialogAddFriendRedpacket.newInstance(bundle);
        dialog.show(this, getFragmentManager(), "redpacketAddFriend");
    }

    @Override
    public void showAddFriendCamerDialog(Friend friendInfo) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("friend", friendInfo);
        DialogAddFriendCamerFrag dialog = DialogAddFriendCamerFrag.newInstance(bundle);
        dialog.show(this, getFragmentManager(), "addFriendCamerFrag");
    }

    @Override
    public void waitForMe(TelFriend datas, int position) {
        mPresenter.agreeFriendreq(datas, position);
        // The host is told to refresh right after the presenter call, without waiting for any
        // result.
        backValueListener.SendValue(true);
    }

    @Override
    public void changOneWayToTwoWay(TelFriend friend, int postion) {
        mPresenter.changOneWayToTwoWay(friend, postion);
        backValueListener.SendValue(true);
    }

    @Override
    public void invite(TelFriend datas, int position) {
    }

    @Override
    public void waitForAccess(TelFriend datas, int position) {
        showToast("请求发送成功");
    }

    @Override
    public void toUcenter(TelFriend friend, int position) {
        UserCenterActivity.jumpTo(getActivity(), String.valueOf(friend.uid));
    }

    @Override
    public void dealFriendStatus(TelFriend data) {
        if(null == mFriendStatusHelper) {
            mFriendStatusHelper = new FriendStatusHelper();
        }
        // The helper gets this fragment as its callback and is released in onDestroyView.
        mFriendStatusHelper.getFriendStatus(data.getUid(), this);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Search is case-insensitive and ignores surrounding spaces: " Li " becomes "li", which
        // matches a username "Lily" or a remark "Dr. Li".
        String keyword = s.toString().trim().toLowerCase();
        searchedTelFriends.clear();
        searchedPersons.clear();

        if(!TextUtils.isEmpty(keyword)) {
            // Friends are read fresh from the database on each change, while contacts come from
            // the in-memory persons list.
            telFriends = DbManager2.getInstance().getAllTelFriend();
            for(int i=0; i<telFriends.size(); i++){
                TelFriend friend = telFriends.get(i);
                // Friends match on username or, when present, on remark; contacts match on name
                // only.
                if(friend.getUsername().toLowerCase().contains(keyword)||(!TextUtils.isEmpty(friend.getRemark())&&friend.getRemark().toLowerCase().contains(keyword))){
                    searchedTelFriends.add(friend);
                }
            }

            for(int i=0; i<persons.size(); i++){
                Person person = persons.get(i);
                if(person.getName().toLowerCase().contains(keyword)){
                    searchedPersons.add(person);
                }
            }

            // Either non-empty result hides the grouped list, so one grid can show while the other
            // stays hidden.
            if(!searchedTelFriends.isEmpty()){
                mLvShow.setVisibility(View.GONE);
                friendAdapter = new TelFriendListAdapterV2(getActivity(),searchedTelFriends );
                friendAdapter.setListener(this);
                rvFriends.setAdapter(friendAdapter);
                rvFriends.setVisibility(View.VISIBLE);
            } else {
                rvFriends.setVisibility(View.GONE);
            }

            if(!searchedPersons.isEmpty()){
                mLvShow.setVisibility(View.GONE);
                contactAdapter.setData(searchedPersons);
                contactAdapter.setListener(this);
                rvContact.setAdapter(contactAdapter);
                rvContact.setVisibility(View.VISIBLE);
            } else {
                rvContact.setVisibility(View.GONE);
            }
            //什么都没查到
            if(searchedTelFriends.isEmpty()&&searchedPersons.isEmpty()){
                mLvShow.setVisibility(View.GONE);
                rvFriends.setVisibility(View.GONE);
                rvContact.setVisibility(View.GONE);
            }

        } else {
            // Clearing the box restores the grouped list and hides both result grids.
            mLvShow.setVisibility(View.VISIBLE);
            rvFriends.setVisibility(View.GONE);
            rvContact.setVisibility(View.GONE);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CommonEvent event) {
        // CommonEvent is compared with the name string through its own equals; other events are
        // ignored.
        if (event.equals("event_add_friend_result")) {
            // Unchecked cast: this event's data must be a Pair of a success flag and a Friend.
            Pair<Boolean, Friend> pair = (Pair<Boolean, Friend>) event.data;
            handleAddFriendResult(pair);
        }
    }

    private void handleAddFriendResult(Pair<Boolean, Friend> pair) {

        // On success the presenter updates the friend list and the host is told to refresh; on
        // failure, loading is closed and a network error toast is shown.
        if (pair.first) {
            mPresenter.updateTelFriendList(pair.second);
            backValueListener.SendValue(true);
        } else {
            closeLoading();
            showToast("网络异常");
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregistered here rather than in onDestroy, matching the register in onInflated, so a
        // recreated view can register again.
        EventBus.getDefault().unregister(this);
        if(mFriendStatusHelper != null) {
            mFriendStatusHelper.onUIDestroy(this);
        }
    }

}
