/*
 * Shows the user's chats in a pull-to-refresh RecyclerView and keeps that list in step with
 * IMChatListHelper. It also runs a bottom bar that offers phone contacts for invitation one at a
 * time. The listener is registered in onStart and removed in onStop. onResume and onVisible mark
 * the fragment visible and ask the helper to refresh, and the helper answers through
 * onChatListChanged, onChatUpdate and onChatDelete, which edit mDataList and pass it to
 * NewChatListAdapter. The contacts list is written on pool threads and read on the UI thread, and
 * the skip and invite buttons take entries from its head.
 */
package com.raltalix.qsapp.features.chat.chatlist;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.dinuscxj.refresh.RecyclerRefreshLayout;
import com.raltalix.qsapp.BaseFragment;
import com.raltalix.qsapp.Constants;
import com.raltalix.qsapp.HuLuApplication;
import com.raltalix.qsapp.HuluConfig;
import com.raltalix.qsapp.HuluNavigator;
import com.raltalix.qsapp.R;
import com.raltalix.qsapp.account.Account;
import com.raltalix.qsapp.activity.FindFriendActivity;
import com.raltalix.qsapp.adapter.NewChatListAdapter;
import com.raltalix.qsapp.api.task.InitTelTask;
import com.raltalix.qsapp.bean.Chat;
import com.raltalix.qsapp.bean.chatlist.ChatListHeader;
import com.raltalix.qsapp.db.DbManager2;
import com.raltalix.qsapp.features.friend.AddFriendForChannelActivity;
import com.raltalix.qsapp.features.friend.CreateGroupActivityV2;
import com.raltalix.qsapp.features.friend.FriendsActivityV2;
import com.raltalix.qsapp.features.friend.InviteFriendActivityV2;
import com.raltalix.qsapp.features.ucenter.PreviewHeadActivity;
import com.raltalix.qsapp.features.ucenter.QrcodeActivity;
import com.raltalix.qsapp.fragment.DialogForChatListFrag;
import com.raltalix.qsapp.fragment.DialogWarnUploadContactFrag;
import com.raltalix.qsapp.helper.IMChatListHelper;
import com.raltalix.qsapp.main.MainActivity;
import com.raltalix.qsapp.model.User;
import com.raltalix.qsapp.model.friends.Person;
import com.raltalix.qsapp.model.friends.TelFriend;
import com.raltalix.qsapp.network.AbstractSafeCallback;
import com.raltalix.qsapp.network.ServiceManager;
import com.raltalix.qsapp.network.response.CommonData;
import com.raltalix.qsapp.network.response.HuluResponse;
import com.raltalix.qsapp.utils.ImageLoader;
import com.raltalix.qsapp.utils.L;
import com.raltalix.qsapp.utils.Pinyin4j;
import com.raltalix.qsapp.utils.ShareUtils;
import com.raltalix.qsapp.utils.StatusBarUtil;
import com.raltalix.qsapp.utils.StringUtils;
import com.raltalix.qsapp.utils.ToastUtils;
import com.raltalix.qsapp.utils.UnreadUtil;
import com.raltalix.qsapp.view.ChatListRefreshHeader;
import com.raltalix.qsapp.view.ChatlistLayout;
import com.raltalix.qsapp.view.HintLayout;
import com.raltalix.qsapp.view.utility.GridSpacingItemDecoration;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import permissions.dispatcher.PermissionUtils;

import retrofit2.Call;
import retrofit2.Response;

public class ChatListFrag extends BaseFragment implements RecyclerRefreshLayout.OnRefreshListener, NewChatListAdapter.onMoreClickListener, IMChatListHelper.ChatChangeListener {
    /**
     * Chosen in onInflated: a three-column grid when HuluConfig.isTrendSetterMode() is true,
     * otherwise a vertical linear list.
     */
    private RecyclerView.LayoutManager mLayoutManager;
    private NewChatListAdapter mAdapter;
    private ChatListHeader mHeader;
    /**
     * Local mirror of the chats the adapter shows. onChatListChanged replaces it whole, and
     * onChatUpdate and onChatDelete edit single entries found with indexOf, so matching depends on
     * Chat.equals.
     */
    private ArrayList<Chat> mDataList = new ArrayList<>();

