/*
 * Shows search results for one of three lists, chosen by the "page" argument: chats, friends (with
 * matching phone contacts in a second list), or phone contacts. onInflated reads the arguments,
 * sets up the grids and adapters for that page, and starts listening to the search field. Each
 * text change then runs search(), which queries SearchDBUtils and swaps the adapter data, or hides
 * the lists when the query is empty. Row callbacks from the adapters open a user's page, send
 * add-friend or two-way requests through FriendDataSource and store the changed contact, or fetch
 * a share link to send an SMS invite.
 */
package com.raltalix.qsapp.features.search;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.OnClick;

import com.raltalix.qsapp.BaseFragment;
import com.raltalix.qsapp.R;
import com.raltalix.qsapp.account.Account;
import com.raltalix.qsapp.adapter.NewChatListAdapter;
import com.raltalix.qsapp.adapter.TelFriendListAdapterV2;
import com.raltalix.qsapp.bean.Chat;
import com.raltalix.qsapp.datasource.FriendDataSource;
import com.raltalix.qsapp.datasource.base.DataSourceError;
import com.raltalix.qsapp.datasource.base.HuluDataSourceCallback;
import com.raltalix.qsapp.db.DbManager2;
import com.raltalix.qsapp.features.friend.adapter.FriendsAdapter;
import com.raltalix.qsapp.features.ucenter.UserCenterActivity;
import com.raltalix.qsapp.helper.FriendStatusHelper;
import com.raltalix.qsapp.model.friends.Friend;
import com.raltalix.qsapp.model.friends.TelFriend;
import com.raltalix.qsapp.network.AbstractSafeCallback;
import com.raltalix.qsapp.network.ServiceManager;
import com.raltalix.qsapp.network.response.CommonData;
import com.raltalix.qsapp.network.response.HuluResponse;
import com.raltalix.qsapp.network.response.ItemData;
import com.raltalix.qsapp.utils.ImageLoader;
import com.raltalix.qsapp.utils.SearchDBUtils;
import com.raltalix.qsapp.utils.ShareUtils;
import com.raltalix.qsapp.utils.SystemUtils;
import com.raltalix.qsapp.utils.ToastUtils;
import com.raltalix.qsapp.view.utility.CustomItemDecoration;

