/*
 * Runs one chat conversation screen: a RecyclerView of messages with pull-to-refresh for older
 * ones, a text box with a send button, and a toolbar. ChatMsgHelper owns the chat data and
 * sending. The activity forwards EventBus events, refresh, delete and revoke requests to it, and
 * it reports back through ChatMsgListener callbacks that the activity runs on the UI thread to
 * refresh the adapter, scroll, or update one message's row. Order matters: the helper is built
 * from the launching intent before the views are filled, and the keyboard helper is created before
 * onStart attaches its listener. MsgManager is told the chat is joined in onStart and left in
 * onStop.
 */
package com.raltalix.qsapp.features.chat.chatdetail;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.MotionEvent;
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
import butterknife.Optional;

import com.dinuscxj.refresh.RecyclerRefreshLayout;
import com.raltalix.qsapp.BaseActivity;
import com.raltalix.qsapp.Constants;
import com.raltalix.qsapp.HuLuApplication;
import com.raltalix.qsapp.R;
import com.raltalix.qsapp.chat.ui.adapter.UIMessage;
import com.raltalix.qsapp.chat.ui.service.MsgManager;
import com.raltalix.qsapp.events.CommonEvent;
import com.raltalix.qsapp.features.chat.chatdetail.holder.BaseChatVH;
import com.raltalix.qsapp.features.chat.chatdetail.holder.ChatVideoMiniVH;
import com.raltalix.qsapp.features.friend.GroupInfoActivity;
import com.raltalix.qsapp.utils.KeyBoardUtils;
import com.raltalix.qsapp.utils.L;
import com.raltalix.qsapp.utils.SoftKeyboardStateHelper;
import com.raltalix.qsapp.view.ChatPopupWindow;
import com.raltalix.qsapp.view.ChatTextRefreshHeader;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ChatMsgActivity extends BaseActivity implements
        RecyclerRefreshLayout.OnRefreshListener,
        ChatAdapter.OnClickChatVHListener ,
        ChatMsgHelper.ChatMsgListener,
        SoftKeyboardStateHelper.SoftKeyboardStateListener ,
        ChatPopupWindow.onItemClickListner{

    @BindView(R.id.swipeRefreshLayout)
    RecyclerRefreshLayout refreshLayout;
    @BindView(R.id.recycler_view)
    protected RecyclerView mRecyclerView;
    @BindView(R.id.chat_edit_text)
    EditText editText;

    @BindView(R.id.root_view)          View dragLayout;
    @BindView(R.id.bottom_actionbar)   View bottomView;
    @BindView(R.id.btn_send_text)      View btnSendText;
    @BindView(R.id.toolbar_title_view) TextView titleView;
    @BindView(R.id.toolbar_left_view)  TextView leftHintView;
    @BindView(R.id.toolbar_right_view) ImageView rightView;

    /**
     * Created in onCreate before anything else reads it; supplies the title, group state, message
     * list and chat id used throughout this class.
     */
    private ChatMsgHelper mMsgHelper;
    /**
     * Built in initChatView from the helper's list; onStart and onDataChange check it for null
     * before use.
     */
    private ChatAdapter mAdapter;
    private LinearLayoutManager mLayoutManager;

    /**
     * Written by the scroll listener in initChatView and read by onRecvMessageUIRes to decide
     * whether to auto-scroll.
     */
    private int mRecyclerViewState; //滑动状态
    private int oldMsgUnreadPos = 0;
    private int newMsgUnReadPos = 0;
    private int lastMsgCount = 0;

    private SoftKeyboardStateHelper mKeyboardStateHelper;
    private int mCurrentUnReadMsgCount;


    ///////////////////////////////
    ///生命周期 lifeCycle
    ////////////////////////////////

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_msg);

        // The helper must be created and given the launching intent before onInflated, which reads
        // its title, group flag and message list.
        mMsgHelper = new ChatMsgHelper(this);
        mMsgHelper.onCreate(getIntent());

        onInflated();

        // Must exist before onStart, which attaches the listener to it, and before onDestroy,
        // which removes its layout listener.
        initKeyboardStateHelper();

        // Registered after the helper exists, since onEvent forwards every CommonEvent to it.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mMsgHelper.onDestroy();
        EventBus.getDefault().unregister(this);
        mKeyboardStateHelper.removeGlobalLayoutListener();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        mMsgHelper.handleIntent(intent);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Marks this chat as joined for as long as the activity is started; onStop sends the
        // matching leave with the same format and id.
        MsgManager.INSTANCE.notifyJoinChat(mMsgHelper.getChatFormat(), mMsgHelper.getChatId(),false);
        if(mAdapter!=null){
            mAdapter.refreshData();
        }
        // Keyboard callbacks are received only between onStart and onStop.
        mKeyboardStateHelper.setSoftKeyboardStateListener(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        MsgManager.INSTANCE.notifyLeaveChat(mMsgHelper.getChatFormat(),mMsgHelper.getChatId(),false);
        mKeyboardStateHelper.removeSoftKeyboardStateListener();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes the unplayed-video counter in the toolbar each time the screen returns to the
        // foreground.
        checkUnreadVideo();
    }

    /**
     * view 已加载完
     */
    protected void onInflated() {
        initChatView();
        initRefreshLayout();

        List<UIMessage> mList= mMsgHelper.getMsgLists();
        mAdapter.setData(mList);
        // Index of the newest message, e.g. 20 messages give position 19; the scroll is handed to
        // HuLuApplication.runOnUiThread with a 300L argument.
        final int pos = mList.size()-1;
        HuLuApplication.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                handScrollPosition(pos);
            }
        }, 300L);
        finishInflate();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CommonEvent msg) {
        // Guards against events that arrive before the helper has been created.
        if (mMsgHelper != null) {
            mMsgHelper.onEvent(msg);
        }
    }

    private void finishInflate() {
    }

    private void initRefreshLayout() {
        refreshLayout.setAnimateToRefreshInterpolator(new LinearInterpolator());
        refreshLayout.setAnimateToStartInterpolator(new AccelerateDecelerateInterpolator());
        refreshLayout.setAnimateToRefreshDuration(1000);
        refreshLayout.setAnimateToStartDuration(400);
        // The pull distance that triggers a refresh comes from the refresh_offset_chat_frag
        // dimension; the header gets 50 px padding on each side.
        refreshLayout.setRefreshTargetOffset(getResources().getDimensionPixelSize(R.dimen.refresh_offset_chat_frag));
        ChatTextRefreshHeader header = new ChatTextRefreshHeader(this);
        header.setPadding(50, 50, 50, 50);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        refreshLayout.setRefreshView(header, layoutParams);
        // Pulling the list down calls onRefresh, which asks the helper for older messages; the
        // spinner stops in onDataChange when hasLoadMore is true.
        refreshLayout.setOnRefreshListener(this);
    }

    private void initChatView() {
        String title = mMsgHelper.getTitle();
        titleView.setText(title);

        if (mMsgHelper.isGroup()) {
            if (rightView != null)
                rightView.setVisibility(View.INVISIBLE);
        } else {
            if (rightView != null) rightView.setVisibility(View.INVISIBLE);
        }

        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The send button shows only while the field holds text: one character makes it
                // visible, clearing the field hides it with GONE.
                btnSendText.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
            }
        });
        mLayoutManager = new LinearLayoutManager(ChatMsgActivity.this, LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(mLayoutManager);
        // The adapter starts with an empty map; its items come from setData in onInflated.
        mAdapter = new ChatAdapter(getLayoutInflater(), new ConcurrentHashMap<String, ArrayList<UIMessage>>());
        mAdapter.setListener(this);
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Keeps the latest scroll state so incoming messages scroll the list only when the
                // user is not dragging or flinging.
                mRecyclerViewState = newState;
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_IDLE:
                        if (mAdapter.getItemCount() > 0) {//数据大于0

                        }
                }
            }
        });

    }


    /**
     * 长按删除
     *
     * @param msgUuid
     */
    @Override
    public void onDelete(String msgUuid) {
        mMsgHelper.deleteMsg(msgUuid);
    }

    /**
     * 长按撤回
     *
     * @param msgUuid
     */
    @Override
    public void onRetra(String msgUuid, int pos) {
        mMsgHelper.revokeMsg(msgUuid, pos);
    }

    @Override
    public void openRed(@NonNull Bundle arguments) {
    }

    @Override
    public void viewUserCenter(String uid) {
    }

    //查看图片
    @Override
    public void viewImage(Bundle bundle) {
    }

    @Override
    public void playVideoMini(ChatVideoMiniVH.VideoMiniHolder videoMiniHolder, String videoPath, boolean isMute) {
    }

    @Override
    public void stopPlayVideoMini() {
    }

    @Override
    public void revokeMsg(String mid, int position) {
        mMsgHelper.revokeMsg(mid, position);
    }

    @Override
    public void removeMsg() {
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // Only the initial ACTION_DOWN is checked, so a touch that begins outside the bottom
            // bar hides the keyboard, while one inside it leaves the keyboard open.
            if (isTouchOutside(bottomView, ev)) {
                KeyBoardUtils.hideKeybord(editText, this);
            }
        }
        // The event is always passed on, so hiding the keyboard never swallows the touch.
        return super.dispatchTouchEvent(ev);
    }


    /**
     * Uses window coordinates on both sides; the comparisons are strict, so a touch exactly on an
     * edge counts as outside, and a null view counts as inside.
     */
    private boolean isTouchOutside(View v, MotionEvent ev) {
        if (v != null) {
            int[] l = {0, 0};
            v.getLocationInWindow(l);
            int left = l[0],
                    top = l[1],
                    bottom = top + v.getHeight(),
                    right = left + v.getWidth();
            // Example: a bar at left 0, top 1800, 1080 by 200 px; a touch at y 1700 is not inside,
            // so the method returns true.
            boolean isInside = (ev.getX() > left) && (ev.getX() < right) && (ev.getY() > top) && (ev.getY() < bottom);
            return !isInside;
        }
        return false;
    }

    @Override
    public void onMsgLongClick(int ox, int oy, UIMessage rec) {
        ChatPopupWindow dialog = new ChatPopupWindow(this,rec);
        dialog.setListener(this);
        // Clamps the popup anchor to at least x 100 and y 300, then raises it 120 px: a press at
        // (40, 250) shows the menu at (100, 180).
        ox = ox<100?100:ox ;
        oy = oy<300?300:oy;
        dialog.showAtLocation(dragLayout, Gravity.NO_GRAVITY, ox, oy-120);
    }

    ////////////////////////////
    //RecyclerRefreshLayout
    ////////////////////////////
    /**
     * 拉取更早的消息
     */
    @Override
    public void onRefresh() {
        mMsgHelper.loadMore();
    }

    ////////////////////////////
    ////MsgHelper
    ////////////////////////////
    @Override
    public void handScrollPosition(int pos) {
        // Callbacks can arrive after the views are released, so a null list is ignored.
        if(mRecyclerView==null) return;
        mRecyclerView.scrollToPosition(pos);
    }

    @Override
    public void onDataChange(final boolean notifyDataChange, final boolean hasLoadMore) {
        // Helper callbacks may come from other threads, so adapter and refresh-layout changes are
        // posted to the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (notifyDataChange && mAdapter != null) mAdapter.notifyDataSetChanged();
                // Stops the pull-to-refresh spinner only when the change came from loading older
                // messages.
                if (hasLoadMore&&refreshLayout != null) {
                    refreshLayout.setRefreshing(false);
                }
            }
        });
    }

    //收到对话消息后，UI回调
    @Override
    public void onRecvMessageUIRes(ArrayList<UIMessage> recvList) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mAdapter.refreshData();
                // Scrolls to the newest item only when the list is idle; while the user scrolls,
                // the new message is added without moving the view.
                if(mRecyclerViewState==RecyclerView.SCROLL_STATE_IDLE){
                    int lastPosition = mAdapter.getItemCount()-1;
                    handScrollPosition(lastPosition);
                }
                // Both counters record the item count after the refresh, e.g. 25 items sets both
                // to 25.
                newMsgUnReadPos = lastMsgCount = mAdapter.getItemCount();
            }
        });
    }

    @Override
    public void onSendMessageUIRes(UIMessage msg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Unlike received messages, a sent message always scrolls to the bottom, whatever
                // the scroll state.
                mAdapter.refreshData();
                int position = mAdapter.getItemCount()-1;
                handScrollPosition(position);
                // One past the last fully visible row as the layout manager reports it at this
                // moment, e.g. row 24 gives 25.
                newMsgUnReadPos = mLayoutManager.findLastCompletelyVisibleItemPosition()+1;
            }
        });
    }

    @Override
    public void updateMessageStatus(String msgUid, int msgStatus, int fileStatus, float progress) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Only on-screen rows are updated; off-screen messages pick up the new status when
                // they are bound again.
                int startPosition = mLayoutManager.findFirstVisibleItemPosition();
                int endPosition = mLayoutManager.findLastVisibleItemPosition();
                int size = endPosition - startPosition +1;
                for (int i=0;i<size;i++){
                    // Visible rows are walked by child index, from 0 to the size of the visible
                    // range minus one.
                    View child = mRecyclerView.getChildAt(i);
                    if(child==null) continue;
                    BaseChatVH baseChatVH = (BaseChatVH) mRecyclerView.getChildViewHolder(child);
                    if(baseChatVH==null) continue;
                    // Rows are matched by message UUID, ignoring case; the new statuses are
                    // written into the row's message before its view is refreshed.
                    if(baseChatVH.msg!=null&&baseChatVH.msg.msgUuid.equalsIgnoreCase(msgUid)){
                        baseChatVH.msg.msgStatus = msgStatus;
                        baseChatVH.msg.fileStatus = fileStatus;
                        if(progress>0){
                            // Progress is a fraction turned into a whole percent by truncation,
                            // e.g. 0.375 gives 37; zero or less updates the status icon instead of
                            // the file progress.
                            int percent = (int)(progress*100);
                            baseChatVH.updateFileStatus(percent);
                        }else {
                            baseChatVH.updateMsgStatus();
                        }
                    }
                }
            }
        });

    }

    @Override
    public void checkUnreadVideo() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                L.i(TAG, "checkUnreadVideo");
                // The helper recounts unplayed videos first, then the count is read back; 3 shows
                // "(3)" beside the back text, 0 clears it.
                mMsgHelper.setUnPlayMsgCount();
                int count = mMsgHelper.getUnPlayVideoCount();
                L.i(TAG, "checkUnreadVideo,count=" + count);
                if (count > 0) {
                    leftHintView.setText("(" + count + ")");
                } else {
                    leftHintView.setText("");
                }
            }
        });
    }

    @Optional
    @OnClick({
            R.id.btn_send_text, R.id.btn_select_pic, R.id.toolbar_left_view, R.id.toolbar_right_view,
            R.id.chat_edit_text, R.id.btn_record_video, R.id.btn_send_redpacket,
            R.id.btn_add_friend, R.id.btn_live_cam,
    })
    void onClick(View v) {
        switch (v.getId()) {
            case R.id.toolbar_left_view:
                // The keyboard is closed before leaving so it does not stay open over the previous
                // screen.
                InputMethodManager imm =  (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm.isActive()) {
                    imm.hideSoftInputFromWindow(editText.getWindowToken(),0);
                }
                onBackPressed();
                break;
            case R.id.toolbar_right_view:
                // Opens group details for this chat, passing its id as a "gid" string and
                // expecting a result under REQUEST_VIEW_GROUP_INFO.
                Intent it = new Intent(this, GroupInfoActivity.class);
                it.putExtra("gid", String.valueOf(mMsgHelper.getChatId()));
                startActivityForResult(it, Constants.REQUEST_VIEW_GROUP_INFO);
                break;
            case R.id.btn_send_text:
                sendText();
                break;
            // The edit text and the optional buttons are bound to this method but have no case, so
            // their clicks do nothing here.
            default:
                break;
        }

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Sends a leave notice after the default back handling; onStop sends another one for the
        // same chat.
        MsgManager.INSTANCE.notifyLeaveChat(mMsgHelper.getChatFormat(),mMsgHelper.getChatId(),false);
    }

    @Override
    public void onSoftKeyboardOpened(int keyboardHeightInPx) {
        L.i(TAG, "onSoftKeyboardOpened,keyboardHeightInPx=" + keyboardHeightInPx);
        if (mAdapter !=null) {
            // Keeps the newest message in view when the keyboard shrinks the list.
            handScrollPosition(mAdapter.getItemCount() - 1);
        }
    }

    @Override
    public void onSoftKeyboardClosed() {
        L.i(TAG, "onSoftKeyboardClosed");
    }

    private void initKeyboardStateHelper() {
        // The navigation-bar height is passed to the keyboard helper before it starts listening.
        int heightDiff = getSoftbuttonsbarHeight();
        mKeyboardStateHelper = new SoftKeyboardStateHelper(this);
        mKeyboardStateHelper.setNavigationBarHeight(heightDiff);
    }

    /**
     * 发送文本
     */
    private void sendText() {
        //是否是群组
        if (mMsgHelper.isGroup()) {
            // In a group, sending is refused with a toast once the user has left the group.
            if (mMsgHelper.hasQuitGroup()) {
                showToast(R.string.warn_has_quited_group);
                return;
            }
        } else if (!mMsgHelper.isDoubleFriend()){
            showToast(R.string.warn_not_double_friend);
            return;
        }
        // The helper reads the text from the field itself.
        mMsgHelper.sendText(editText);
    }
}
