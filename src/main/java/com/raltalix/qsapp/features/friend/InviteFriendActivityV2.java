/*
 * Shows the user's invite code in a list header above the phone contacts, grouped by
 * `FriendGroupAdapter`, and lets the user invite a contact by SMS. `onCreate` binds the views,
 * builds the adapters and header, then creates and starts `TelPersonPresenter`. The presenter
 * reports back through the `TelPersonView` callbacks: it fills or empties the list, asks for the
 * contacts permission or shows the upload warning. Once the permission is granted, contact loading
 * is handed the presenter's handler. Tapping a contact fetches an "sms" share URL from the server
 * before opening the invite message.
 */
package com.raltalix.qsapp.features.friend;

import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.raltalix.qsapp.BaseActivity;
import com.raltalix.qsapp.BaseAdapter2;
import com.raltalix.qsapp.R;
import com.raltalix.qsapp.account.Account;
import com.raltalix.qsapp.adapter.HeaderRecyclerViewAdapter;
import com.raltalix.qsapp.adapter.PersonsAdapter;
import com.raltalix.qsapp.api.task.InitTelTask;
import com.raltalix.qsapp.features.friend.adapter.FriendGroupAdapter;
import com.raltalix.qsapp.fragment.DialogWarnUploadContactFrag;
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
import com.raltalix.qsapp.utils.DisplayUtils;
import com.raltalix.qsapp.utils.ShareUtils;
import com.raltalix.qsapp.utils.SystemUtils;
import com.raltalix.qsapp.view.utility.GridSpacingItemDecoration;

import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Acts as its own text watcher, click listener, contact-item listener and presenter view, so every
 * callback lands in this class.
 */
