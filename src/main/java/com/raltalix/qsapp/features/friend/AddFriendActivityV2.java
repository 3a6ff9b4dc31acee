/*
 * Runs the add-friend screen. It shows the user's invite code, a horizontal list of new friend
 * requests and a list of recommendations, and offers search, QR scanning, channel pages and invite
 * sharing to WeChat or QQ. onCreate binds the views, creates the AddFriendPresenter and starts it.
 * The presenter then pushes data back through the AddFriendView methods. Adapter and dialog
 * callbacks send user actions (agree, change one-way to two-way, ignore) back into the presenter.
 * The launch tag records which screen opened this one and picks which statistics event some
 * buttons log. Bus events report add-friend results and ignored requests, and the QQ share
 * listener is kept until onActivityResult forwards the SDK result to it.
 */
package com.raltalix.qsapp.features.friend;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Pair;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.raltalix.qsapp.BaseActivity;
import com.raltalix.qsapp.HuluConfig;
import com.raltalix.qsapp.HuluNavigator;
import com.raltalix.qsapp.MyIUiListener;
import com.raltalix.qsapp.R;
import com.raltalix.qsapp.account.Account;
import com.raltalix.qsapp.events.CommonEvent;
import com.raltalix.qsapp.features.friend.adapter.AddFriendAdapter;
import com.raltalix.qsapp.features.ucenter.QrcodeActivity;
import com.raltalix.qsapp.fragment.DialogAddFriendRedpacket;
import com.raltalix.qsapp.fragment.DialogGetAddFriendMoney;
import com.raltalix.qsapp.fragment.DialogWaitAddFrag;
import com.raltalix.qsapp.helper.FriendStatusHelper;
import com.raltalix.qsapp.model.friends.Friend;
import com.raltalix.qsapp.network.AbstractSafeCallback;
import com.raltalix.qsapp.network.ServiceManager;
import com.raltalix.qsapp.network.response.CommonData;
import com.raltalix.qsapp.network.response.HuluResponse;
import com.raltalix.qsapp.presenter.AddFriendPresenter;
import com.raltalix.qsapp.statis.IFStatisticsHandler;
import com.raltalix.qsapp.utils.ShareUtils;
import com.raltalix.qsapp.view.dialog.HuluFloatDialog;
import com.tencent.tauth.Tencent;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Response;

public class AddFriendActivityV2 extends BaseActivity<AddFriendPresenter> implements AddFriendAdapter.AddFriendCallback, DialogGetAddFriendMoney.AddFriendPacketCallback, AddFriendPresenter.AddFriendView {

    /**
     * Values for the "tag" extra. The click handler logs a statistics event for the first two and
     * none for FROME_MENU_FRAG.
     */
    public static final int FROME_MY_FRIEND = 0;
    public static final int FROME_CHAT_FRAG = 1;
    public static final int FROME_MENU_FRAG = 2;

    /**
     * Starts this screen with request code 0 so the caller gets a result callback. onCreate reads
     * tag back and uses FROME_MY_FRIEND when the extra is absent.
     */
    public static void jumpTo(Activity from,int tag) {
        Intent intent = new Intent(from, AddFriendActivityV2.class);
        intent.putExtra("tag",tag);
        from.startActivityForResult(intent,0);
    }

    @BindView(R.id.layout_title)
    RelativeLayout mLayoutTitle;
    @BindView(R.id.subtop)
    LinearLayout mSubtop;
    @BindView(R.id.layout_search)
    RelativeLayout mLayoutSearch;
    @BindView(R.id.iv_search)
    ImageView mIvSearch;
    @BindView(R.id.fsearch)
    TextView mFsearch;
    @BindView(R.id.line_search)
    View mLineSearch;
    @BindView(R.id.ll_invite)
    LinearLayout mLlInvite;
    @BindView(R.id.layout_invite_code)
    RelativeLayout mLayoutInviteCode;
    @BindView(R.id.tv_my_incode)
    TextView mTvMyIncode;
    @BindView(R.id.tv_my_incode_num)
    TextView mTvMyIncodeNum;
    @BindView(R.id.tv_invite_hint)
    TextView mTvInviteHint;
    @BindView(R.id.tv_invite)
    TextView mTvInvite;
    @BindView(R.id.tv_time)
    TextView mTvTime;
    @BindView(R.id.invite_count)
    TextView mInviteCount;