    @BindView(R.id.recycler_view)
    protected RecyclerView mRecyclerView;

    @BindView(R.id.iv_new_msg_hint)
    ImageView ivHintUnread;

    @BindView(R.id.tv_new_msg_hint)
    TextView mIvUnread;

    //底部控制
    @BindView(R.id.iv_contact_avatar)
    ImageView contactAvatar;
    @BindView(R.id.tv_friend_py)
    TextView tvPy;
    @BindView(R.id.tv_friend_name)
    TextView nameView;
    @BindView(R.id.chat_bottom_hint_layout)
    View bottomHint;
    @BindView(R.id.iv_arrow)
    View arrow;
    @BindView(R.id.layout_invite)
    View inviteLayout;

    @BindView(R.id.title_of_chat_list)
    TextView titleView;

    @BindView(R.id.layout_avatar_status)
    LinearLayout avatarStatus;

    @BindView(R.id.iv_game_image)
    ImageView ivGameImage;// 游戏图片的按钮

    @BindView(R.id.layout_friend_info)
    View friendInfoView;

    @BindView(R.id.layout_action)
    protected LinearLayout layoutAction;

    @BindView(R.id.layout_net_status)
    View layoutNetStatus;

    @BindView(R.id.tv_net_status)
    TextView tvNetStatus;

    @BindView(R.id.blank_hint_layout)
    View hintLayout;

    @BindView(R.id.root_view)
    ChatlistLayout rootView;

    @BindView(R.id.refresh_container)
    RecyclerRefreshLayout refreshLayout;


    /**
     * Queue of people offered in the invite bar, with index 0 being the one on screen. It is
     * filled on pool threads by loadRecommendContacts, permissionSuccess and the upload callback,
     * and shrunk on the UI thread by the skip and invite buttons.
     */
    private List<Person> contacts;
    @BindView(R.id.tv_bottom_hint)
    TextView tvBottomHint;

    /**
     * Read from HuluConfig in onInflated and cleared both here and in config when the
     * avatar-status banner is tapped, so the banner stays hidden on later launches.
     */
    boolean needShowAvatarStatus;
    boolean bottomHintShown;// 底部联系人列表是否显示
    boolean inviteLayoutShown;// 邀请layout 是否显示

    /**
     * Gates all three IMChatListHelper callbacks. It is true from onResume or onVisible until
     * onPause, so chat changes that arrive while paused are dropped; the refresh on the next
     * resume brings the list back up to date.
     */
    private boolean isUserVisible;//用户是否可见


    @BindView(R.id.hl_lay)
    HintLayout hlLay;


