/*
 * Shows one chat conversation in a RecyclerView whose message list is the same list object the
 * hosting ChatActivity holds, so pages of older messages fetched on pull-to-refresh are passed to
 * the activity and then redrawn here. As the fragment starts and stops it tells MsgManager it is
 * joining or leaving the chat. Send, receive, query, download and upload callbacks hop to the UI
 * thread, refresh the adapter or the matching visible view holders, and keep two unread-position
 * markers and a last-known item count up to date. The bottom bar handles text, small video, the
 * picture picker and red packets. For one-to-one chats a hint row drives the friend-request flow,
 * and while the fragment exists it takes title changes from EventBus.
 */
package com.raltalix.qsapp.features.chat.chatdetail;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.dinuscxj.refresh.RecyclerRefreshLayout;
import com.dinuscxj.refresh.RefreshView;
import com.raltalix.qsapp.BaseFragment;
import com.raltalix.qsapp.Constants;
import com.raltalix.qsapp.HuLuApplication;
import com.raltalix.qsapp.HuluConfig;
import com.raltalix.qsapp.HuluNavigator;
import com.raltalix.qsapp.R;
import com.raltalix.qsapp.chat.service.IMSDKManager;
import com.raltalix.qsapp.chat.ui.UIDownloadDescription;
import com.raltalix.qsapp.chat.ui.adapter.UIMessage;
import com.raltalix.qsapp.chat.ui.entity.UIInfo;
import com.raltalix.qsapp.chat.ui.service.MsgManager;
import com.raltalix.qsapp.datasource.FriendDataSource;
import com.raltalix.qsapp.datasource.base.DataSourceError;
import com.raltalix.qsapp.datasource.base.HuluDataSourceCallback;
import com.raltalix.qsapp.db.DbManager2;
import com.raltalix.qsapp.events.TitleEvent;
import com.raltalix.qsapp.features.chat.chatdetail.holder.BaseChatVH;
import com.raltalix.qsapp.features.chat.chatdetail.holder.ChatVideoMiniVH;
import com.raltalix.qsapp.features.friend.GroupInfoActivity;
import com.raltalix.qsapp.features.ucenter.UserCenterActivity;
import com.raltalix.qsapp.fragment.DialogOpenRedFrag;
import com.raltalix.qsapp.fragment.ImagePreviewFrag;
import com.raltalix.qsapp.fragment.SelectPicFragHorizontal;
import com.raltalix.qsapp.listener.TabUpListener;
import com.raltalix.qsapp.model.friends.Friend;
import com.raltalix.qsapp.utils.L;
import com.raltalix.qsapp.utils.NetworkUtils;
import com.raltalix.qsapp.utils.SystemUtils;
import com.raltalix.qsapp.utils.UploadUtils;
import com.raltalix.qsapp.view.ChatLayout;
import com.raltalix.qsapp.view.RecordSmallVideoView;
import com.sankuai.xm.im.IMVideoInfo;
import com.sankuai.xm.im.IMVideoMiniInfo;
import com.sankuai.xm.msg.MsgUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Objects;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Serves as its own pull-to-refresh listener, as ChatAdapter's click listener (set in onInflated)
 * and as ChatLayout's tab-up listener (set in initToolbar).
 */
@Deprecated
public class ChatFrag extends BaseFragment implements RecyclerRefreshLayout.OnRefreshListener, ChatAdapter.OnClickChatVHListener, TabUpListener {
    @BindView(R.id.bottom_actionbar)
    View bottomView;
    @BindView(R.id.toolbar_right_view)
    ImageView rightView;
    @BindView(R.id.toolbar_title_view)
    TextView titleView;
    @BindView(R.id.chat_edit_text)
    EditText editText;
    @BindView(R.id.root_view)
    ChatLayout dragLayout;
    @BindView(R.id.btn_send_text)
    View btnSendText;
    @BindView(R.id.top_hint_layout)
    View hintAddFriendLayout;
    @BindView(R.id.btn_add_friend)
    View btnAddFriend;
    @BindView(R.id.loading_view)
    View progressAddFriend;
    @BindView(R.id.tv_add_friend)
    TextView hintToAddFriendView;
    @BindView(R.id.photoContainer)
    View photoContainer;
    @BindView(R.id.photoContainerReal)
    View photoContainerReal;

    /**
     * Assigned by reference from ChatActivity.getMsgLists and given to the adapter, so the
     * activity's changes to it show up after a refresh or notify. Index 0 is read as the top of
     * the list when paging older history.
     */
    private ArrayList<UIMessage> mMsgList;
    private ChatAdapter mAdapter;
    private long mChatId;
    private String mChatUsername;
    private String mChatAvatar;
    /**
     * Chat type read from the arguments; the value 2 marks a group chat (see isGroup and
     * sendRedPacket).
     */
    private short mChatFormat;
    private long mMinMsgId;
    /**
     * Unread counter. refreshUnreadPositions lowers it as rows are scrolled past, and while it is
     * positive, loading history shifts oldMsgUnreadPos.
     */
    private int mCurrentUnReadMsgCount;


