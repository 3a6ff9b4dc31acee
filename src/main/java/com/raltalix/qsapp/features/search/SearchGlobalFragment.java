/*
 * Lets the user type a query, looks up one user by it through FriendDataSource, and shows that
 * user as a single row with avatar, name and a relation label. Each edit of the search field
 * reaches afterTextChanged, which trims the text and then either sends a search or hides the row
 * when nothing is left. A result with a uid is stored in the friend field, cached through
 * DbManager2 and drawn by updateStatusView. That field is shared state: the click handler,
 * addFriend, changeOneWayToTwoWay and onAddFriendResult all read it, so they act on the user from
 * the last matching result. onInflated registers with EventBus and onDestroyView unregisters, and
 * in between the subscriber receives CommonEvent posts on the main thread, including the one
 * addFriend sends.
 */
package com.raltalix.qsapp.features.search;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Pair;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.raltalix.qsapp.BaseFragment;
import com.raltalix.qsapp.R;
import com.raltalix.qsapp.datasource.FriendDataSource;
import com.raltalix.qsapp.datasource.base.DataSourceError;
import com.raltalix.qsapp.datasource.base.HuluDataSourceCallback;
import com.raltalix.qsapp.db.DbManager2;
import com.raltalix.qsapp.events.CommonEvent;
import com.raltalix.qsapp.features.ucenter.UserCenterActivity;
import com.raltalix.qsapp.fragment.DialogAddFriendRedpacket;
import com.raltalix.qsapp.fragment.DialogWaitAddFrag;
import com.raltalix.qsapp.helper.FriendStatusHelper;
import com.raltalix.qsapp.model.friends.Friend;
import com.raltalix.qsapp.network.response.ItemData;
import com.raltalix.qsapp.utils.ImageLoader;
import com.raltalix.qsapp.utils.ToastUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements TextWatcher itself, so the search field's edits drive searching without a separate
 * listener object.
 */
public class SearchGlobalFragment extends BaseFragment implements TextWatcher {
    @BindView(R.id.et_search)
    EditText etSearch;
    @BindView(R.id.iv_avatar)
    ImageView avatarView;
    @BindView(R.id.ttag)
    TextView statusTv;
    @BindView(R.id.iv_status)
    View statusIv;
    @BindView(R.id.iv_search_clear)
    View clearBtn;
    @BindView(R.id.root_item)
    View friendView;
    @BindView(R.id.n_name)
    TextView nameView;
    /**
     * Set by each search result that has a uid and null until the first one arrives. The label and
     * avatar clicks read it.
     */
    Friend friend;
    /**
     * Created on the first label click and released in onDestroyView, so it can stay null for the
     * whole life of the view.
     */
    private FriendStatusHelper mFriendStatusHelper;