    @BindView(R.id.layout_invite_wechat)
    RelativeLayout mLayoutInviteWechat;
    @BindView(R.id.iv_wechat)
    ImageView mIvWechat;
    @BindView(R.id.iv_contact)
    ImageView mIvContact;
    @BindView(R.id.layout_invite_qq)
    RelativeLayout mLayoutInviteQq;
    @BindView(R.id.iv_qq)
    ImageView mIvQq;
    @BindView(R.id.iv_scan)
    ImageView mIvScan;

    //new friend
    @BindView(R.id.ll_new_friend)
    LinearLayout mLlNewFriend;
    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;

    //recommend friend list
    @BindView(R.id.ll_konwn_friend)
    LinearLayout mLlKonwnFriend;
    @BindView(R.id.rcy_view)
    RecyclerView mRcyView;

    //tip
    @BindView(R.id.s_con)
    RelativeLayout mSCon;
    @BindView(R.id.s_img)
    ImageView mSImg;
    @BindView(R.id.s_name)
    TextView mSName;
    @BindView(R.id.ttip)
    TextView mTtip;
    @BindView(R.id.stip)
    TextView mStip;
    @BindView(R.id.tv_quick)
    TextView mTvQuick;

    //other way
    @BindView(R.id.rl_go_scanqr)
    RelativeLayout mRlGoScanqr;
    @BindView(R.id.rl_go_person)
    RelativeLayout mRlGoPerson;