    /**
     * Screen size, taken once when the fragment is constructed. It gives the probe point for
     * finding the centre row and the limit for the upper-half test.
     */
    private int screenWidth = HuluConfig.getScreenWidth();
    private int screenHeight = HuluConfig.getScreenHeight();
    @BindView(R.id.recycler_view)
    protected RecyclerView mRecyclerView;
    private LinearLayoutManager mLayoutManager;
    /**
     * Guards paging in onRefresh. While it is false, a pull only dismisses the spinner after 500
     * ms.
     */
    private boolean hasMore = true;
    /**
     * Last scroll state seen by the scroll listener. onRecvMessageUIRes scrolls to new messages
     * only while this is idle.
     */
    private int mRecyclerViewState = 0;
    /**
     * The fragment's own arguments bundle. The record-video button writes into it again before
     * passing it on.
     */
    private Bundle args;
    private boolean isStackFromBottom = false;

    @BindView(R.id.swipeRefreshLayout)
    RecyclerRefreshLayout refreshLayout;

    /**
     * Adapter positions that mark the unread range. Both start at the list size (nothing unread)
     * and move down by the page size whenever older messages are added above them.
     */
    private int oldMsgUnreadPos = 0;
    private int newMsgUnReadPos = 0;
    /**
     * Item count after the last update. onRecvMessageUIRes compares the last visible position with
     * lastMsgCount - 1 to tell whether the reader was at the bottom.
     */
    private int lastMsgCount = 0;
    /**
     * Video id handed to a mini-video holder when auto-play picks it.
     */
    private String videoCurrentNeedPlay;
    /**
     * Holder reported as playing through playVideoMini; stopPlayVideoMini clears it.
     */
    private ChatVideoMiniVH.VideoMiniHolder currentPlayingVideoMini;

    public long getmChatId() {
        return mChatId;
    }



    /**
     * Callers must supply key_chat_id, key_chat_type, key_chat_name and key_chat_avatar in the
     * bundle, because initArguments reads them from the arguments in onCreate.
     */
    public static ChatFrag newInstance(@NonNull Bundle bundle) {
        ChatFrag chatFrag = new ChatFrag();
        chatFrag.setArguments(bundle);
        return chatFrag;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so title events are still delivered while
        // the view is torn down and rebuilt.
        EventBus.getDefault().register(this);
        initArguments();
    }


    private boolean isGroup = false;
    /**
     * Missing keys fall back to Bundle defaults: id 0, type 0 (not a group) and name "". The
     * avatar can be null.
     */
    private void initArguments() {
        args = getArguments();
        mChatId = args.getLong("key_chat_id");
        mChatFormat = args.getShort("key_chat_type");
        mChatUsername = args.getString("key_chat_name", "");
        mChatAvatar = args.getString("key_chat_avatar");
        isGroup=mChatFormat==2;
    }