    /**
     * The arguments are expected to carry a "search" string, which onInflated places in the field
     * as the first query.
     */
    public static SearchGlobalFragment newInstance(Bundle args) {
        SearchGlobalFragment fragment = new SearchGlobalFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void onInflated(View view, Bundle savedInstanceState) {
        // The listener is added before setText, so the prefilled text also fires afterTextChanged
        // and starts a first search.
        etSearch.addTextChangedListener(this);
        etSearch.setText(getArguments().getString("search"));
        // Puts the cursor after the prefilled text. For example, "abc" puts it at position 3.
        etSearch.setSelection(etSearch.getText().toString().length());
        // This runs after setText has already fired the first search. That search hides the button
        // for an empty query, and this line shows it again anyway.
        clearBtn.setVisibility(View.VISIBLE);
        // Paired with unregister in onDestroyView. EventBus throws if the same subscriber
        // registers twice without unregistering in between.
        EventBus.getDefault().register(this);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.frag_search_global;
    }

    /**
     * One handler serves five views. The generated binding attaches it to each listed id.
     */
    @OnClick({R.id.iv_avatar, R.id.ttag, R.id.iv_search_clear, R.id.tv_search_cancel, R.id.iv_back})
    void onClick(View view) {
        switch (view.getId()) {
            case R.id.ttag:
                // Fetches the shown user's relation through FriendStatusHelper, passing this
                // fragment as the owner.
                requestFriendStatus(friend.getStatus());
                break;
            case R.id.iv_avatar:
                UserCenterActivity.jumpTo(getActivity(), friend.getUid());
                break;
            case R.id.iv_search_clear:
                // Clearing the text also fires afterTextChanged, so searchUser runs with an empty
                // key and hides the same views.
                etSearch.setText("");
                friendView.setVisibility(View.INVISIBLE);
                clearBtn.setVisibility(View.INVISIBLE);
                break;
            case R.id.tv_search_cancel:
                hideKeyboard();
                // RESULT_OK is set only on cancel and not on back, so the calling activity can
                // tell the two exits apart.
                getActivity().setResult(Activity.RESULT_OK);
                getActivity().onBackPressed();
                break;
            case R.id.iv_back:
                hideKeyboard();
                getActivity().onBackPressed();
                break;
        }
    }

    /**
     * Reuses one helper for the fragment's lifetime. onDestroyView later hands this same fragment
     * to the helper's onUIDestroy.
     */
    private void requestFriendStatus(int status) {
        if (mFriendStatusHelper == null) {
            mFriendStatusHelper = new FriendStatusHelper();
        }
        mFriendStatusHelper.getFriendStatus(friend.uid, this);
    }

    private void showWaitAddDialog(Friend friend) {
        Bundle args = new Bundle();
        // The friend goes into the dialog's arguments as a Serializable under the key "friend",
        // and the dialog is shown with this fragment as its parent.
        args.putSerializable("friend", friend);
        DialogWaitAddFrag.newInstance(args).show(this, getFragmentManager(), "waitAdd");

    }

    private void showRedpacketAddDialog(Friend friend) {
        Bundle args = new Bundle();
        args.putSerializable("friend", friend);
        DialogAddFriendRedpacket.newInstance(args).show(this, getFragmentManager(), "redpacketAddFriend");

    }

    /**
     * Sends the add request for the shown user. On success it broadcasts the result over EventBus,
     * which reaches onEvent and any other subscriber, and then redraws the label from the returned
     * status.
     */
    private void addFriend() {
        FriendDataSource.getInstance().addfriend(friend.getUid(), "2", new HuluDataSourceCallback() {

            @Override
            protected void onSafeSuccess(Object response) {
                // The cast assumes this call delivers an ItemData of Friend. Any other type would
                // throw ClassCastException here.
                ItemData<Friend> data = (ItemData<Friend>) response;
                onAddFriendSuccess(data);
            }

            protected void onAddFriendSuccess(ItemData<Friend> item) {
                hideKeyboard();
                // Posts a Pair of true and the returned items. onAddFriendResult reads the second
                // element as the updated Friend.
                EventBus.getDefault().post(new CommonEvent<>("event_add_friend_result", new Pair<>(true, item.items)));
                updateStatusView(item.status);
            }

            @Override
            protected void onSafeFaile(DataSourceError error) {
                // On failure only a network toast appears, and the row keeps its current state.
                ToastUtils.showToast("操作失败，请检查你的网络设置", this);
            }
        });
    }

    private void onSearchReset() {

    }

    private void changeOneWayToTwoWay() {
        // The uid is turned into a String by concatenation. On success the row switches to status
        // 4, which updateStatusView draws as the friend icon.
        FriendDataSource.getInstance().changOneWayToTwoWay("" + friend.getUid(), 1, new HuluDataSourceCallback() {
            @Override
            protected void onSafeSuccess(Object response) {
                updateStatusView(4);
            }

            @Override
            protected void onSafeFaile(DataSourceError error) {
                ToastUtils.showToast("操作失败，请检查你的网络设置", this);
            }
        });
    }

    private void hideKeyboard() {
        // Needs an attached activity, because getActivity supplies the InputMethodManager. The
        // window token comes from the search field.
        InputMethodManager imm = (InputMethodManager) getActivity()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(etSearch.getWindowToken(),
                InputMethodManager.HIDE_NOT_ALWAYS);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Trimming first means a query of only spaces counts as empty, so it hides the row instead
        // of calling the server.
        searchUser(s.toString().trim());
    }

    /**
     * Each non-empty edit sends a new request, and every response that arrives redraws the row
     * from its own result.
     */
    private void searchUser(String key) {
        if (!TextUtils.isEmpty(key)) {
            FriendDataSource.getInstance().searchuser(key, new HuluDataSourceCallback() {
                @Override
                protected void onSafeSuccess(Object response) {
                    handleSearchResult((Friend) response);
                }

                protected void handleSearchResult(Friend friend) {
                    // A null result, or one without a uid, counts as no match and only hides the
                    // row.
                    if (friend != null && !TextUtils.isEmpty(friend.uid)) {
                        SearchGlobalFragment.this.friend = friend;
                        // The views may already be unbound when the response arrives, so each one
                        // is checked for null before use.
                        if (friendView != null) {
                            friendView.setVisibility(View.VISIBLE);
                        }
                        if (clearBtn != null) {
                            clearBtn.setVisibility(View.VISIBLE);
                        }
                        if (avatarView != null) {
                            ImageLoader.loadAvatar(getActivity(), friend.headurl, avatarView);
                        }
                        if (nameView != null) {
                            nameView.setText(friend.username);
                        }

                        // Keeps a local copy of the user. A new user is saved as returned, while
                        // an existing record only gets its username refreshed, so its other stored
                        // fields stay as they were.
                        Friend theFriend = DbManager2.getInstance().getFriendByID(friend.getUid());
                        if (theFriend == null) {
                            DbManager2.getInstance().saveOrUpdateFriend(friend);
                        } else {
                            theFriend.setUsername(friend.getUsername());
                            DbManager2.getInstance().saveOrUpdateFriend(theFriend);
                        }

                        // The label uses the status from the server result, not from the stored
                        // record.
                        updateStatusView(friend.status);
                    } else {
                        if (friendView != null) {
                            friendView.setVisibility(View.INVISIBLE);
                        }
                    }
                }

                @Override
                protected void onSafeFaile(DataSourceError error) {
                    ToastUtils.showToast("搜索失败，请检查你的网络设置", this);
                }
            });
        } else {
            // An empty key hides both the row and the clear button without sending any request.
            clearBtn.setVisibility(View.INVISIBLE);
            friendView.setVisibility(View.INVISIBLE);
        }
    }

    // Shows either an action label or the friend icon for the given relation status.
    private void updateStatusView(int status) {
        // statusTv is null after unbind, so a late callback changes nothing. Codes outside the
        // switch leave the views as they are. Cases 5 and 6 make the label unclickable, and the
        // add and accept cases make it clickable again.
        if (statusTv != null) {
            switch (status) {
                // Status 4 swaps the label for the non-clickable icon. Every other handled status
                // hides the icon and shows a text label.
                case 4:
                    statusTv.setVisibility(View.GONE);
                    statusIv.setVisibility(View.VISIBLE);
                    statusIv.setClickable(false);
                    break;
                // Statuses 1, 3, 10 and 7 all show the same clickable add label.
                case 1:
                case 3:
                case 10:
                    statusTv.setText("添加");
                    statusTv.setClickable(true);
                    statusTv.setVisibility(View.VISIBLE);
                    statusIv.setVisibility(View.GONE);
                    break;
                case 6:
                    statusIv.setVisibility(View.GONE);
                    statusTv.setVisibility(View.VISIBLE);
                    statusTv.setText("黑名单");
                    statusTv.setClickable(false);
                    break;
                case 2:
                    statusTv.setText("接受");
                    statusTv.setClickable(true);
                    statusTv.setVisibility(View.VISIBLE);
                    statusIv.setVisibility(View.GONE);
                    break;
                case 5:
                    statusIv.setVisibility(View.GONE);
                    statusTv.setVisibility(View.VISIBLE);
                    statusTv.setText("自己");
                    statusTv.setClickable(false);
                    break;
                case 7:
                    statusTv.setText("添加");
                    statusTv.setClickable(true);
                    statusTv.setVisibility(View.VISIBLE);
                    statusIv.setVisibility(View.GONE);
                    break;
            }
        }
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


    /**
     * Delivered on the main thread, so the handler can change views directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CommonEvent e) {
        if (e.equals("event_add_friend_result")) {
            onAddFriendResult((Pair<Boolean, Friend>) e.data);
        }
    }

    /**
     * Copies only status, issend, money and addtype from the result onto the shown friend, so its
     * name and avatar are kept, and then redraws the label. Both branches close the loading
     * indicator first.
     */
    private void onAddFriendResult(Pair<Boolean, Friend> result) {
        if (result.first) {
            closeLoading();
            friend.status = result.second.status;
            friend.issend = result.second.issend;
            friend.money = result.second.money;
            friend.addtype = result.second.addtype;
            updateStatusView(friend.status);
        } else {
            closeLoading();
            showToast("网络异常");
        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregistering stops events from reaching a fragment whose views are gone. The helper is
        // then released with the same fragment it was given in requestFriendStatus.
        EventBus.getDefault().unregister(this);
        if (mFriendStatusHelper != null){
            mFriendStatusHelper.onUIDestroy(this);
        }
    }

}