    /**
     * The isNewUser flag stored here is read back in onInflated to decide whether the
     * avatar-status banner may show.
     */
    public static ChatListFrag newInstance(boolean isNewUser) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("isNewUser", isNewUser);
        ChatListFrag fragment = new ChatListFrag();
        fragment.setArguments(bundle);
        return fragment;
    }


    @Override
    protected int getLayoutResId() {
        return R.layout.frag_chat_list;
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
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Registers under TAG so helper callbacks reach this fragment. onStop unregisters with the
     * same key, so the listener only lives between start and stop.
     */
    @Override
    public void onStart() {
        super.onStart();
        IMChatListHelper.INSTANCE.registerChatListener(TAG, this);
        onStartLoad();
    }


    @Override
    public void onResume() {
        super.onResume();
        loadChatData();
    }

    /**
     * Shared by onResume and onVisible. isUserVisible is set before refreshing so that chat
     * callbacks the refresh triggers pass the visibility gate instead of being dropped.
     */
    private void loadChatData() {
        isUserVisible = true;
        L.i(TAG, "onResume");
        checkIfHasUnread();
        onRefresh(false);
    }

    @Override
    public void onVisible(@Nullable Bundle bundle) {
        super.onVisible(bundle);
        loadChatData();
    }

    /**
     * Clearing the flag makes the helper callbacks ignore updates until the fragment is shown
     * again.
     */
    @Override
    public void onPause() {
        super.onPause();
        isUserVisible = false;
    }

    @Override
    public void onStop() {
        super.onStop();
        IMChatListHelper.INSTANCE.unregisterChatListener(TAG);
    }

    // 检查是否有未读消息
    public void checkIfHasUnread() {
        if (isHostActivityValid()) {
            UnreadUtil.checkUnreadTotalMsgCount(mIvUnread, ivHintUnread);
        }
    }

    // 显示底部新联系人提示，并记住邀请栏之前是否可见
    public void showNewIfContact() {
        // inviteLayoutShown remembers whether the invite bar was visible before the hint took its
        // place, so tapping the hint later can bring the invite bar back.
        if (inviteLayout.getVisibility() == View.VISIBLE) {
            inviteLayout.setVisibility(View.INVISIBLE);
            inviteLayoutShown = true;
        } else {
            inviteLayoutShown = false;
        }

        bottomHint.setVisibility(View.VISIBLE);
        bottomHintShown = true;

    }


    private void onStartLoad() {
    }


    @Override
    public void onDestroyView() {
        // Resets the chat hint flag in config before the base class tears the view down.
        HuluConfig.setChatHint(false);
        super.onDestroyView();
    }


    @Override
    protected void onInflated(View contentView, Bundle savedInstanceState) {
        initRefreshLayout();
        User user = Account.getUser();
        String headurl = user.headurl;
        needShowAvatarStatus = HuluConfig.getKeyIsNeedShowAvatarStatus();
        // New users see the banner whenever the config flag allows it. Other users also need their
        // headurl to equal the fixed default URL; for example, an existing user with their own
        // avatar gets GONE whatever the flag says.
        if (getArguments().getBoolean("isNewUser")) {
            if (needShowAvatarStatus) {
                avatarStatus.setVisibility(View.VISIBLE);
            } else {
                avatarStatus.setVisibility(View.GONE);
            }
        } else {
            if (TextUtils.equals("http://cdn.example/defaultheadurl.png?imageView2/0/format/webp", user.headurl)) {
                if (needShowAvatarStatus) {
                    avatarStatus.setVisibility(View.VISIBLE);
                } else {
                    avatarStatus.setVisibility(View.GONE);
                }
            } else {
                avatarStatus.setVisibility(View.GONE);
            }
        }
        refreshAvatar();
        if (HuluConfig.isTrendSetterMode()) {
            // Trend-setter mode uses a three-column grid with a matching spacing decoration; the
            // decoration is added only in this branch.
            mLayoutManager = new GridLayoutManager(getContext(), 3, LinearLayoutManager.VERTICAL, false);
            mRecyclerView.addItemDecoration(new GridSpacingItemDecoration(3, 2, false));
        } else {
            mLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        }
        mRecyclerView.setLayoutManager(mLayoutManager);
        mAdapter = new NewChatListAdapter(this, false);
        mRecyclerView.setAdapter(mAdapter);
        addChatListHeader();
        mAdapter.setAddTop(false);
        updateGameHint();
        mRecyclerView.scrollToPosition(1);
    }


    /**
     * Before contacts are uploaded it shows the blue hint and hides the invite bar. Afterwards it
     * hides the hint, switches to the pink background and loads recommendations as if permission
     * were granted.
     */
    private void updateBottomHint() {
        if (!HuluConfig.hasUploadContact()) {
            bottomHint.setBackground(getResources().getDrawable(R.drawable.shape_gradient_blue_bg));
            refreshHintBackground();
            inviteLayout.setVisibility(View.INVISIBLE);
            bottomHint.setVisibility(View.VISIBLE);
        } else {
            bottomHint.setVisibility(View.INVISIBLE);
            bottomHint.setBackground(getResources().getDrawable(R.drawable.shape_gradient_pink_bg));
            refreshHintBackground();
            loadRecommendContacts(true);
        }
    }

    private void refreshHintBackground() {
    }

    /**
     * The game button is visible only when the user's isNyed() and the config's show-game-hint
     * flag are both true.
     */
    private void updateGameHint() {
        User user = Account.getUser();
        boolean isEnabled = user.isNyed();
        if (isEnabled && HuluConfig.getShowGameHint()) {
            ivGameImage.setVisibility(View.VISIBLE);
        } else {
            ivGameImage.setVisibility(View.GONE);
        }
    }

    public void hideGameHint() {
    }

    /**
     * Creates the header once and reuses the same instance on later calls.
     */
    private void addChatListHeader() {
        if (mHeader == null) {
            mHeader = new ChatListHeader();
        }
        mAdapter.addHeader(mHeader);
    }

    @Deprecated
    private void loadRecommendContacts(final boolean hasPermission) {
        HuLuApplication.poolExecute(new Runnable() {
            @Override
            public void run() {
                if (!hasPermission) {
                    InitTelTask.requestPermission(ChatListFrag.this);
                } else {
                    contacts = InitTelTask.getNeedRecommendRosters();
                    if (contacts == null || contacts.isEmpty()) {
                        HuLuApplication.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                inviteLayout.setVisibility(View.INVISIBLE);
                            }
                        });
                    } else {
                        showInviteContacts(contacts);
                    }
                }
            }

        });
    }

    @Deprecated
    private void uploadContacts() {
        if (PermissionUtils.hasSelfPermissions(HuLuApplication.getAppContext(), Manifest.permission.READ_CONTACTS)) {
            if (contacts != null && !contacts.isEmpty()) {
                HuLuApplication.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showLoading();
                    }
                });

                HuLuApplication.poolExecute(new Runnable() {
                    @Override
                    public void run() {
                        InitTelTask.upload(contacts, new InitTelTask.TelCallBack() {
                            @Override
                            public void success(final List<TelFriend> tels) {
                                // isAdded is checked again inside the runnable because the
                                // fragment can detach between posting and running.
                                if (isAdded()) {
                                    getActivity().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (isAdded()) {
                                                DialogWarnUploadContactFrag.showFragment(ChatListFrag.this, getChildFragmentManager());// 显示上传成功dialog
                                            }
                                        }
                                    });

                                }
                                HuLuApplication.poolExecute(new Runnable() {
                                    @Override
                                    public void run() {
                                        // The upload counts as done even if filtering then leaves
                                        // nobody to invite.
                                        HuluConfig.setHasUploadContact(true);

                                        // The filter result replaces contacts, so only people kept
                                        // by InitTelTask.filterContact against the returned
                                        // numbers stay in the queue.
                                        contacts = InitTelTask.filterContact(contacts, tels);
                                        if (contacts == null || contacts.isEmpty()) {
                                            HuLuApplication.runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    closeLoading();
                                                    inviteLayout.setVisibility(View.INVISIBLE);
                                                    bottomHint.setVisibility(View.INVISIBLE);
                                                    ToastUtils.showToast(getResources().getString(R.string.chat_list_contact_empty), this);
                                                }
                                            });
                                        } else {
                                            InitTelTask.saveContacts(contacts);
                                            // Posting through bottomHint puts the call on the UI
                                            // thread; showInviteContacts also switches to the UI
                                            // thread itself.
                                            bottomHint.post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    showInviteContacts(contacts);
                                                }
                                            });

                                        }
                                    }
                                });
                            }

                            @Override
                            public void error(String msg) {
                                // An upload error shows a failure toast and closes loading,
                                // leaving contacts and the bars as they were.
                                ToastUtils.showToast(getResources().getString(R.string.chat_list_contact_upload_fail), this);
                                closeLoading();
                            }
                        });
                    }
                });
            }

        }
    }

    /**
     * Always shows the head of the list. The caller must pass a non-empty list, since get(0)
     * throws on an empty one.
     */
    private void showContactPerson(List<Person> persons) {
        Person person = persons.get(0);
        showContact(person);
    }

    /**
     * Null shows nothing. The avatar is loaded even when the name is empty, in which case the
     * initial and name keep their old text.
     */
    private void showContact(Person node) {
        if (node == null) {
            return;
        }

        String name = node.getName();
        if (!TextUtils.isEmpty(name)) {
            String py = "#";
            String fistName = name;
            if (!TextUtils.isEmpty(fistName)) {
                // The initial is the first letter of the upper-cased pinyin when
                // StringUtils.isPinyin accepts it, and "#" otherwise.
                String pinyin = Pinyin4j.getStringPinYin(fistName).toUpperCase(Locale.CHINA);
                py = StringUtils.isPinyin(pinyin) ? pinyin.substring(0, 1) : "#";
            }
            tvPy.setText(py);
            // Names longer than eight characters are cut to their first seven: a ten-character
            // name shows seven, while an eight-character name shows whole.
            if (name.length() > 8) {
                name = name.substring(0, 7);
            }
            nameView.setText(name);
        }
        loadContactAvatar(node);
    }

    private void loadContactAvatar(Person friends) {
        String avatarUrl = friends.getAvatar();
        // An empty URL makes the avatar INVISIBLE rather than GONE, so the row keeps its width.
        if (TextUtils.isEmpty(avatarUrl)) {
            contactAvatar.setVisibility(View.INVISIBLE);
        } else {
            contactAvatar.setVisibility(View.VISIBLE);
            ImageLoader.loadAvatar(getActivity(), avatarUrl, contactAvatar);
        }
    }

    private void onSkipContact(Person contact) {
        markContactRecommended(contact);
    }

    /**
     * Flags the number in DbManager2 so it is not recommended again. The caller must already have
     * taken the person out of contacts, so showing the head moves on to the next person; when none
     * are left the invite bar hides.
     */
    private void markContactRecommended(Person node) {
        DbManager2.getInstance().flagHasRecommended(node.getNumber());
        if (contacts != null && !contacts.isEmpty()) {
            showContactPerson(contacts);
        } else {
            inviteLayout.setVisibility(View.INVISIBLE);
        }
    }


    /**
     * Safe to call from a pool thread because all view changes run in a UI-thread runnable. It
     * closes loading, swaps the hint for the invite bar on the pink background and shows the first
     * contact.
     */
    private void showInviteContacts(final List<Person> contacts) {
        HuLuApplication.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                closeLoading();
                bottomHint.setVisibility(View.INVISIBLE);
                bottomHint.setBackground(getResources().getDrawable(R.drawable.shape_gradient_pink_bg));
                refreshHintBackground();
                inviteLayout.setVisibility(View.VISIBLE);
                showContactPerson(contacts);
            }
        });
    }

    @Override
    public void removeHeader() {
        if (mAdapter.isAddTop()) {
            mAdapter.setAddTop(false);
            mAdapter.onDataUpdate(mDataList);
        }
    }

    @Override
    public void onLongClick(Bundle bundle) {
        DialogForChatListFrag.newInstance(bundle).show(ChatListFrag.this, getChildFragmentManager(), "chatDialog");
    }


    public void permissionSuccess() {
        // Runs on a pool thread. With no phone contacts it shows a toast, hides both bars and
        // records the upload as done so the flow does not repeat. Otherwise uploadContacts starts
        // its own thread hops.
        HuLuApplication.poolExecute(new Runnable() {
            @Override
            public void run() {
                contacts = InitTelTask.getPhonePerson();
                if (!HuluConfig.hasUploadContact()) {
                }
                if (contacts == null || contacts.isEmpty()) {
                    HuLuApplication.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtils.showToast(getResources().getString(R.string.chat_list_contact_empty), this);
                            inviteLayout.setVisibility(View.INVISIBLE);
                            bottomHint.setVisibility(View.INVISIBLE);
                            HuluConfig.setHasUploadContact(true);
                        }
                    });

                } else {
                    uploadContacts();
                }
            }
        });
    }

    @Override
    public void warnNoContactPermission() {
        // Shows the denial message and passes the status bar height along with it.
        showToast(R.string.permission_contacts_denied, StatusBarUtil.getStatusBarHeight(HuLuApplication.getAppContext()));
    }

    @Override
    public void updateCoverByMsgIsPlayed(boolean isPlayed, int category, String url, ImageView ivCover) {
        if (ivCover != null) {
            ivCover.setVisibility(View.VISIBLE);

            if (isPlayed) {
                try {
                    ImageLoader.loadImage(this, url, ivCover, R.drawable.uhead);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

    }

    @Override
    public void notifyUserIFMatchContacts() {
        // Opens the same upload dialog that a successful contact upload shows.
        DialogWarnUploadContactFrag
                .showFragment(ChatListFrag.this, getChildFragmentManager());
    }


    @Override
    public void forceGuide() {
        // Delegates to checkNeedForceGuide, which sets the guide layout from config.
        checkNeedForceGuide();
    }


    private void initRefreshLayout() {
        // 设置刷新动画插值器
        refreshLayout.setAnimateToRefreshInterpolator(new LinearInterpolator());
        // 设置回弹动画插值器
        refreshLayout.setAnimateToStartInterpolator(new AccelerateDecelerateInterpolator());
        // 设置刷新动画时长
        refreshLayout.setAnimateToRefreshDuration(0);
        // 设置回弹动画时长
        refreshLayout.setAnimateToStartDuration(500);
        // 设置触发刷新的偏移量
        refreshLayout.setRefreshTargetOffset(getResources().getDimensionPixelSize(R.dimen.refresh_offset_chat_list));
        // 设置刷新 view
        ChatListRefreshHeader header = new ChatListRefreshHeader(getContext());
        // Adds 50 pixels of bottom padding to the refresh header.
        header.setPadding(0, 0, 0, 50);

        // 设置刷新view的高度
        final ViewGroup.LayoutParams lp =
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        refreshLayout.setRefreshView(header, lp);

        // With the fragment as listener, a pull calls onRefresh(), which goes to onRefresh(true).
        refreshLayout.setOnRefreshListener(this);
    }

    @OnClick({R.id.layout_find_friend_chat, R.id.chat_bottom_hint_layout, R.id.layout_all_contact, R.id.layout_bottom_control, R.id.layout_addfriend, R.id.layout_create_group, R.id.layout_invate_friend, R.id.layout_sync_qrcode, R.id.fake_action, R.id.btn_add_friend, R.id.layout_avatar_status, R.id.tv_skip,
            R.id.layout_to_menu, R.id.layout_search, R.id.tv_invite})
    void onClick(View v) {
        // ButterKnife sends every click listed in @OnClick here, and the switch dispatches on the
        // view id.
        switch (v.getId()) {
            case R.id.tv_skip:
                // An empty queue does nothing. Otherwise the head is removed first, and
                // markContactRecommended then shows the new head.
                if (contacts == null || contacts.isEmpty()) {

                } else {
                    Person contact = contacts.remove(0);
                    onSkipContact(contact);
                }
                break;
            case R.id.tv_invite:
                // The person is not removed here; inviteContact removes them only after the share
                // URL request succeeds.
                if (contacts != null && !contacts.isEmpty()) {
                    Person node = contacts.get(0);
                    inviteContact(node);
                }
                break;
            case R.id.layout_search:
                Bundle bundle = new Bundle();
                // Opens search with page 1 and request code -1.
                bundle.putInt("page", 1);
                HuluNavigator.navToSearch(getActivity(), bundle, -1);
                break;

            case R.id.btn_add_friend: {
                Intent intent = new Intent(v.getContext(), CreateGroupActivityV2.class);
                startActivity(intent);
                // Uses a slide-in enter animation and no exit animation.
                getActivity().overridePendingTransition(R.anim.actionsheet_dialog_in, 0);
                break;
            }
            case R.id.layout_avatar:
                if (getActivity() instanceof MainActivity) {
                    ((MainActivity) getActivity()).showDrawer();
                }
                break;
            case R.id.fake_action:
                // Toggles the action menu between visible and invisible and hands it to rootView
                // as its pop view.
                layoutAction.setVisibility(layoutAction.getVisibility() == View.VISIBLE ? View.INVISIBLE :
                        View.VISIBLE);
                rootView.setPopView(layoutAction);
                break;
            case R.id.layout_avatar_status:
                // Hides the banner for good through config, then opens the avatar preview with the
                // user's headurl and uid, waiting for a REQUEST_VIEW_AVATAR result.
                needShowAvatarStatus = false;
                HuluConfig.setKeyIsNeedShowAvatarStatus(false);
                v.setVisibility(View.GONE);
                startActivityForResult(new Intent(getActivity(), PreviewHeadActivity.class).putExtra("headurl", Account.getUser().headurl).putExtra("uid", Account.getUser().uid), Constants.REQUEST_VIEW_AVATAR);
                break;
            case R.id.layout_find_friend_chat:
                FindFriendActivity.jumpTo(getActivity());
                break;

            case R.id.layout_create_group: {
                Intent intent = new Intent(v.getContext(), CreateGroupActivityV2.class);
                v.getContext().startActivity(intent);
                // Each action-menu entry hides the menu after starting its screen.
                layoutAction.setVisibility(View.INVISIBLE);
                break;
            }
            case R.id.layout_invate_friend: {
                Intent intent = new Intent(v.getContext(), InviteFriendActivityV2.class);
                startActivity(intent);
                layoutAction.setVisibility(View.INVISIBLE);
                break;
            }
            case R.id.layout_addfriend: {
                Intent intent = new Intent(getActivity(), FriendsActivityV2.class);
                startActivity(intent);
                layoutAction.setVisibility(View.INVISIBLE);
                break;
            }

            case R.id.layout_sync_qrcode: {
                Intent intent2 = new Intent(v.getContext(), QrcodeActivity.class);
                intent2.putExtra("page", 1);
                v.getContext().startActivity(intent2);
                layoutAction.setVisibility(View.INVISIBLE);
                break;
            }
            case R.id.chat_bottom_hint_layout:
                if (bottomHintShown) {//显示联系人 点击 进入联系人页面
                    bottomHintShown = false;
                    HuluNavigator.navToNewContactFriend(getActivity(), null, -1);
                    // The bar's state from before showNewIfContact comes back: the invite bar
                    // reappears only if it was visible then.
                    if (inviteLayoutShown) {
                        //显示提示邀请信息
                        inviteLayout.setVisibility(View.VISIBLE);
                        bottomHint.setVisibility(View.INVISIBLE);
                    } else {
                        inviteLayout.setVisibility(View.INVISIBLE);
                        bottomHint.setVisibility(View.INVISIBLE);
                    }
                } else {
                    // When the hint is not showing a new contact: before any upload,
                    // loadRecommendContacts(false) asks for contact permission; after upload, the
                    // hint gives way to the invite bar.
                    if (!HuluConfig.hasUploadContact()) {
                        loadRecommendContacts(false);
                    } else {
                        bottomHint.setBackground(getResources().getDrawable(R.drawable.shape_gradient_pink_bg));
                        refreshHintBackground();
                        bottomHint.setVisibility(View.INVISIBLE);
                        inviteLayout.setVisibility(View.VISIBLE);
                    }
                }
                break;
            case R.id.layout_bottom_control:
                // Collapsing the friend info selects the arrow and expanding deselects it, so the
                // arrow's selected state means collapsed.
                if (friendInfoView.getVisibility() == View.VISIBLE) {
                    friendInfoView.setVisibility(View.GONE);
                    arrow.setSelected(true);

                } else {
                    friendInfoView.setVisibility(View.VISIBLE);
                    arrow.setSelected(false);
                }
                break;
            case R.id.layout_all_contact:
                // Opens the contact list with the arguments 0 and 1.
                AddFriendForChannelActivity.jumpTo(getActivity(), 0, 1);
                break;
            case R.id.layout_to_menu:
                //跳转Menu
                if (getActivity() instanceof MainActivity) {
                    ((MainActivity) getActivity()).showDrawer();
                }

                break;
            default:
                break;
        }
    }

    /**
     * Shows loading and asks for a share URL of type "sms" for the user's uid. On success it texts
     * the URL to the person's number, removes them from contacts and moves on to the next.
     * Otherwise it shows the server or failure message, and loading is closed on every path.
     */
    private void inviteContact(final Person person) {
        showLoading();
        ServiceManager.userService.getShareUrl(String.valueOf(Account.getUid()),
                "sms").enqueue(new AbstractSafeCallback<HuluResponse<CommonData>>(this) {
            @Override
            public void onSafeResponse(Call<HuluResponse<CommonData>> call,
                                       Response<HuluResponse<CommonData>> response) {
                // The data is read before isOk is checked, and only used on the ok branch.
                CommonData data = response.body().data;
                if (response.body().isOk()) {
                    ShareUtils.sendInviteSms(getActivity(), person.getNumber(), data.url);
                    if (contacts != null) {
                        contacts.remove(person);
                    }
                    markContactRecommended(person);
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

    public void onSortCurrentChatPosition(boolean isTop, long chatId) {
        // Forwards the pin state to IMChatListHelper, which then reports list changes through the
        // callbacks.
        IMChatListHelper.INSTANCE.setChatTop(chatId, isTop);
    }

    @Override
    public void clearUnread(long chatId) {
        // Unread state is cleared in the helper, not in mDataList, which changes only through the
        // callbacks.
        IMChatListHelper.INSTANCE.clearSee(chatId);
    }

    @Override
    public void onRefresh() {
        onRefresh(true);
    }

    /**
     * Always asks the helper to reload. Only a swipe refresh stops the spinner, on the next frame
     * through post, and both null checks cover the view being gone before the post runs.
     */
    public void onRefresh(boolean isSwipe) {

        IMChatListHelper.INSTANCE.refreshChatList();

        if (isSwipe && refreshLayout != null) {
            refreshLayout.post(new Runnable() {
                @Override
                public void run() {
                    if (refreshLayout != null) {
                        refreshLayout.setRefreshing(false);
                    }
                }
            });
        }

    }

    public void refreshAvatar() {
    }


    public void checkNeedForceGuide() {
        // The guide layout shows until config reports the guide task done.
        if (HuluConfig.hasGuideTaskDone()) {
            hlLay.setVisibility(View.INVISIBLE);
        } else {
            hlLay.setVisibility(View.VISIBLE);
        }

    }


    @Override
    public void onChatUpdate(Chat chat) {
        if (isUserVisible && isAdded()) {
            int index = mDataList.indexOf(chat);
            if (index >= 0) {
                mDataList.get(index).copy(chat);
            } else {
                mDataList.add(chat);
                updateEmptyHint();
                checkIfHasUnread();
            }
            L.e(TAG, "收到Chat----->" + chat.toString());
            mAdapter.onDataItemUpdate(chat);
        }
    }

    @Override
    public void onChatListChanged(List<Chat> chats) {
        if (isUserVisible && isAdded()) {
            mDataList.clear();
            mDataList.addAll(chats);
            mAdapter.onDataUpdate(mDataList);
            updateEmptyHint();
            checkIfHasUnread();
        }
    }

    @Override
    public void onChatDelete(Chat chat) {
        if (isUserVisible && isAdded()) {
            L.e(TAG, "删除Chat----->" + chat.getChatId());
            int index = mDataList.indexOf(chat);
            if (index >= 0) {
                mDataList.remove(index);
                mAdapter.onDateItemDel(chat);
                updateEmptyHint();
                checkIfHasUnread();
            }
        }

    }

    /**
     * Does nothing without a valid host activity. Otherwise it switches to the UI thread so it can
     * be called from any thread, and checks emptiness inside the runnable so it sees the list as
     * it is when it runs.
     */
    private void updateEmptyHint() {
        if (isHostActivityValid()) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mDataList.isEmpty()) {
                        hintLayout.setVisibility(View.VISIBLE);
                    } else {
                        hintLayout.setVisibility(View.INVISIBLE);

                    }
                }
            });
        }
    }
}