import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class SearchDetailFrag extends BaseFragment implements TextWatcher, NewChatListAdapter.onMoreClickListener, TelFriendListAdapterV2.TelFriendCallback, FriendsAdapter.OnItemClickListener {

    @BindView(R.id.et_search)
    EditText etSearch;
    @BindView(R.id.iv_search_clear)
    View clearBtn;
    @BindView(R.id.rv)
    RecyclerView rv;
    NewChatListAdapter chatListAdapter;
    FriendsAdapter friendsAdapter;
    TelFriendListAdapterV2 contactAdapter;
    @BindView(R.id.rv_contact)
    RecyclerView rvContact;
    TelFriendListAdapterV2 personAdapter;
    /**
     * Set once in onInflated from the arguments and compared with "chat", "friend" and "contact"
     * by search(). Any other value leaves every adapter null, and search() then updates no data.
     */
    String page;

    /**
     * Created lazily by dealFriendStatus, so it stays null until a contact row asks for its
     * status.
     */
    private FriendStatusHelper mFriendStatusHelper;

    /**
     * The Bundle must carry "page" and "search". For the friend and contact pages it must also
     * carry the Serializable lists that the matching branch of onInflated reads.
     */
    public static SearchDetailFrag newInstance(Bundle data) {
        SearchDetailFrag frag = new SearchDetailFrag();
        frag.setArguments(data);
        return frag;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.frag_search_detail;
    }

    @Override
    protected void onInflated(View contentView, Bundle savedInstanceState) {
        Bundle data = getArguments();
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 3, GridLayoutManager.VERTICAL, false);
        rv.setLayoutManager(layoutManager);
        rv.addItemDecoration(new CustomItemDecoration(3, (int) SystemUtils.dp2px(getActivity(), 10), (int) SystemUtils.dp2px(getActivity(), 10)));
        // The initial query is written before the TextWatcher is attached, so this setText does
        // not trigger afterTextChanged. The chat page then runs search() itself, while the friend
        // and contact pages show the lists passed in the arguments.
        etSearch.setText(data.getString("search"));
        etSearch.setSelection(etSearch.getText().toString().length());
        clearBtn.setVisibility(View.VISIBLE);
        etSearch.addTextChangedListener(this);
        page = data.getString("page");
        if (page.equals("chat")) {
            chatListAdapter = new NewChatListAdapter(this, false);
            rv.setAdapter(chatListAdapter);
            search(etSearch.getText().toString().trim().toLowerCase());
            etSearch.setHint("搜索聊天");
        } else if (page.equals("friend")) {
            // rvContact gets its own GridLayoutManager because one LayoutManager instance cannot
            // be attached to two RecyclerViews.
            layoutManager = new GridLayoutManager(getActivity(), 3, GridLayoutManager.VERTICAL, false);
            rvContact.setLayoutManager(layoutManager);
            rvContact.addItemDecoration(new CustomItemDecoration(3, (int) SystemUtils.dp2px(getActivity(), 10), (int) SystemUtils.dp2px(getActivity(), 10)));
            contactAdapter = new TelFriendListAdapterV2(getActivity());
            rvContact.setAdapter(contactAdapter);
            // These casts are unchecked: for this page the arguments must hold List<TelFriend>
            // under "contactdata" and List<Friend> under "data".
            contactAdapter.setData((List<TelFriend>) data.getSerializable("contactdata"));
            contactAdapter.setListener(this);

            friendsAdapter = new FriendsAdapter(getActivity(), false, false);
            rv.setAdapter(friendsAdapter);
            friendsAdapter.setData((List<Friend>) data.getSerializable("data"));
            friendsAdapter.setListener(this);

            etSearch.setHint("搜索联系人");
        } else if (page.equals("contact")) {
            personAdapter = new TelFriendListAdapterV2(getActivity());
            rv.setAdapter(personAdapter);
            personAdapter.setData((List<TelFriend>) data.getSerializable("data"));
            personAdapter.setListener(this);
            etSearch.setHint("搜索通讯录");
        }
    }

    @OnClick({R.id.iv_back, R.id.tv_search_cancel, R.id.iv_search_clear})
    void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                hideKeyboard();
                getActivity().onBackPressed();
                break;
            case R.id.tv_search_cancel:
                hideKeyboard();
                getActivity().setResult(Activity.RESULT_OK);
                getActivity().onBackPressed();
                break;
            case R.id.iv_search_clear:
                etSearch.setText("");
                rv.setVisibility(View.INVISIBLE);
                clearBtn.setVisibility(View.INVISIBLE);
                break;
        }
    }

    // Hides the soft keyboard shown for the search field.
    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(etSearch.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    @Override
    protected void onPrepareLoading() {

    }

    @Override
    protected void onStartLoading() {

    }

    @Override
    public String getPage() {
        return null;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void onDestroyView() {
        // Lets the status helper release this fragment when the view goes away. The null check
        // covers the case where dealFriendStatus never ran.
        super.onDestroyView();
        if (mFriendStatusHelper != null) {
            mFriendStatusHelper.onUIDestroy(this);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        search(s.toString().trim().toLowerCase());
    }

    private void search(String text) {
        // TextUtils.isEmpty covers both null and "", so a blank query skips the database and only
        // changes visibility.
        if (!TextUtils.isEmpty(text)) {
            if (page.equals("chat")) {
                List<Chat> chats = SearchDBUtils.searchChat(text);
                chatListAdapter.onDataUpdate(chats);
            } else if (page.equals("friend")) {
                List<Friend> friendList = SearchDBUtils.searchFriend(text);
                List<TelFriend> contactList = SearchDBUtils.searchContactFriend(text);
                contactAdapter.setData(contactList);
                contactAdapter.notifyDataSetChanged();
                friendsAdapter.setData(friendList);
                friendsAdapter.notifyDataSetChanged();
            } else if (page.equals("contact")) {
                List<TelFriend> telFriends = SearchDBUtils.searchPerson(text);
                personAdapter.setData(telFriends);
                personAdapter.notifyDataSetChanged();
            }
            rv.setVisibility(View.VISIBLE);
            // rvContact is shown or hidden on every page, including pages where it has no adapter.
            rvContact.setVisibility(View.VISIBLE);
            clearBtn.setVisibility(View.VISIBLE);
        } else {
            rv.setVisibility(View.INVISIBLE);
            rvContact.setVisibility(View.INVISIBLE);
            clearBtn.setVisibility(View.INVISIBLE);
        }

    }

    @Override
    public void onLongClick(Bundle bundle) {

    }

    @Override
    public void removeHeader() {

    }

    @Override
    public void warnNoContactPermission() {

    }

    @Override
    public void clearUnread(long id) {

    }

    @Override
    public void updateCoverByMsgIsPlayed(boolean hasLoadedDrawale, int type, String img_url, ImageView videoCover) {
        if (videoCover != null) {
            videoCover.setVisibility(View.VISIBLE);
            ImageLoader.loadImage(this, img_url, videoCover, R.drawable.uhead);
        }
    }

    @Override
    public void notifyUserIFMatchContacts() {

    }

    @Override
    public void forceGuide() {

    }

    @Override
    public boolean onItemClickListener(int position, Object data) {
        hideKeyboard();
        Friend friend = (Friend) data;
        UserCenterActivity.jumpTo(getActivity(), String.valueOf(friend.uid));
        return true;
    }

    @Override
    public void addFriends(final TelFriend friend, int pos) {
        // The callback copies the status the server returns onto the same TelFriend object the row
        // holds. A notify on either adapter then redraws the row with that status, and
        // saveOrUpdate stores the contact with its new status.
        FriendDataSource.getInstance().addfriend(friend.getUid(), "2", new HuluDataSourceCallback() {
            @Override
            protected void onSafeSuccess(Object data) {
                ItemData<Friend> item = (ItemData<Friend>) data;
                updateFriendStatus(item);
            }

            protected void updateFriendStatus(ItemData<Friend> item) {

                friend.status = item.status;
                // Each page creates only some of the adapters (contactAdapter on the friend page,
                // personAdapter on the contact page), so both are null-checked.
                if (personAdapter != null) {
                    personAdapter.notifyDataSetChanged();
                }
                DbManager2.getInstance().saveOrUpdate(friend);
                if (contactAdapter != null) {
                    contactAdapter.notifyDataSetChanged();
                }
            }

            @Override
            protected void onSafeFaile(DataSourceError error) {
                // On failure the error's string form is shown, and the friend is left unchanged.
                ToastUtils.showToast(String.valueOf(error), this);
            }
        });
    }

    @Override
    public void waitForMe(TelFriend friend, int pos) {

    }

    @Override
    public void changOneWayToTwoWay(final TelFriend friend, int postion) {
        // On success the status is set to 4 locally without reading data. The rows are then
        // redrawn and the contact saved, in the same order as in addFriends.
        FriendDataSource.getInstance().changOneWayToTwoWay(friend.getUid(), 1, new HuluDataSourceCallback() {
            @Override
            protected void onSafeSuccess(Object data) {
                friend.status = 4;
                if (personAdapter != null) {
                    personAdapter.notifyDataSetChanged();
                }
                DbManager2.getInstance().saveOrUpdate(friend);
                if (contactAdapter != null) {
                    contactAdapter.notifyDataSetChanged();
                }
            }

            @Override
            protected void onSafeFaile(DataSourceError error) {
                ToastUtils.showToast(String.valueOf(error), this);
            }
        });
    }

    @Override
    public void invite(TelFriend friend, int pos) {
        hideKeyboard();
        inviteBySms(friend.getPhone());
    }

    @Override
    public void waitForAccess(TelFriend friend, int pos) {
        // Only shows a confirmation toast; no request is made here.
        showToast("请求发送成功");
    }

    @Override
    public void toUcenter(TelFriend friend, int pos) {
        UserCenterActivity.jumpTo(getActivity(), String.valueOf(friend.uid));
    }

    @Override
    public void dealFriendStatus(TelFriend data) {
        if (mFriendStatusHelper == null)
            mFriendStatusHelper = new FriendStatusHelper();
        mFriendStatusHelper.getFriendStatus(data.getUid(), this);
    }

    private void inviteBySms(final String phone) {
        // Shows the loading indicator and asks the user service for a share URL for the logged-in
        // account with channel "sms". On success it opens an SMS invite to phone with that URL.
        // closeLoading runs at the end of both the response path and the failure path.
        showLoading();
        ServiceManager.userService.getShareUrl(String.valueOf(Account.getUid()), "sms")
                .enqueue(new AbstractSafeCallback<HuluResponse<CommonData>>(this) {

                    @Override
                    public void onSafeResponse(Call<HuluResponse<CommonData>> call, Response<HuluResponse<CommonData>> response) {
                        CommonData shareInfo = response.body().data;
                        if (response.body().isOk()) {
                            ShareUtils.sendInviteSms(getActivity(), phone, shareInfo.url);
                        } else {
                            // A response that is not ok shows the server's errmsg instead of
                            // sending the SMS.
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

}