    /**
     * Runs on the main thread and skips null or empty titles, so a blank event never clears the
     * current title.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(TitleEvent messageEvent) {
        if(messageEvent.getTilte()!=null&&!Objects.equals(messageEvent.getTilte(),"")){
            titleView.setText(messageEvent.getTilte());
            L.i("----Event",messageEvent.getTilte());
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Starting counts as becoming visible: the chat is joined and the adapter reloads its
        // data.
        onVisible(null);
    }

    @Override
    public void onStop() {
        super.onStop();
        // onDestroyView calls onNotVisible too, so leaving can be reported twice in a row.
        // Everything onNotVisible does must therefore be repeatable.
        onNotVisible(null);
        L.i(TAG, "onStop");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        onNotVisible(null);
        L.i(TAG, "onDestroyView");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onVisible(@Nullable Bundle args) {
        MsgManager.INSTANCE.notifyJoinChat(mChatFormat, mChatId, true);
        if (mAdapter != null) {
            mAdapter.refreshData();
        }
    }

    /**
     * Leaves the chat, removes the video download listener registered under TAG, clears the
     * user-visible hint and stops any mini-video reference.
     */
    @Override
    public void onNotVisible(@Nullable Bundle args) {
        MsgManager.INSTANCE.notifyLeaveChat(mChatFormat, mChatId, true);
        MsgManager.INSTANCE.removeVideoDownloadListener(TAG);
        setUserVisibleHint(false);
        stopPlayVideoMini();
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
    protected int getLayoutResId() {
        return R.layout.frag_chat;
    }

    @Override
    protected void onInflated(final View contentView, @Nullable Bundle savedInstanceState) {
        mMsgList = ((ChatActivity) getActivity()).getMsgLists();
        mLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(mLayoutManager);
        L.i(TAG, "oninflatedcheckToStackFromBottom");
        mAdapter = new ChatAdapter(LayoutInflater.from(getContext()),((ChatActivity)getActivity()).getMiniVideoMap());
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setListener(this);
        mAdapter.setData(mMsgList);
        lastMsgCount = mMsgList.size();
        // Scrolls to the last message. scrollToPosition uses the height of the child at that index
        // as the offset.
        scrollToPosition(mMsgList.size() - 1);
        checkOnCreateFromBottom();
        oldMsgUnreadPos = mMsgList.size();
        newMsgUnReadPos = oldMsgUnreadPos;
        MsgManager.INSTANCE.notifyJoinChat(mChatFormat, mChatId, true);
        initToolbar();
        initFriendStatus();
        initRefreshLayout();
    }

    @Deprecated
    public void checkOnCreateFromBottom() {
        if (!isStackFromBottom) {
            isStackFromBottom = true;
        }
    }


    /**
     * Pictures picked in the horizontal picker. Cleared when the photo area reports a tab-up.
     */
    private ArrayList<String> selectedPics = new ArrayList<>();
    /**
     * The spinner moves to the refresh position linearly over 1000 ms and returns with an
     * accelerate-decelerate curve over 400 ms. A full-width RefreshView with wrap-content height
     * is used as the indicator.
     */
    private void initRefreshLayout() {
        refreshLayout.setAnimateToRefreshInterpolator(new LinearInterpolator());
        refreshLayout.setAnimateToStartInterpolator(new AccelerateDecelerateInterpolator());
        refreshLayout.setAnimateToRefreshDuration(1000);
        refreshLayout.setAnimateToStartDuration(400);
        refreshLayout.setRefreshTargetOffset(getResources().getDimensionPixelSize(R.dimen.refresh_offset_chat_frag));
        RefreshView refreshView = new RefreshView(getContext());
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        refreshLayout.setRefreshView(refreshView, layoutParams);
        refreshLayout.setOnRefreshListener(this);
    }

    private void initToolbar() {
        // Reads the raw argument, which can be null, rather than mChatUsername, which defaults to
        // "".
        String string = args.getString("key_chat_name");
        titleView.setText(string);
        // The right toolbar button opens group info, so it is shown only for group chats.
        // INVISIBLE keeps its space in the toolbar for one-to-one chats.
        if (isGroup){
            if (rightView != null) {
                rightView.setVisibility(View.VISIBLE);
            }
        }else {
            if (rightView != null) {
                rightView.setVisibility(View.INVISIBLE);
            }
        }


        dragLayout.setListener(this);
        initScrollListener();
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any character, whitespace included, shows the send button; sendText rejects
                // input that is only whitespace.
                btnSendText.setVisibility(s.length() > 0 ? View.VISIBLE : View.INVISIBLE);
            }
        });

    }

    private void initScrollListener() {

        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView mRecyclerView, int newState) {
                // Saved before the switch so receive callbacks can check whether the user is
                // scrolling.
                mRecyclerViewState = newState;
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_IDLE:
                        // Auto-play runs only once scrolling has stopped and the list has items.
                        if (mAdapter.getItemCount() > 0) {
                            autoPlayVisibleVideo(true);
                        }
                        break;
                    case RecyclerView.SCROLL_STATE_DRAGGING:
                        break;
                    case RecyclerView.SCROLL_STATE_SETTLING:
                        break;
                }
            }

            @Override
            public void onScrolled(RecyclerView mRecyclerView, int dx, int dy) {
            }


        });
    }

    /**
     * Finds the row under the screen centre and acts only if it is a video or mini video whose top
     * is above mid-screen. Videos are downloaded; mini videos are told to play. Every holder in
     * this adapter has to be a BaseChatVH for the cast to hold.
     */
    private void autoPlayVisibleVideo(boolean mFirstVisbleVideo) {
        View centreChildView = findCenterChildView();
        if (centreChildView != null) {
            BaseChatVH childViewHolder = (BaseChatVH) mRecyclerView.getChildViewHolder(centreChildView);
            int msgType = childViewHolder.msg.msgType;
            // 14: video, 41: mini video
            if ((msgType == 14 || msgType == 41) && isViewInUpperHalf(centreChildView)) {
                switch (childViewHolder.msg.msgType) {
                    case 14:
                        // The body type is checked before casting, so a type-14 row without
                        // IMVideoInfo is skipped.
                        if (childViewHolder.msg.body instanceof IMVideoInfo) {
                            downloadVideo(((IMVideoInfo) (childViewHolder.msg.body)).videoId);
                        }
                        break;
                    case 41:
                        // Assumes the adapter builds type-41 rows with ChatVideoMiniVH.
                        playMiniVideo((ChatVideoMiniVH) childViewHolder);
                        break;
                }
            }
        }
    }

    private void playMiniVideo(ChatVideoMiniVH childViewHolder) {
        childViewHolder.onPlayAvailable(videoCurrentNeedPlay);
    }

    /**
     * Downloads only on Wi-Fi and otherwise does nothing. onDownloadProgress and onDownloadFinish
     * match rows by comparing the last path segment of a url with a video id.
     */
    private void downloadVideo(String videoId) {
        L.i(TAG, "checkToPlayVideo,to download=" + videoId);
        if (NetworkUtils.isWifiConnected(getContext())) {
            UIDownloadDescription cb = new UIDownloadDescription(null, -1, null);
            IMSDKManager.INSTANCE.download(videoId, true, cb);
        }
    }


    /**
     * Returns null when the RecyclerView is not bound or no child lies under the point. On a
     * 1080x1920 screen the probe is (540, 960).
     */
    private View findCenterChildView() {
        return mRecyclerView == null ? null : mRecyclerView.findChildViewUnder(screenWidth / 2, screenHeight / 2);
    }

    /**
     * With a 1920-pixel screen height, a top of 800 passes (800 < 960) and a top of 1000 fails.
     */
    private boolean isViewInUpperHalf(View centreChildView) {
        return centreChildView != null && centreChildView.getTop() < screenHeight / 2;
    }

    /**
     * Does nothing once detached. Otherwise it posts to the UI thread, reloads, scrolls to the
     * newest message and places the new-unread marker just past the last fully visible row. If no
     * row is fully visible, that call returns -1 and the marker becomes 0.
     */
    public void onSendMessageUIRes(UIMessage messageUI) {
        if (isAdded()) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mAdapter.refreshData();
                    lastMsgCount = mAdapter.getItemCount();
                    scrollToPosition(mMsgList.size() - 1);
                    newMsgUnReadPos = mLayoutManager.findLastCompletelyVisibleItemPosition() + 1;
                }
            });
        }
    }

    /**
     * getChildAt takes an index among the attached children, not an adapter position. That child's
     * height becomes the offset from the top. Example: position 5 with child 5 at 120 px places
     * item 5 120 px below the top. With no such child the offset is 0.
     */
    private void scrollToPosition(int position) {
        View childAt = mRecyclerView.getChildAt(position);
        int childHeight = childAt != null ? childAt.getHeight() : 0;
        mLayoutManager.scrollToPositionWithOffset(position, childHeight);
    }

    /**
     * Scrolls only if the last visible position was the last item before this update. Example:
     * lastMsgCount 20 and last visible 19 scrolls to the new end; last visible 15 leaves the view
     * alone.
     */
    public void onRecvMessageUIRes(final ArrayList<UIMessage> msgs) {
        if (isAdded()) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mAdapter.refreshData();
                    if ((mRecyclerViewState == RecyclerView.SCROLL_STATE_IDLE)) {//限制重新接受消息时的滚动操作,避免用户浏览时被打扰
                        int lastVisiblePosition = mLayoutManager.findLastVisibleItemPosition();
                        if (lastVisiblePosition == lastMsgCount - 1) {
                            scrollToPosition(mMsgList.size() - 1);
                        }
                    }
                    // Updated after the check, so the next receive compares against this batch's
                    // count.
                    lastMsgCount = mAdapter.getItemCount();
                    newMsgUnReadPos = mMsgList.size();
                }
            });
        }
    }

    public void onRecvMessageStatusUIRes(String msgUuid, int msgStatus, int fileStatus) {

    }

    /**
     * result 0 means success, and only a non-empty page changes anything. The adapter is only
     * notified here and shows mMsgList, so the queried rows must already be at the front of that
     * list for the scroll and the marker shifts to land on them.
     */
    public void onQueryMessageUIRes(final int result, final ArrayList<UIMessage> uiMessages) {
        L.i(TAG, "onQueryMessageUIRes,res=" + result);
        if (isAdded()) {
            if (result != 0) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        //Todo 加载聊天数据失败
                    }
                });
            } else if (uiMessages != null && !uiMessages.isEmpty()) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mAdapter.notifyDataSetChanged();
                        lastMsgCount = mAdapter.getItemCount();
                        int addCount = uiMessages.size();
                        // Keeps the row that was on top in view. Example: 20 rows added to a list
                        // that now holds 50 scrolls to 21; if the list holds only those 20 it
                        // scrolls to 20.
                        scrollToPosition((mMsgList.size() > addCount) ? addCount + 1 : addCount);
                        if (mCurrentUnReadMsgCount > 0) {//防止加载历史消息时, 未读的消息位置悄悄发生变化
                            oldMsgUnreadPos+= addCount;
                        }
                        newMsgUnReadPos+= addCount;
                    }
                });
            } else {
                L.i(TAG, "历史聊天数据为空");
            }
        }
    }

    public void onNotifyPubMenuChanges(boolean hasMenu) {

    }

    public void onQueryUInfoRes(long uid, UIInfo uinfo) {

    }

    public void onGetBuddyList(ArrayList<UIInfo> rosterList) {

    }

    public void onDeleteMessageRes(int result, String uuid) {
        if (result == 0) {
            if (isAdded()) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                    }
                });
            }
        }

    }

    /**
     * charSequence must not be null, since toString runs before setTitle checks for emptiness.
     */
    public void onChatTitleChange(CharSequence charSequence) {
        setTitle(charSequence.toString());
    }

    /**
     * The video id is the text after the last separator: "dir/abc" gives "abc", and a url with no
     * separator is used whole. Only attached children are scanned, as many as the visible range
     * holds. Type-14 rows must carry an IMVideoInfo body, because it is cast without a check.
     */
    public void onDownloadProgress(final String url, final int progress) {
        if (isAdded()) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    String videoId = url.substring(url.lastIndexOf(File.separator) + 1);
                    int first = mLayoutManager.findFirstVisibleItemPosition();
                    int last = mLayoutManager.findLastVisibleItemPosition();
                    for (int i = 0; i < last - first + 1 && mRecyclerView != null; i++) {
                        View childView = mRecyclerView.getChildAt(i);
                        if (childView != null) {
                            BaseChatVH holder = (BaseChatVH) mRecyclerView.getChildViewHolder(childView);
                            if (holder != null && holder.msg != null) {
                                if (holder.msg.msgType == 14) {
                                    if (TextUtils.equals(((IMVideoInfo) (holder.msg.body)).videoId, videoId)) {
                                        // Sets this row's file status to 12 before the progress
                                        // value is drawn.
                                        holder.msg.fileStatus = 12;
                                        holder.updateFileStatus(progress);
                                    }
                                }
                            }
                        }
                    }
                }
            });
        }
    }


    /**
     * Acts only when result equals 14 and the id is non-empty. This method switches on
     * holder.type, not msg.msgType. Matching type-14 and type-41 rows both go to
     * playMiniVideoIfAvailable, which does nothing for holders that are not ChatVideoMiniVH.
     */
    public void onDownloadFinish(final int result, final String url) {
        L.i(TAG, "onDownloadFinish,url=" + url);
        if (isAdded()) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    String videoId = url.substring(url.lastIndexOf(File.separator) + 1);
                    if (result == 14 && !TextUtils.isEmpty(videoId)) {
                        int first = mLayoutManager.findFirstVisibleItemPosition();
                        int last = mLayoutManager.findLastVisibleItemPosition();
                        for (int i = 0; i < last - first + 1; i++) {
                            View childView = mRecyclerView.getChildAt(i);
                            if (childView != null) {
                                BaseChatVH holder = (BaseChatVH) mRecyclerView.getChildViewHolder(childView);
                                if (holder != null) {
                                    switch (holder.type) {
                                        case 14:
                                            if (TextUtils.equals(((IMVideoInfo) holder.msg.body).videoId, videoId)) {
                                                playMiniVideoIfAvailable(holder, videoId);
                                            }
                                            break;
                                        case 41:
                                            if (TextUtils.equals(((IMVideoMiniInfo) holder.msg.body).videoId, videoId)) {
                                                playMiniVideoIfAvailable(holder, videoId);
                                            }
                                            break;
                                    }
                                }
                            }
                        }
                    }
                }
            });
        }

    }

    @Override
    public void revokeMsg(String msgUuid, int msgType) {

    }

    @Override
    public void onMsgLongClick(int x, int y, UIMessage msg) {

    }

    @Override
    public void removeMsg() {

    }


    /**
     * Passes message status 3 and file status 2 through unchanged. percent is a fraction:
     * updateMessageStatus multiplies it by 100.
     */
    public void onUploadProgress(String uuid, double percent) {
        L.i(TAG, "onUploadProgress,percent=" + percent);
        updateMessageStatus(uuid, 3, 2, percent);
    }

    /**
     * Matches the attached holder whose uuid equals the given one, ignoring case. For types 3 and
     * 14 the holder takes MsgManager's current copy of the message, if there is one, before the
     * statuses are written onto it.
     */
    public void updateMessageStatus(final String uuid, final int msgStatus, final int fileStatus, final double percent) {
        if (isAdded() && mRecyclerView != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    int first = mLayoutManager.findFirstVisibleItemPosition();
                    int last = mLayoutManager.findLastVisibleItemPosition();
                    for (int i = 0; i < last - first + 1; i++) {
                        View childView = mRecyclerView.getChildAt(i);
                        if (childView != null) {
                            BaseChatVH holder = (BaseChatVH) mRecyclerView.getChildViewHolder(childView);
                            if (holder != null && holder.msg != null) {
                                if (holder.msg.msgUuid.equalsIgnoreCase(uuid)) {//定位需要更新状态的消息
                                    switch (holder.msg.msgType) {
                                        case 3://fall through
                                        case 14:
                                            UIMessage queryMessageByUuid = MsgManager.INSTANCE.getMessageByUuid(mChatFormat, uuid);
                                            if (queryMessageByUuid != null) {
                                                holder.msg = queryMessageByUuid;
                                            }
                                            break;
                                    }
                                    holder.msg.msgStatus = msgStatus;
                                    holder.msg.fileStatus = fileStatus;
                                    // A positive fraction draws progress, for example 0.425 * 100
                                    // cast to int gives 42. A fraction of 0 or less redraws only
                                    // the message status.
                                    if (percent > 0) {
                                        holder.updateFileStatus((int) (percent * 100));
                                    } else {
                                        holder.updateMsgStatus();
                                    }

                                }
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * Silently ignores holders that are not mini-video holders.
     */
    private void playMiniVideoIfAvailable(BaseChatVH holder, String videoId) {
        if (holder instanceof ChatVideoMiniVH) {
            ((ChatVideoMiniVH) holder).onPlayAvailable(videoId);
        }
    }

    /**
     * Runs 100 ms later so the layout has settled after the preceding notify and scroll. altFir
     * steps one row above the first visible row (0 and -1 stay as they are). altLast is the size
     * when the last visible position exceeds it, and otherwise one row above the last visible row.
     */
    private void refreshUnreadPositions() {
        mRecyclerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                int firstVisibleItemPosition = mLayoutManager.findFirstVisibleItemPosition();
                int lastVisibleItemPosition = mLayoutManager.findLastVisibleItemPosition();
                int size = mMsgList.size();
                int altFir = firstVisibleItemPosition > 0 ? firstVisibleItemPosition - 1 : firstVisibleItemPosition;
                int altLast = lastVisibleItemPosition > size ? size : lastVisibleItemPosition - 1;
                //旧消息滚动
                if (mCurrentUnReadMsgCount > 0 && altFir <= oldMsgUnreadPos) {
                    // The unread count drops by the number of rows scrolled past above the old
                    // marker. Example: unread 10, marker 30, altFir 25 gives 10 > 5, so unread
                    // becomes 5 and the marker 25. With altFir 18, 12 ≥ 10, so unread becomes 0.
                    if (mCurrentUnReadMsgCount > (oldMsgUnreadPos - altFir))
                        mCurrentUnReadMsgCount -= (oldMsgUnreadPos - altFir);
                    else
                        mCurrentUnReadMsgCount = 0;
                    oldMsgUnreadPos = altFir;
                }

                // The new-unread marker only moves down, never back up.
                if (newMsgUnReadPos < altLast) {
                    newMsgUnReadPos = altLast;
                }
                if (newMsgUnReadPos < size) {

                }
            }
        }, 100);
    }

    @Override
    public void openRed(@NonNull Bundle bundle) {
        // Shows the red-packet dialog built from the bundle under the tag "openRed".
        DialogOpenRedFrag.newInstance(bundle).show(this, getFragmentManager(), "openRed");
    }

    @Override
    public void viewUserCenter(String uid) {
        UserCenterActivity.jumpTo(getActivity(), uid);
    }

    @Override
    public void viewImage(Bundle bundle) {
        L.i(TAG, "imagePreview");
        showFragment(ImagePreviewFrag.newInstance(bundle), "imagePreview");
    }

    @Override
    public void playVideoMini(ChatVideoMiniVH.VideoMiniHolder handler, String videoPath, boolean isMute) {
        currentPlayingVideoMini = handler;
    }

    @Override
    public void stopPlayVideoMini() {
        // The clearing runs on HuLuApplication's pool, so right after this returns the field can
        // still hold the old holder.
        HuLuApplication.poolExecute(new Runnable() {
            @Override
            public void run() {
                currentPlayingVideoMini = null;
            }
        });
    }

    @OnClick({R.id.toolbar_left_view, R.id.toolbar_right_view,
            R.id.chat_edit_text, R.id.btn_send_text, R.id.btn_add_friend, R.id.btn_record_video, R.id.btn_select_pic, R.id.btn_send_redpacket,R.id.btn_live_cam})
    void onClick(View v) {
        switch (v.getId()) {
            case R.id.toolbar_left_view:
                // The keyboard is hidden before going back so it does not stay open over the
                // previous screen.
                InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (inputMethodManager.isActive()) {
                    inputMethodManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
                }
                getActivity().onBackPressed();
                break;
            case R.id.toolbar_right_view:

                Intent intent = new Intent(getActivity(), GroupInfoActivity.class);
                // The group id is passed as a string. onActivityResult handles the reply under
                // REQUEST_VIEW_GROUP_INFO.
                intent.putExtra("gid",mChatId+"");
                startActivityForResult(intent, Constants.REQUEST_VIEW_GROUP_INFO);
                break;
            case R.id.chat_edit_text:
                dissmissPhotoFrag();
                break;
            case R.id.btn_send_text:
                sendText(editText);
                break;
            case R.id.btn_add_friend:
                onAddFriendClick();
                break;
            case R.id.btn_record_video:
                SystemUtils.hideKeyboardFromFragment(getContext(), v);
                // Writes into the fragment's own arguments bundle, so the video screen gets the
                // original arguments with these three values refreshed.
                args.putLong("key_chat_id", mChatId);
                args.putShort("key_chat_type", mChatFormat);
                args.putString("key_chat_name", mChatUsername);
                HuluNavigator.navToChatVideo(getActivity(), args, -1);
                break;
            case R.id.btn_select_pic:
                SystemUtils.hideKeyboardFromFragment(getContext(), v);
                photoContainer.setVisibility(View.VISIBLE);
                photoContainerReal.setVisibility(View.VISIBLE);
                // The picker is added only if no fragment with that tag exists, so repeated taps
                // do not stack copies. It goes on the back stack, which lets onBackPressed in
                // onTabUp remove it.
                if (!(getFragmentManager().findFragmentByTag("SelectPicFragHorizontal") instanceof SelectPicFragHorizontal)) {
                    FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
                    Bundle showBigCapBundle = new Bundle();
                    showBigCapBundle.putString("key_red_receive_type", "0");
                    showBigCapBundle.putString("key_red_receive_id", String.valueOf(mChatId));
                    fragmentTransaction.add(R.id.photoContainerReal, SelectPicFragHorizontal.newInstance(showBigCapBundle), "SelectPicFragHorizontal");
                    fragmentTransaction.addToBackStack("SelectPicFragHorizontal");
                    fragmentTransaction.commit();
                    L.i("---photoContainerReal", "-----photoContainerReal");
                }
                // Puts the drag layout into POPUP; dissmissPhotoFrag sets it back to NORMAL.
                dragLayout.setState(RecordSmallVideoView.State.POPUP);
                break;
            case R.id.btn_send_redpacket:
                sendRedPacket();
                break;
            case R.id.btn_live_cam:
                showToast(R.string.hint_look_forward);
                break;
        }
    }





    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful group-info result with type "exit" acts: it finishes the host
        // activity, which closes this chat too.
        if (resultCode==Activity.RESULT_OK&&requestCode==Constants.REQUEST_VIEW_GROUP_INFO){
            if (data!=null) {
                String type=data.getStringExtra("type");
                if (TextUtils.equals(type,"exit")){
                    getActivity().finish();
                }
            }
        }
    }

    /**
     * Starts at 4, which initFriendStatus treats as hidden. The value stays 4 when there is no
     * friend record and for groups.
     */
    private int friendStatus = 4;

    /**
     * Only for one-to-one chats. Statuses 0, 1, 2, 6 and 7 show the add-friend hint; 3, 4, 5 and
     * any other value hide it. The hint text is set in every case.
     */
    private void initFriendStatus() {
        if (!isGroup) {
            Friend friend = DbManager2.getInstance().getFriendByID(String.valueOf(mChatId));
            if (friend != null) {
                friendStatus = friend.getStatus();
            }
            L.i(TAG, "initFriendStatus=," + "friend==null?" + (friend == null) + "friendStatus=" + friendStatus);
            switch (friendStatus) {
                case 0:
                case 1:
                case 2:
                    hintAddFriendLayout.setVisibility(View.VISIBLE);
                    break;

                case 3:
                case 4:
                case 5:
                    hintAddFriendLayout.setVisibility(View.GONE);
                    break;

                case 6:
                case 7:
                    hintAddFriendLayout.setVisibility(View.VISIBLE);
                    break;

                default:
                    hintAddFriendLayout.setVisibility(View.GONE);
                    break;
            }
            hintToAddFriendView.setText("添加" + mChatUsername + "为IF好友？");
        }
    }

    /**
     * Only statuses 2 and 7 respond; other statuses ignore the tap. Both swap the button for the
     * progress view before starting their request.
     */
    private void onAddFriendClick() {
        switch (friendStatus) {
            case 2:
                btnAddFriend.setVisibility(View.GONE);
                progressAddFriend.setVisibility(View.VISIBLE);
                agreeFriendRequest(String.valueOf(mChatId));
                break;
            case 7:
                btnAddFriend.setVisibility(View.GONE);
                progressAddFriend.setVisibility(View.VISIBLE);
                buildAddFriendParams(String.valueOf(mChatId));
                break;
        }

    }

    /**
     * On success onAddFriendResult gets the friend id, which hides the hint; the returned Friend
     * is cast but not otherwise used. On failure it gets null, which restores the button and shows
     * a toast.
     */
    private void agreeFriendRequest(final String friendId) {
        FriendDataSource.getInstance().agreefriendreq(friendId, 1, new HuluDataSourceCallback() {

            @Override
            protected void onSafeSuccess(Object data) {
                onAgreed((Friend) data);
            }

            protected void onAgreed(Friend friend) {
                onAddFriendResult(friendId);
            }

            @Override
            protected void onSafeFaile(DataSourceError error) {
                onAddFriendResult(null);
            }
        });
    }

    private void buildAddFriendParams(String mChatId) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("fuid", mChatId);
        params.put("status", 1);

    }

    /**
     * A non-empty id means success. Null or empty restores the button and hides the progress view.
     */
    private void onAddFriendResult(String fuid) {
        if (!TextUtils.isEmpty(fuid)) {
            hintAddFriendLayout.setVisibility(View.GONE);
        } else {
            showToast("添加好友失败！");
            btnAddFriend.setVisibility(View.VISIBLE);
            progressAddFriend.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Only hides both containers and resets the drag layout; the picker fragment stays added.
     */
    public void dissmissPhotoFrag() {
        photoContainer.setVisibility(View.GONE);
        photoContainerReal.setVisibility(View.GONE);
        dragLayout.setState(RecordSmallVideoView.State.NORMAL);
    }

    public void sendText(EditText editText) {
        String content = editText.getText().toString();
        // Every whitespace character is removed before the emptiness check, so "  \n" counts as
        // empty: a toast is shown and the field is cleared.
        if (TextUtils.isEmpty(content.replaceAll("\\s", ""))) {
            showToast(R.string.tips_empty_message);
            editText.setText(null);
        } else {
            UIMessage msg = UIMessage.createTextUIMessage(editText.getText().toString(), isGroup, mChatId);
            int msgError = MsgManager.INSTANCE.sendMessage(msg);
            // The input is cleared only when sendMessage returns 0, so a failed send leaves the
            // text in place to try again.
            if (msgError == 0) {

                editText.setText(null);
            }
        }
    }

    /**
     * Uploads under the chat id as a string. A null or empty path is only logged.
     */
    public void sendSmallVideo(String videoPath) {
        if (!TextUtils.isEmpty(videoPath)) {
            UploadUtils.uploadSmallVideoFile(String.valueOf(mChatId), videoPath, null);
        } else {
            L.e(TAG, "sendSmallVideo,path is empty");
        }

    }

    public void sendRedPacket() {
        Bundle bundle = new Bundle();
        bundle.putInt("key_red_type", 0);
        bundle.putString("key_red_receive_id", String.valueOf(mChatId));
        // The receiver type is "1" for a group chat (type 2) and "0" otherwise. The picker bundle
        // in onClick always uses "0".
        bundle.putString("key_red_receive_type", mChatFormat == 2 ? "1" : "0");
        bundle.putString("key_biz_type", "rp");
        HuluNavigator.navToSendRed(getContext(), bundle, Constants.REQUEST_SEND_RED);
    }


    public void setTitle(CharSequence title) {
        // Null or empty titles are ignored, so the current title stays.
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }
    }


    @Override
    public void onTabUp(int resId, boolean sendConfirmed) {
        switch (resId) {
            case R.id.btn_small_video: {
                if (sendConfirmed) {
                    // The small-video path is read from a tag on the drag layout. Nothing is sent
                    // unless sending was confirmed.
                    String videoPath = (String) dragLayout.getTag(R.id.view_tag_small_video_path);
                    sendSmallVideo(videoPath);
                }
            }
            break;
            case R.id.layout_bottom_action:
                if (isAdded()) {
                    InputMethodManager inputMgr = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (inputMgr != null) {
                        if (inputMgr.isActive()) {
                            inputMgr.hideSoftInputFromWindow(editText.getWindowToken(), 0);
                        }
                    }
                }
                break;
            case R.id.photoContainer:
                // Going back removes the picker from the back stack, and the selection is then
                // cleared.
                getActivity().onBackPressed();
                selectedPics.clear();

                break;

        }
    }


    public void refresh() {
        // Does nothing before the adapter exists or once the fragment is detached.
        if (isAdded() && mAdapter != null) {
            mAdapter.refreshData();
        }
    }

    @Override
    public void onRefresh() {
        FragmentActivity activity = getActivity();
        if (activity instanceof ChatActivity) {
            if (hasMore) {
                final ArrayList<UIMessage> messages = getMessageList(getLastMessageStamp(), 0);
                if (messages != null && messages.size() > 0) {
                    ((ChatActivity) activity).addMessage2List(messages);
                    refreshLayout.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            refreshLayout.setRefreshing(false);
                            mAdapter.notifyDataSetChanged();
                            lastMsgCount = mAdapter.getItemCount();
                            // Keeps the previous top row in view. Example: 20 older messages in a
                            // list that now holds 70 scroll to position 21. Both unread markers
                            // then shift down by 20.
                            scrollToPosition(mMsgList.size() > messages.size() ? messages.size() + 1 : messages.size());
                            oldMsgUnreadPos+= messages.size();
                            newMsgUnReadPos+= messages.size();
                            refreshUnreadPositions();
                        }
                    }, 100);

                } else {
                    // An empty page stops the spinner at once, with no delay.
                    refreshLayout.setRefreshing(false);
                }
            } else {
                hasMore = false;
                refreshLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refreshLayout.setRefreshing(false);
                    }
                }, 500);
            }

        }
    }

    /**
     * A null result from MsgManager becomes an empty list, so callers never get null. Only the
     * text types from MsgUtil are requested.
     */
    public ArrayList<UIMessage> getMessageList(long endStamp, int pageCount) {
        ArrayList<UIMessage> messageList = MsgManager.INSTANCE.getMessageList(mChatId, endStamp
                , pageCount, MsgUtil.getTextTypes(), isGroup);
        return messageList != null ? messageList : new ArrayList<UIMessage>();
    }

    /**
     * Uses the stamp of the top item as the end of the older page; an empty list gives 0.
     */
    private long getLastMessageStamp() {
        return mMsgList.size() < 1 ? 0 : mMsgList.get(0).stamp;
    }
}
