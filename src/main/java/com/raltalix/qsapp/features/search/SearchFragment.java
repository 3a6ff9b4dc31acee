/*
 * Drives an in-place search screen: each edit of the search field is trimmed, lowercased and run
 * through four SearchDBUtils queries (chats, friends, phone contacts, contact friends), and the
 * hits are shown as capped previews in four three-column grids. showSearchResults is the single
 * place that feeds the adapters and toggles section visibility, so both afterTextChanged and the
 * clear button go through it. The full result lists are kept in fields so the "see all" links can
 * hand uncapped lists to SearchDetailActivity. Every child screen is started with one shared
 * request code whose OK result closes this screen as well. Contact rows call back here to add
 * friends, confirm requests or send SMS invites, updating the row's TelFriend, the database and
 * both contact adapters.
 */
package com.raltalix.qsapp.features.search;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.raltalix.qsapp.BaseFragment;
import com.raltalix.qsapp.Constants;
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
import com.raltalix.qsapp.view.utility.GridSpacingItemDecoration;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Serves as the text watcher for the search field and as the item/action callback for the result
 * adapters, so adapter events arrive in the interface methods below.
 */
public class SearchFragment extends BaseFragment implements TextWatcher,
        NewChatListAdapter.onMoreClickListener,
        TelFriendListAdapterV2.TelFriendCallback,
        FriendsAdapter.OnItemClickListener {
    /**
     * One adapter per result grid; contactFriendsAdapter fills rvContactFriends, which sits in the
     * same friends section as friendsAdapter, while contactAdapter fills the separate contacts
     * section.
     */
    NewChatListAdapter chatAdapter;
    FriendsAdapter friendsAdapter;
    TelFriendListAdapterV2 contactAdapter;
    TelFriendListAdapterV2 contactFriendsAdapter;
    @BindView(R.id.et_search)
    EditText etSearch;
    @BindView(R.id.layout_chat_result)
    View chatResult;
    @BindView(R.id.rv_chat)
    RecyclerView rvChat;
    @BindView(R.id.layout_friend_result)
    View friendResult;
    @BindView(R.id.rv_friends)
    RecyclerView rvFriends;
    @BindView(R.id.rv_contactfriends)
    RecyclerView rvContactFriends;
    @BindView(R.id.layout_contact_result)
    View contactResult;
    @BindView(R.id.rv_contact)
    RecyclerView rvContact;
    @BindView(R.id.layout_search_global)
    View layoutGlobal;
    @BindView(R.id.tv_global_name)
    TextView globalName;
    @BindView(R.id.iv_search_clear)
    View clearBtn;


    /**
     * Latest full query results. They are replaced on every non-empty search and left as they were
     * when the field is emptied, so "see all" passes whatever the last non-empty search found.
     */
    List<Chat> chats = new ArrayList<>();
    List<Friend> friends = new ArrayList<>();
    List<TelFriend> contacts = new ArrayList<>();
    List<TelFriend> contactFriends = new ArrayList<>();

    /**
     * Passes the bundle through setArguments so the arguments survive the fragment being recreated
     * by the system.
     */
    public static SearchFragment newInstance(Bundle data) {
        SearchFragment frag = new SearchFragment();
        frag.setArguments(data);
        return frag;
    }

    @Override
    protected void onInflated(View view, Bundle savedInstanceState) {
        // The chat grid uses GridSpacingItemDecoration; the other three grids share a
        // CustomItemDecoration with a 10 dp gap converted to pixels.
        GridLayoutManager manager = new GridLayoutManager(getContext(), 3, GridLayoutManager.VERTICAL, false);
        rvChat.setLayoutManager(manager);
        chatAdapter = new NewChatListAdapter(this, false);
        rvChat.addItemDecoration(new GridSpacingItemDecoration(3, 2, false));
        rvChat.setAdapter(chatAdapter);

        GridLayoutManager manager1 = new GridLayoutManager(getActivity(), 3, GridLayoutManager.VERTICAL, false);
        rvFriends.setLayoutManager(manager1);
        rvFriends.addItemDecoration(new CustomItemDecoration(3, (int) SystemUtils.dp2px(getActivity(), 10.0f), (int) SystemUtils.dp2px(getActivity(), 10.0f)));
        friendsAdapter = new FriendsAdapter(getActivity(), false, false);
        rvFriends.setAdapter(friendsAdapter);

        GridLayoutManager manager2 = new GridLayoutManager(getActivity(), 3, GridLayoutManager.VERTICAL, false);
        rvContact.setLayoutManager(manager2);
        rvContact.addItemDecoration(new CustomItemDecoration(3, (int) SystemUtils.dp2px(getActivity(), 10.0f), (int) SystemUtils.dp2px(getActivity(), 10.0f)));
        contactAdapter = new TelFriendListAdapterV2(getActivity());
        rvContact.setAdapter(contactAdapter);

        GridLayoutManager manager3 = new GridLayoutManager(getActivity(), 3, GridLayoutManager.VERTICAL, false);
        rvContactFriends.setLayoutManager(manager3);
        rvContactFriends.addItemDecoration(new CustomItemDecoration(3, (int) SystemUtils.dp2px(getActivity(), 10.0f), (int) SystemUtils.dp2px(getActivity(), 10.0f)));
        contactFriendsAdapter = new TelFriendListAdapterV2(getActivity());
        rvContactFriends.setAdapter(contactFriendsAdapter);

        // Registered last, because afterTextChanged reaches the adapters through showSearchResults
        // and they must already exist.
        etSearch.addTextChangedListener(this);

    }


    /**
     * Shows or hides every result section. Chats and contacts are capped at 6 items (two rows of
     * the 3-column grid), while friends and contact friends are capped at 3 each (one row); null
     * and empty lists are treated alike.
     */
    private void showSearchResults(boolean show, @Nullable List<Chat> chats, @Nullable List<Friend> friends, @Nullable List<TelFriend> contacts, @Nullable List<TelFriend> contactFriends) {
        if (show) {
            if (chats != null && !chats.isEmpty()) {
                chatResult.setVisibility(View.VISIBLE);
                // Example: 8 matching chats give subList(0, 6), so the first 6 are shown and the
                // rest are reachable only through "see all".
                if (chats.size() > 6) {
                    chatAdapter.onDataUpdate(chats.subList(0, 6));
                } else {
                    chatAdapter.onDataUpdate(chats);
                }
                chatAdapter.notifyDataSetChanged();
            } else {
                chatResult.setVisibility(View.GONE);
            }
            // Friends and contact friends share the friendResult section, so an empty list only
            // hides its own grid here; the whole section is hidden further down.
            if (friends != null && !friends.isEmpty()) {
                friendResult.setVisibility(View.VISIBLE);
                if (friends.size() > 3) {
                    friendsAdapter.setData(friends.subList(0, 3));
                } else {
                    friendsAdapter.setData(friends);
                }
                rvFriends.setVisibility(View.VISIBLE);
                friendsAdapter.notifyDataSetChanged();
                friendsAdapter.setListener(this);
            } else {
                rvFriends.setVisibility(View.GONE);
            }

            if (contactFriends != null && !contactFriends.isEmpty()) {
                friendResult.setVisibility(View.VISIBLE);
                if (contactFriends.size() > 3) {
                    contactFriendsAdapter.setData(contactFriends.subList(0, 3));
                } else {
                    contactFriendsAdapter.setData(contactFriends);
                }
                rvContactFriends.setVisibility(View.VISIBLE);
                contactFriendsAdapter.notifyDataSetChanged();
                contactFriendsAdapter.setListener(this);
            } else {
                rvContactFriends.setVisibility(View.GONE);
            }

            if (contacts != null && !contacts.isEmpty()) {
                contactResult.setVisibility(View.VISIBLE);
                if (contacts.size() > 6) {
                    contactAdapter.setData(contacts.subList(0, 6));
                } else {
                    contactAdapter.setData(contacts);
                }

                contactAdapter.notifyDataSetChanged();
                contactAdapter.setListener(this);
            } else {
                contactResult.setVisibility(View.GONE);
            }

            // The friends section is hidden only when both of its lists are empty; if just one has
            // hits, the section stays visible with that grid alone.
            if ((contactFriends == null || contactFriends.isEmpty()) && (friends == null || friends.isEmpty())) {
                friendResult.setVisibility(View.GONE);
            }
            // The global-search entry and the clear button appear whenever show is true, even if
            // every section ended up hidden.
            layoutGlobal.setVisibility(View.VISIBLE);
            clearBtn.setVisibility(View.VISIBLE);
        } else {
            chatResult.setVisibility(View.GONE);
            friendResult.setVisibility(View.GONE);
            contactResult.setVisibility(View.GONE);
            layoutGlobal.setVisibility(View.GONE);
            clearBtn.setVisibility(View.GONE);

        }

    }


    @Override
    protected int getLayoutResId() {
        return R.layout.frag_search;
    }

    @Override
    protected void onPrepareLoading() {

    }

    @Override
    protected void onStartLoading() {

    }

    @Override
    public String getPage() {
        // Returns null, so no page name is reported for this fragment.
        return null;
    }

    /**
     * Single click dispatcher for the cancel, see-all, global-search and clear views, chosen by
     * view id.
     */
    @OnClick({R.id.tv_search_cancel, R.id.tv_see_all_chat, R.id.tv_see_all_friend, R.id.tv_see_all_contact, R.id.layout_search_global, R.id.iv_search_clear})
    void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_search_cancel:
                // The keyboard is hidden before leaving so it does not stay open over the previous
                // screen.
                hideKeyboard();
                getActivity().onBackPressed();
                break;
            case R.id.tv_see_all_chat:
                Intent iMsgChat = new Intent(getActivity(), SearchDetailActivity.class);
                Bundle bMsgChat = new Bundle();
                bMsgChat.putString("page", "chat");
                // Unlike the friend and contact pages, the chat detail page receives only the
                // search text and no result list.
                bMsgChat.putString("search", etSearch.getText().toString());
                iMsgChat.putExtras(bMsgChat);
                // Every child screen shares this request code; onActivityResult closes this screen
                // too when one of them finishes with RESULT_OK.
                startActivityForResult(iMsgChat, Constants.KEY_CLOSE_ALL_SEARCH_REQUEST);
                break;
            case R.id.tv_see_all_friend:
                Intent iMsgFriend = new Intent(getActivity(), SearchDetailActivity.class);
                Bundle bMsgFriend = new Bundle();
                bMsgFriend.putString("page", "friend");
                // The casts require the stored result lists to be Serializable at runtime, and
                // they pass the full lists rather than the capped previews.
                bMsgFriend.putSerializable("data", (Serializable) friends);
                bMsgFriend.putSerializable("contactdata", (Serializable) contactFriends);
                bMsgFriend.putString("search", etSearch.getText().toString());
                iMsgFriend.putExtras(bMsgFriend);
                startActivityForResult(iMsgFriend, Constants.KEY_CLOSE_ALL_SEARCH_REQUEST);
                break;
            case R.id.tv_see_all_contact:
                Intent iMsgContact = new Intent(getActivity(), SearchDetailActivity.class);
                Bundle bMsgContact = new Bundle();
                bMsgContact.putString("page", "contact");
                bMsgContact.putSerializable("data", (Serializable) contacts);
                bMsgContact.putString("search", etSearch.getText().toString());
                iMsgContact.putExtras(bMsgContact);
                startActivityForResult(iMsgContact, Constants.KEY_CLOSE_ALL_SEARCH_REQUEST);
                break;
            case R.id.layout_search_global:
                Intent iGlobal = new Intent(getActivity(), SearchGlobalActivity.class);
                Bundle bGlobal = new Bundle();
                bGlobal.putString("search", etSearch.getText().toString());
                iGlobal.putExtras(bGlobal);
                startActivityForResult(iGlobal, Constants.KEY_CLOSE_ALL_SEARCH_REQUEST);
                break;
            case R.id.iv_search_clear:
                // setText("") also fires afterTextChanged with empty text, which hides the results
                // and clears globalName; the next call then hides the sections again directly.
                etSearch.setText("");
                showSearchResults(false, null, null, null, null);
                break;
        }

    }

    // Hides the soft keyboard opened for the search field.
    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(etSearch.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }


    @Override
    public boolean onItemClickListener(int index, Object item) {
        hideKeyboard();
        // Only friendsAdapter registers this listener, so items are taken to be Friend rows.
        Friend friend = (Friend) item;
        UserCenterActivity.jumpTo(getActivity(), String.valueOf(friend.uid));
        return true;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Normalises the query; for example "  Ann " becomes "ann", and whitespace-only input
        // becomes empty and takes the hide branch.
        String search = s.toString().trim().toLowerCase();
        if (!TextUtils.isEmpty(search)) {
            chats = SearchDBUtils.searchChat(search);
            friends = SearchDBUtils.searchFriend(search);
            contacts = SearchDBUtils.searchPerson(search);
            contactFriends = SearchDBUtils.searchContactFriend(search);
            showSearchResults(true, chats, friends, contacts, contactFriends);
        } else {
            showSearchResults(false, null, null, null, null);
        }
        // Runs on both branches, so the global-search label always mirrors the normalised text,
        // including empty.
        globalName.setText(search);
    }


    /**
     * Left empty, so these chat-list and contact callbacks have no effect on this screen.
     */
    @Override
    public void clearUnread(long targetId) {

    }

    @Override
    public void onLongClick(Bundle data) {

    }

    @Override
    public void removeHeader() {

    }

    @Override
    public void warnNoContactPermission() {

    }

    @Override
    public void updateCoverByMsgIsPlayed(boolean hasPlayed, int msgType, String coverUrl, ImageView coverView) {
        // Shows the cover and loads coverUrl with the default head image as placeholder whenever a
        // view is given, without looking at hasPlayed or msgType.
        if (coverView != null) {
            coverView.setVisibility(View.VISIBLE);
            ImageLoader.loadImage(this, coverUrl, coverView, R.drawable.uhead);
        }
    }

    @Override
    public void notifyUserIFMatchContacts() {

    }

    @Override
    public void forceGuide() {

    }

    @Override
    public void addFriends(TelFriend data, int position) {
        // On success, the row's own TelFriend is updated in place with the status returned by the
        // server and saved. Both contact adapters are then refreshed so whichever grid shows it
        // redraws.
        FriendDataSource.getInstance().addfriend(data.getUid(), "2", new HuluDataSourceCallback() {
            @Override
            protected void onSafeSuccess(Object obj) {
                ItemData<Friend> itemData = (ItemData<Friend>) obj;
                updateFriendStatus(itemData);
            }

            protected void updateFriendStatus(ItemData<Friend> itemData) {
                data.status = itemData.status;
                contactAdapter.notifyDataSetChanged();
                DbManager2.getInstance().saveOrUpdate(data);
                contactFriendsAdapter.notifyDataSetChanged();
            }

            @Override
            protected void onSafeFaile(DataSourceError error) {
                // On failure the error's string form is shown as a toast and the row keeps its old
                // status.
                ToastUtils.showToast(String.valueOf(error), this);
            }
        });
    }

    @Override
    public void waitForMe(TelFriend data, int position) {

    }

    @Override
    public void changOneWayToTwoWay(TelFriend data, int postion) {
        // On success the status is set to the fixed value 4 locally, rather than taken from the
        // response, then saved and redrawn like in addFriends.
        FriendDataSource.getInstance().changOneWayToTwoWay(data.getUid(), 1, new HuluDataSourceCallback() {
            @Override
            protected void onSafeSuccess(Object obj) {
               data.status = 4;
               contactAdapter.notifyDataSetChanged();
                DbManager2.getInstance().saveOrUpdate(data);
                contactFriendsAdapter.notifyDataSetChanged();
            }

            @Override
            protected void onSafeFaile(DataSourceError error) {
                ToastUtils.showToast(String.valueOf(error), this);

            }
        });
    }

    @Override
    public void invite(TelFriend data, int position) {
        hideKeyboard();
        // The keyboard is hidden first because the invite flow leaves this screen for the SMS
        // composer.
        sendInviteSms(data.getPhone());
    }

    @Override
    public void waitForAccess(TelFriend data, int position) {
        // Only shows a fixed confirmation toast; no request is made here.
        showToast("请求发送成功");
    }



    @Override
    public void toUcenter(TelFriend friend, int position) {
        // Opens the user center for the contact's uid, without hiding the keyboard as the friend
        // click does.
        UserCenterActivity.jumpTo(getActivity(), String.valueOf(friend.uid));
    }

    @Override
    public void dealFriendStatus(TelFriend friend) {

    }

    // Fetches the SMS share link and sends an invite message to the given phone number.
    private void sendInviteSms(final String phone) {
        // A loading indicator is shown before the request, and both callback paths close it, so it
        // ends whether the request succeeds, is rejected or fails.
        showLoading();
        ServiceManager.userService.getShareUrl(String.valueOf(Account.getUid()), "sms").enqueue(new AbstractSafeCallback<HuluResponse<CommonData>>(this) {
            @Override
            public void onSafeResponse(Call<HuluResponse<CommonData>> call, Response<HuluResponse<CommonData>> response) {
                CommonData data = response.body().data;
                // When the server reports OK, the SMS invite is sent with the returned share URL;
                // otherwise the server's error message is shown.
                if (response.body().isOk()) {
                    ShareUtils.sendInviteSms(getActivity(), phone, data.url);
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

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results with other request codes, or a cancelled child screen, leave the search open.
        if (requestCode == Constants.KEY_CLOSE_ALL_SEARCH_REQUEST && resultCode == Activity.RESULT_OK) {
            getActivity().onBackPressed();
        }
    }

}