@Deprecated
public class InviteFriendActivityV2 extends BaseActivity<TelPersonPresenter> implements TextWatcher, View.OnClickListener,
        PersonsAdapter.OnItemClickListener, TelPersonPresenter.TelPersonView {

    @BindView(R.id.tv_add_friend)
    TextView mTvAddFriend;
    @BindView(R.id.top)
    RelativeLayout mTop;
    @BindView(R.id.fsearch)
    EditText mFsearch;
    @BindView(R.id.cancel_right)
    ImageView mCancelRight;
    @BindView(R.id.search_bar)
    LinearLayout mSearchBar;
    @BindView(R.id.lvShow)
    RecyclerView mLvShow;

    /**
     * The linear manager backs the grouped header list and the three-column grid backs a flat
     * `PersonsAdapter`; `switchListAdapter` swaps between them together with the item decoration.
     */
    private LinearLayoutManager mLinearLayoutManager;

    private GridLayoutManager mGridLayoutManager;

    private GridSpacingItemDecoration mItemDecoration;

    /**
     * Flat adapter whose data is cleared whenever the list switches back to the header-wrapped
     * adapter.
     */
    private PersonsAdapter mSearchAdapter;
    private HeaderRecyclerViewAdapter mHeaderAdapter;
    private FriendGroupAdapter mAllPersonAdapter;
    private TextView mTvInviteCount;
    private TextView inviteCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before `ButterKnife.bind`, and the list and header must exist
        // before `start()`, because presenter callbacks read header 0.
        setContentView(R.layout.activity_invite_friend);
        ButterKnife.bind(this);
        initRecyclerView();
        // `mPresenter` is read on the next line, so it must already be assigned once this
        // constructor returns.
        new TelPersonPresenter(this);
        mPresenter.start();
    }

    private void initRecyclerView() {
        mLinearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);

        // The span count of 3 must match the first argument of the decoration.
        mGridLayoutManager = new GridLayoutManager(this, 3);

        // Ten dp converted to pixels; the same spacing feeds both the grid decoration and the
        // group adapter.
        int space = DisplayUtils.dip2px(this, 10);
        mItemDecoration = new GridSpacingItemDecoration(3, space, false);

        mLvShow.setLayoutManager(mLinearLayoutManager);
        mSearchAdapter = new PersonsAdapter(this);
        mSearchAdapter.setListener(this);

        // A new `PersonsAdapter` is built on each request, each with this activity as listener, so
        // a tap in any group reaches `onItemClickListener`.
        mAllPersonAdapter = new FriendGroupAdapter(this, space, new FriendGroupAdapter.FriendGroupAdapterCallback() {
            @Override
            public BaseAdapter2 getFriendAdapter() {
                PersonsAdapter adapter = new PersonsAdapter(InviteFriendActivityV2.this);
                adapter.setListener(InviteFriendActivityV2.this);
                return adapter;
            }
        });

        // `mHeaderAdapter` must exist before `addInviteHeader`, which calls `addHeader` on it.
        mHeaderAdapter = new HeaderRecyclerViewAdapter(mAllPersonAdapter);
        mLvShow.setAdapter(mHeaderAdapter);
        addInviteHeader();
        setListeners();
    }

    private void setListeners() {
        mTvAddFriend.setOnClickListener(this);
        mCancelRight.setOnClickListener(this);
        mFsearch.addTextChangedListener(this);
    }

    private void addInviteHeader() {
        // Inflated with no parent, so the header's root layout params are not applied against the
        // list.
        View headerView = LayoutInflater.from(this).inflate(R.layout.item_invite_code_special, null);
        mTvInviteCount = (TextView) headerView.findViewById(R.id.tv_time);
        TextView myInviteCode = (TextView) headerView.findViewById(R.id.tv_my_incode_num);
        inviteCount = (TextView) headerView.findViewById(R.id.invite_count);
        myInviteCode.setText(Account.getUser().myincode);

        // Long press copies the user's invite code to the clipboard
        myInviteCode.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                cmb.setText(Account.getUser().myincode);
                showToast("已复制到剪贴板");
                return true;
            }
        });
        // The WeChat and QQ rows go to `onClick`, alongside the add-friend and clear-search views.
        headerView.findViewById(R.id.layout_invite_wechat).setOnClickListener(this);
        headerView.findViewById(R.id.layout_invite_qq).setOnClickListener(this);
        // This must stay the first header: `showNoDataView` and `updatePersonListView` look it up
        // with `get(0)` to toggle the no-contact hint.
        mHeaderAdapter.addHeader(headerView);
    }

    @Override
    public void onItemClickListener(int index, Person person) {
        sendInviteSms(person.getNumber());
    }


    /**
     * Shows loading, asks the server for a share URL for the current uid on the "sms" channel, and
     * closes loading on success, error and failure alike. On an ok body, the URL and the captured
     * phone go to `ShareUtils`. Otherwise the server's `errmsg` is shown, and a network failure
     * shows a fixed message.
     */
    private void sendInviteSms(final String phone) {
        showLoading();
        ServiceManager.userService.getShareUrl(String.valueOf(Account.getUid()), "sms").enqueue(new AbstractSafeCallback<HuluResponse<CommonData>>(this) {
            @Override
            public void onSafeResponse(Call<HuluResponse<CommonData>> call, Response<HuluResponse<CommonData>> response) {
                CommonData data = response.body().data;
                if (response.body().isOk()) {
                    ShareUtils.sendInviteSms(InviteFriendActivityV2.this, phone, data.url);
                } else {
                    showToast(response.body().errmsg);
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


    /**
     * The keyboard is hidden before leaving, so it does not stay open over the previous screen.
     */
    public void back(View view) {
        hideKeyboard();
        onBackPressed();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    /**
     * Changes the list only when the adapter kind changes. No current adapter, or going from a
     * non-header to a header adapter: linear layout, decoration removed, search data cleared.
     * Going to a `PersonsAdapter` from anything else: grid layout plus decoration. Any other call,
     * such as `PersonsAdapter` over `PersonsAdapter`, does nothing, so the decoration is never
     * added twice.
     */
    private void switchListAdapter(RecyclerView.Adapter adapter) {
        // `&&` binds tighter than `||`, so a null current adapter alone selects this branch,
        // whatever type is passed.
        if (mLvShow.getAdapter() == null || (adapter instanceof HeaderRecyclerViewAdapter) && !(mLvShow.getAdapter() instanceof HeaderRecyclerViewAdapter)) {
            mLvShow.setLayoutManager(mLinearLayoutManager);
            mLvShow.removeItemDecoration(mItemDecoration);
            mSearchAdapter.clearData();
            mLvShow.invalidateItemDecorations();
            mLvShow.setAdapter(adapter);
        } else if (adapter instanceof PersonsAdapter && !(mLvShow.getAdapter() instanceof PersonsAdapter)) {
            mLvShow.setLayoutManager(mGridLayoutManager);
            mLvShow.addItemDecoration(mItemDecoration);
            mLvShow.setAdapter(adapter);
        }
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void showNoDataView() {
        // Relies on the invite header being present at index 0.
        View headerView = mHeaderAdapter.getHeaderViews().get(0);
        TextView tv_no_contact_hint = (TextView) headerView.findViewById(R.id.tv_no_contact_hint);
        tv_no_contact_hint.setVisibility(View.VISIBLE);
    }

    @Override
    public void updatePersonListView(Map<String, List<Person>> data) {
        // New grouped data replaces the list, and the no-contact hint that `showNoDataView` may
        // have shown is hidden again.
        mAllPersonAdapter.setData(data);
        View headerView = mHeaderAdapter.getHeaderViews().get(0);
        TextView tv_no_contact_hint = (TextView) headerView.findViewById(R.id.tv_no_contact_hint);
        tv_no_contact_hint.setVisibility(View.GONE);
    }


    @Override
    public void showUploadContactFaileView() {

    }


    @Override
    public void onRequestPermission() {
        // The grant or denial comes back to the methods annotated with `REQUEST_CODE_CONTACTS`.
        InitTelTask.requestPermission(this);
    }

    @Override
    public void updateTelFriendsView(List<TelFriend> data, int addHuLuFlag) {

    }


    @Override
    public void checkToShowAlertUseContact() {
        DialogWarnUploadContactFrag.showFragment(this, getSupportFragmentManager());
    }


    @Override
    public void showWaitDialog(Friend friend) {

    }

    @Override
    public void showRedPackDialog(Friend friend) {

    }


    @Override
    public void showAddFriendCamerDialog(Friend friend) {

    }

    @PermissionSuccess(InitTelTask.REQUEST_CODE_CONTACTS)
    public void onRequestSuccess() {
        // Contact loading receives the presenter's handler, which ties the loaded contacts to the
        // presenter that fills the list.
        InitTelTask.getContactPerson(mPresenter.getHandler());
    }

    /**
     * A denial only shows a toast; the list and header are left as they are.
     */
    @PermissionFail(InitTelTask.REQUEST_CODE_CONTACTS)
    void onContactPermissionDenied() {
        showToast(getString(R.string.permission_contacts_neverask));
    }


    public void hideKeyboard() {
        SystemUtils.hideKeyboardFromActivity(this);
    }

}