    private AddFriendAdapter mAdapter;
    /**
     * Layout manager of the recommend list (mRcyView). layoutManager, below, belongs to the
     * new-friend list (mRecyclerView).
     */
    private LinearLayoutManager manager;
    private LinearLayoutManager layoutManager;
    private AddFriendAdapter recommendFriendAdapter;
    /**
     * The most recent add-friend money dialog shown, with this activity registered as its
     * listener.
     */
    private DialogGetAddFriendMoney frag;
    /**
     * Replaced on each QQ share and handed to the QQ SDK in onActivityResult. It stays null until
     * the first QQ share.
     */
    private MyIUiListener listener;
    /**
     * Launch source taken from the "tag" extra. It is also passed to both list adapters and to
     * every channel page opened from here.
     */
    private int tag;
    /**
     * Created on the first addFriends call. onDestroy releases it only if it was created.
     */
    private FriendStatusHelper mFriendStatusHelper;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_friend);
        ButterKnife.bind(this);
        // The new instance is not stored here, yet mPresenter is used two lines down.
        new AddFriendPresenter(this);
        initViews();
        mPresenter.start();

        Intent intent = getIntent();
        this.tag = intent.getIntExtra("tag",0);
        EventBus.getDefault().register(this);


        // Opening this screen resets the unhandled friend-request count to zero.
        HuluConfig.setUnHandledFriendCount(0,true);
    }



    private void initViews() {
    }
    //点击事件
    @OnClick({R.id.back,R.id.fsearch,R.id.layout_invite_wechat,R.id.layout_invite_qq,R.id.rl_go_scanqr,R.id.rl_go_person,R.id.tv_look_new,R.id.tv_look_recommend})

    public void onClick(View view) {
        // The search, person and QR entries log a different statistics event code for each launch
        // tag. Opening from FROME_MENU_FRAG logs nothing for them.
        switch (view.getId()) {
            case R.id.back:
                back(view);
                break;
            case R.id.fsearch:
                if(this.tag==FROME_MY_FRIEND){
                    IFStatisticsHandler.getInstance().onActionCountEvent("20017");
                }else if(this.tag==FROME_CHAT_FRAG){
                    IFStatisticsHandler.getInstance().onActionCountEvent("20010");
                }
                HuluNavigator.navToSearch(this,null,-1);
                // Replaces the default window transition with a fade for the search page.
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                break;
            case R.id.layout_invite_wechat:
                //查看邀请链接
                IFStatisticsHandler.getInstance().onActionCountEvent("20002");
                //微信
                String wxChanne = "wx";
                // The first argument picks the branch taken in requestShareUrl; the second is the
                // channel sent to the server.
                requestShareUrl("share_to_weixin",  wxChanne);

                break;
            case R.id.layout_invite_qq:
                //查看邀请链接
                IFStatisticsHandler.getInstance().onActionCountEvent("20003");
                //QQ
                String qqChanne = "qq";
                requestShareUrl("share_to_qq", qqChanne);
                break;
            case R.id.tv_look_new:
                // The second argument differs per entry (0 for person, 1 for new, 2 for
                // recommend), and the launch tag is forwarded unchanged.
                AddFriendForChannelActivity.jumpTo(this,1,this.tag);
                break;
            case R.id.tv_look_recommend:
                 AddFriendForChannelActivity.jumpTo(this,2,this.tag);
                break;
            case R.id.rl_go_person:
                if(this.tag==FROME_MY_FRIEND){
                    IFStatisticsHandler.getInstance().onActionCountEvent("20016");
                }else if(this.tag==FROME_CHAT_FRAG){
                    IFStatisticsHandler.getInstance().onActionCountEvent("20009");
                }
                AddFriendForChannelActivity.jumpTo(this,0,this.tag);
                break;
            case R.id.rl_go_scanqr:
                if(this.tag==FROME_MY_FRIEND){
                    IFStatisticsHandler.getInstance().onActionCountEvent("20015");
                }else if(this.tag==FROME_CHAT_FRAG){
                    IFStatisticsHandler.getInstance().onActionCountEvent("20008");
                }
                Intent intent = new Intent(AddFriendActivityV2.this, QrcodeActivity.class);
                // QrcodeActivity is opened with extra "page" set to 1 and without asking for a
                // result.
                intent.putExtra("page",1);
                startActivity(intent);
                break;
        }
    }

    /**
     * Asks the server for an invite URL for the current uid and channel, then shares it. The
     * loading indicator shown here is closed on every path: after any response, ok or not, and
     * after a failure.
     */
    private void requestShareUrl(final String shareType, String channel) {
        showLoading();
        ServiceManager.userService.getShareUrl(String.valueOf(Account.getUid()), channel).enqueue(new AbstractSafeCallback<HuluResponse<CommonData>>(this) {
            @Override
            public void onSafeResponse(Call<HuluResponse<CommonData>> call, Response<HuluResponse<CommonData>> response) {
                CommonData data = response.body().data;
                // An ok body is shared through WeChat or QQ depending on shareType. A non-ok body
                // shows the server's errmsg instead.
                if (response.body().isOk()) {
                    if (shareType == "share_to_weixin") {
                        shareInviteToWeixin(shareType, data.url);
                    } else {
                        //qq 分享
                        shareInviteToQQ(data.url);
                    }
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
     * Shares to QQ. The listener is kept in a field so onActivityResult can hand it the QQ
     * result.
     */
    private void shareInviteToQQ(String url) {
        String shareTitle =  "使用邀请码:" + Account.getUser().myincode + "就能登录IF,快来和我视频聊天^_^!";
        String shareName ="我叫:"+ Account.getUser().username;
        listener = new MyIUiListener(2, "share_to_qq");
        ShareUtils.shareToQQ(this, shareTitle, url,  shareName, null,  listener);
    }

    /**
     * Builds the same invite title and name text as the QQ share and passes shareType on to
     * ShareUtils.shareActionV. This path keeps no result listener.
     */
    private void shareInviteToWeixin(String shareType, String url) {
        String shareTitle = "使用邀请码:" + Account.getUser().myincode + "就能登录IF,快来和我视频聊天^_^!";
        String shareName ="我叫:"+ Account.getUser().username;
        ShareUtils.shareActionV(shareType, this, url, shareTitle, shareName,null,null,2,null);
    }

    public void back(View view) {
        onBackPressed();
    }

    @Override
    public void updateInviteView( String myincode, int inviteMax, int alreadySum) {
        mTvMyIncodeNum.setText(myincode);
        mTvTime.setText(String.valueOf(inviteMax));
    }

    @Override
    public void hidenNewFriendListView() {
        mLlNewFriend.setVisibility(View.GONE);
    }

    @Override
    public void updateNewFriendListView(List newList,int position) {
        // The horizontal layout manager and the adapter are created on the first call only and
        // reused afterwards.
        if (mAdapter == null) {
            layoutManager = new LinearLayoutManager(this);
            layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            mRecyclerView.setLayoutManager(layoutManager);

            mAdapter = new AddFriendAdapter(false,false,this.tag);
            mRecyclerView.setAdapter(mAdapter);
            mAdapter.setListener(this);
        }
        // A position of -1 replaces the whole data set. Any other value redraws just that row; for
        // example, position 2 rebinds only the third item from the adapter's current data.
        if(position==-1){
            mAdapter.setData(newList);
        }else{
            mAdapter.notifyItemChanged(position);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any started screen that returns RESULT_OK makes the presenter reload through start().
        if (resultCode == RESULT_OK) {
            mPresenter.start();
        }
        // Every result goes to the QQ SDK together with the listener from the latest QQ share, and
        // then to the base class.
        Tencent.onActivityResultData(requestCode, resultCode, data, listener);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void hidenRecommendListView() {
        mLlKonwnFriend.setVisibility(View.GONE);
    }

    @Override
    public void updateRecommendListView(List recommendList,int position) {

        // Built once, like the new-friend list, but the adapter's first flag is true here.
        if (recommendFriendAdapter == null) {
            manager = new LinearLayoutManager(this);
            manager.setOrientation(LinearLayoutManager.HORIZONTAL);
            mRcyView.setLayoutManager(manager);
            recommendFriendAdapter = new AddFriendAdapter(true,false,this.tag);
            mRcyView.setAdapter(recommendFriendAdapter);
            //监听事件
            recommendFriendAdapter.setListener(this);

        }

        if(position==-1){
            recommendFriendAdapter.setData(recommendList);
        }else{
            recommendFriendAdapter.notifyItemChanged(position);
        }
    }

    @Override
    public void addFriends(Friend friend,int position) {
        // Created on first use; the helper is given the friend's uid and this activity.
        if(mFriendStatusHelper==null){
            mFriendStatusHelper=new FriendStatusHelper();
        }
        mFriendStatusHelper.getFriendStatus(friend.uid,this);

    }

    private void showWaitAddDialog(Friend friend) {
        // Puts the friend under the "friend" key and shows the waiting dialog under the fragment
        // tag "waitAdd".
        Bundle bundle = new Bundle();
        bundle.putSerializable("friend", friend);
        DialogWaitAddFrag.newInstance(bundle).show(this, getSupportFragmentManager(), "waitAdd");
    }


    private void showRedpacketAddDialog(Friend friend) {
        // Same packing as the waiting dialog, shown under the fragment tag "redpacketAddFriend".
        Bundle bundle = new Bundle();
        bundle.putSerializable("friend", friend);
        DialogAddFriendRedpacket.newInstance(bundle).show(this, getSupportFragmentManager(), "redpacketAddFriend");
    }


    @Override
    public void waitForMe(Friend friend,int position) {
        // Makes the same agreeFriendreq call as getAndAddFriend, with the row position.
        mPresenter.agreeFriendreq(friend,position);
    }

    @Override
    public void changOneWayToTwoWay(Friend friend,int postion) {
        // Makes the same presenter call as changeOneToTwo.
        mPresenter.changOneWayToTwoWay(friend,postion);
    }

    @Override
    public void showPacketDialog(Friend mData,int position) {
        // The dialog arguments carry the friend and the position. The dialog is kept in frag, and
        // this activity is set as its AddFriendPacketCallback.
        Bundle bundle = new Bundle();
        bundle.putSerializable("friend", mData);
        bundle.putInt("position",position);
        frag = DialogGetAddFriendMoney.newInstance(bundle);
        frag.setListener(this);
        frag.show(this, getSupportFragmentManager(), "getAddFriendMoney");
    }

    @Override
    public void refuseFriends(final Friend friend, int position) {
        // Asks for confirmation first. The request is ignored through the presenter only when the
        // dialog's action is clicked.
        HuluFloatDialog.Builder builder=new HuluFloatDialog.Builder(AddFriendActivityV2.this,3);
        builder.setOnActionListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.ignoreAddReq(friend);
            }
        });
        builder.create().show();
    }

    @Override
    public void clearUnreadFriendReqest() {
        // Runs the same presenter reset that onDestroy runs.
        mPresenter.resetNewFriendHintSatus();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CommonEvent event) {
        if (event.equals("event_add_friend_result")) {
            handleAddFriendResult((Pair<Boolean, Friend>) event.data);
        } else if (event.equals("event_ignore_addfriend_request")) {
            mPresenter.delAddReqList((Friend) event.data);
        }

    }

    private void handleAddFriendResult(Pair<Boolean, Friend> pair) {
        // A true flag hands the friend to presenter.updateFriendList. False ends the loading state
        // and shows a network-error toast.
        if (pair.first) {
            mPresenter.updateFriendList(pair.second);
        } else {
            closeLoading();
            showToast("网络异常");
        }

    }

    @Override
    protected void onDestroy() {
        // Unregisters the bus subscription made in onCreate, resets the new-friend hint, and
        // releases the status helper if one was created.
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        mPresenter.resetNewFriendHintSatus();

        if(mFriendStatusHelper!=null){
            mFriendStatusHelper.onUIDestroy(this);
        }
    }

    @Override
    public void getAndAddFriend(Friend friend, int position) {
        mPresenter.agreeFriendreq(friend,position);
    }

    @Override
    public void changeOneToTwo(Friend friend, int position) {
        mPresenter.changOneWayToTwoWay(friend,position);
    }
}
