/*
 * Drives the interactive overlay on a friend-circle video page: the comment ticker, the horizontal
 * list of related videos with an optional red-packet header, the gift panel and the gift
 * animations with their sender labels. setData takes the current FcInfo and fans it out to the
 * comment adapter, the video adapter, the red-packet header and its countdown, and the gift
 * animation listener. User actions (sending or resending comments, opening the gift panel,
 * claiming a red packet, recharging) are passed to the host through the InteractiveCallbck set by
 * setInteractCallback. The host calls back with results such as givGiftSuccess, updateRep or
 * updateTabList, which redraw from the stored mFcInfo, so setData must run before any of them.
 */
package com.raltalix.qsapp.view;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.raltalix.qsapp.BaseActivity;
import com.raltalix.qsapp.HuluConfig;
import com.raltalix.qsapp.R;
import com.raltalix.qsapp.account.Account;
import com.raltalix.qsapp.adapter.FcCommentAdapter;
import com.raltalix.qsapp.adapter.FcVideoPlayAdapter;
import com.raltalix.qsapp.events.CommonEvent;
import com.raltalix.qsapp.fragment.DialogReturnMoneyFrag;
import com.raltalix.qsapp.media.HlsPlayManager;
import com.raltalix.qsapp.model.FcRedInfo;
import com.raltalix.qsapp.model.friendcircle.FcComment;
import com.raltalix.qsapp.model.friendcircle.FcInfo;
import com.raltalix.qsapp.model.friendcircle.FcRep;
import com.raltalix.qsapp.model.friendcircle.FcReward;
import com.raltalix.qsapp.model.gift.GiftInfo;
import com.raltalix.qsapp.model.gift.GiftRecord;
import com.raltalix.qsapp.model.videoplay.VideoPlayInfo;
import com.raltalix.qsapp.model.videoplay.VideoPlayInfoList;
import com.raltalix.qsapp.utils.DisplayUtils;
import com.raltalix.qsapp.utils.GiftUtils;
import com.raltalix.qsapp.utils.ImageLoader;
import com.raltalix.qsapp.utils.L;
import com.raltalix.qsapp.utils.StringUtils;
import com.raltalix.qsapp.utils.TimeUtils;
import com.raltalix.qsapp.utils.frameanim.AnimGiftListener;
import com.raltalix.qsapp.utils.frameanim.FrameGiftContainer;
import com.raltalix.qsapp.view.dialog.DiscussDialog;
import com.raltalix.qsapp.view.dialog.DiscussText;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Acts as the listener for its own adapters, the comment list's loop, the discussion dialog, the
 * gift panels and the refund dialog, so all of their events come back to this one view.
 */
public class FcVideoInteractiveView extends RelativeLayout implements TabLayout.OnTabSelectedListener,
        FcCommentAdapter.CommentCallback,
        FcVideoPlayAdapter.OnGifClickListener,
        FcVideoPlayAdapter.OnItemClickListener,
        DialogReturnMoneyFrag.ActionListener,
        GiftListViewV2.GiftViewCallback,
        GiftListViewV3.GiftViewCallback,
        HLSuperRecyclerView.LoopCallBack,
        DiscussDialog.DisActionListener {


    public static final String TAG = "FcVideoInteractiveView";

    /**
     * Item currently shown; every method reads comments, gifts and red-packet data from it, and
     * most of them dereference it without a null check.
     */
    private FcInfo mFcInfo;
    /**
     * Index of the current item in the host's list, passed back to the host in expand so it can
     * find the item again.
     */
    private int mPosition = 0;

    /**
     * Feeds mRlComment; it is handed mFcInfo.tcommentlist by setData and updateFcComment, and
     * notified after local changes.
     */
    private FcCommentAdapter mCommentAdapter;
    @BindView(R.id.giftsview)
    GiftListViewV3 mGiftsview;
    private int screenHeight;
    private DiscussDialog mDisDialog;

    private InteractiveCallbck mInteractCallback;
    private int mGiftHeight;
    /**
     * mGiftList holds the gifts left after filterGiftList and is what giftListView shows in the
     * gift panel.
     */
    private List<GiftInfo> mGiftList, mGiftDatas;

    //底部
    @BindView(R.id.rl_bottom)
    RelativeLayout mRlBottom;

    @BindView(R.id.tv_input)
    TextView mTvInput;

    @BindView(R.id.rl_comment)
    HLSuperRecyclerView mRlComment;

    @BindView(R.id.rl_content)
    MaxHeightLayout mRlContent;

    @BindView(R.id.txt_title)
    TextView mTxtTitle;

    @BindView(R.id.iv_reward)
    ImageView mIvReward;

    @BindView(R.id.head_list_bottom)
    LinearLayout mHeadListBottom;

    @BindView(R.id.git_animation_container)
    FrameGiftContainer mGitAnimationContainer;

    @BindView(R.id.ll_send_gift)
    LinearLayout mLlSendGift;

    @BindView(R.id.iv_send_gift)
    ImageView mIvSendGift;

    @BindView(R.id.tv_content)
    TextView mTvContent;
    @BindView(R.id.avatar_who_send)
    ImageView avatarWhoSend;
    @BindView(R.id.tv_nickname)
    TextView mTvNickname;

    @BindView(R.id.container_gift_sp)
    View giftContainerSp;
    @BindView(R.id.avatar_who_send_sp)
    ImageView avatarWhoSendSp;
    @BindView(R.id.tv_nickname_sp)
    TextView mTvNicknameSp;
    @BindView(R.id.tv_content_sp)
    TextView mTvContentSp;

    @BindView(R.id.hint_gift_is_loading)
    View hintGiftLoadingView;

    @BindView(R.id.brows_num)
    TextView mBrowsNum;
    @BindView(R.id.txt_lbl)
    TextView mTxtLbl;

    @BindView(R.id.tv_school)
    TextView mTvSchool;

    @BindView(R.id.root_view)
    RelativeLayout mRootView;

    @BindView(R.id.lay_line)
    View mLayLine;
    @BindView(R.id.fl_school)
    FrameLayout mFlSchool;
    @BindView(R.id.fl_topic)
    FrameLayout mFlTopic;


    @BindView(R.id.text_layout)
    ImageView mTextLayout;

    @BindView(R.id.text_topic)
    TextView topicText;

    @BindView(R.id.ll_recycler_play)
    RecyclerView recyclerView;

    @BindView(R.id.tv_hint_icon)
    TextView mTvHintIcon;

    ImageView avatarRedPacket;
    TextView nameHint;
    TextView limitText;
    RelativeLayout redLayout;
    LinearLayout redPacketLayout;
    private FcVideoPlayAdapter mAdapter;
    private LinearLayoutManager layoutManager;
    private AnimationDrawable animationDrawable;
    /**
     * Token for the live red-packet countdown; a tick only runs while this field still points to
     * it, so replacing or nulling it stops the old countdown.
     */
    private Runnable mRedPacketTick;

    /**
     * Gift records from the latest successful send, held here while the refund dialog is open so
     * their animation can start once it is confirmed.
     */
    private List<GiftRecord> currentInfos;

    private OnGifClickListener onGifClickListener;
    private LinearLayoutManager mCommentManager;

    @BindView(R.id.base_line)
    FrameLayout mBaseLine;

    @BindView(R.id.rl_care)
    LinearLayout rlCare;
    /**
     * Video row whose animation is playing; kept so that it can be stopped when another row is
     * tapped or playback ends.
     */
    FcVideoPlayAdapter.MyViewHolder currentHolder;

    @Override
    public void onItemClickListener(FcVideoPlayAdapter.MyViewHolder viewHolder) {
        // Compares positions so a tap on the row already playing does not stop its own animation.
        if (currentHolder != null && currentHolder.getPosition() != viewHolder.getPosition()) {
            currentHolder.stopAnimation();
        }
        currentHolder = viewHolder;
        // The tapped row's model is forwarded only when a listener is set and the row has data.
        if (mInteractListener != null && viewHolder.model != null) {
            mInteractListener.onVideoPlayInfo(viewHolder.model);
        }
    }

    @Override
    public void OnGifClickListener() {
        if (onGifClickListener != null) {
            onGifClickListener.onGifClick();
        }
    }

    public void setTabHeader() {
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    /**
     * Tapping a sent comment (sendStatus 0) opens a reply to it, tapping a failed one (-1) resends
     * it through the host, and any other status is ignored.
     */
    @Override
    public void onItemClick(FcComment fcComment) {
        if (fcComment.sendStatus == 0) {
            showDiscussDialog(fcComment);
        } else {
            if (fcComment.sendStatus == -1 && mInteractCallback != null) {
                mInteractCallback.sendComment(fcComment);
            }
        }
    }

    @Override
    public void onSend(DiscussText discuss) {
        // Text that is empty or whitespace only is dropped, so no blank comment is added or sent.
        if (!TextUtils.isEmpty(discuss.context) && !TextUtils.isEmpty(discuss.context.trim())) {
            FcComment comment = FcComment.createFcComment(mFcInfo._id, mFcInfo.uid, discuss.context);

            // The dialog's tag is the comment being replied to, set by showDiscussDialog; it is
            // null for a top-level comment, so the reply fields stay unset.
            Object obj = mDisDialog.getTag();
            if (obj != null && obj instanceof FcComment) {
                FcComment repliedComment = (FcComment) obj;
                comment.atuid = repliedComment.uid;
                comment.setAtusername(repliedComment.getUsername());
            }
            // The comment goes into the local list and the title before the host is asked to send
            // it, so it shows at once without waiting for the network.
            mFcInfo.addFcComment(comment);
            updateCommentTitle();
            setSelectItem(1);
            mRlComment.startLoop();
            mCommentAdapter.notifyDataSetChanged();
            if (mInteractCallback != null)
                mInteractCallback.sendComment(comment);

        }
    }

    public void setGifClickListener(OnGifClickListener mlistener) {
        this.onGifClickListener = mlistener;
    }

    @Override
    public void onTagInput(char tag) {

    }

    @Override
    public void showToast(String msg) {
        if (mInteractCallback != null) {
            mInteractCallback.showToast(msg);
        }
    }

    @Override
    public void goRecharge() {
        if (mInteractCallback != null) {
            mInteractCallback.goRecharge();
        }
    }

    /**
     * The host gets the current item and mPosition as well as the id, since the dialog only knows
     * the id.
     */
    @Override
    public void expand(String fc_id) {
        if (mInteractCallback != null) {
            mInteractCallback.expand(mFcInfo, fc_id, mPosition);
        }
    }

    @Override
    public void showRedDialog() {
        if (mInteractCallback != null) {
            mInteractCallback.showRedDialog(mFcInfo);
        }
    }

    @Override
    public void goRecordPlay(GiftInfo item) {
        if (mInteractCallback != null) {
            mInteractCallback.goRecordPlay(mFcInfo, item);
        }
    }

    @Override
    public void showRewardDialog() {
        if (mInteractCallback != null) {
            mInteractCallback.showRewardDialog(mFcInfo);
        }
    }

    /**
     * 送礼成功
     */
    public void givGiftSuccess(List<GiftRecord> giftRecords, FcInfo fc, int ifcoin, int diamond, int refundIfCoin) {
        // Redraws from the refreshed item, then refreshes the gift list and balances before the
        // animation is chosen.
        setData(fc, mPosition);
        updateGiftList();
        updateBlanceView(ifcoin, diamond);
        currentInfos = giftRecords;
        GiftRecord.sortByPrice(currentInfos);
        // If coins were refunded, the refund dialog is shown first and the animation waits for
        // onConfirmWin; with no refund it plays at once.
        if (refundIfCoin > 0) {
            Bundle args = new Bundle();
            args.putInt("refundIfCoin", refundIfCoin);
            DialogReturnMoneyFrag returnMoneyFrag = DialogReturnMoneyFrag.newInstance(args);
            // The dialog can only be shown when the host callback is a BaseActivity; otherwise the
            // records stay in currentInfos until onConfirmWin runs.
            if (mInteractCallback instanceof BaseActivity) {
                returnMoneyFrag.show(((BaseActivity) mInteractCallback), ((BaseActivity) mInteractCallback).getSupportFragmentManager(), "returnMoneyFrag");
                returnMoneyFrag.setActionListener(this);
            }
        } else {
            if (mGitAnimationContainer != null) {
                mGitAnimationContainer.addGifts(currentInfos);
            }
        }

    }

    @Override
    public void onConfirmWin(int position) {
        // Plays the records held back by givGiftSuccess, then drops them so a second confirm plays
        // nothing.
        if (mGitAnimationContainer != null && currentInfos != null) {
            mGitAnimationContainer.addGifts(currentInfos);
            currentInfos.clear();
            currentInfos = null;
        }
    }

    private InteractiveListener mInteractListener;

    public InteractiveCallbck getInteractCallback() {
        return mInteractCallback;
    }

    public void setInteractCallback(InteractiveCallbck mInteractCallback) {
        this.mInteractCallback = mInteractCallback;
    }

    public InteractiveListener getInteractListener() {
        return mInteractListener;
    }

    public void setInteractListener(InteractiveListener mInteractListener) {
        this.mInteractListener = mInteractListener;
    }

    /**
     * Each constructor inflates and binds the layout through initView, so the bound views exist
     * before any setter is called.
     */
    public FcVideoInteractiveView(Context context) {
        super(context);
        initView();
    }

    public FcVideoInteractiveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public FcVideoInteractiveView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public void setData(FcInfo fcInfo, int position) {
        // A null item is logged and ignored, and the previous item stays current.
        if (fcInfo == null) {
            L.e("FcVideoInteractiveView.java(191)数据异常");
            return;
        }
        // The previous item is kept so its counters can be compared when the same post is loaded
        // again.
        FcInfo previous = mFcInfo;
        mFcInfo = fcInfo;
        // An item with id 0 is stored but nothing is redrawn and mPosition is not updated.
        if (fcInfo._id == 0) {
            return;
        }
        mPosition = position;
        // For the same post the larger totals win, so a reload never lowers a count; a previous
        // total_tcomment of 12 against a new 10 keeps 12.
        if (previous != null && previous._id == fcInfo._id) {
            if (previous.total_tcomment > fcInfo.total_tcomment) {
                fcInfo.total_tcomment = previous.total_tcomment;
            }

            if (previous.total_reward > fcInfo.total_reward) {
                fcInfo.total_reward = previous.total_reward;
            }
        }

        // With a red packet a new header is built and its countdown started; without one the
        // countdown token is cleared so any running tick stops, and the header is removed.
        if (fcInfo.fcrep != null) {
            setHeader(recyclerView);
            showRedPacket(fcInfo, fcInfo.fcrep.getHeadurl(), fcInfo.fcrep.activeStatus, fcInfo.fcrep.expire);
        } else {
            mRedPacketTick = null;
            mAdapter.setHeaderView(null);
        }
        updateCommentTitle();
        updateRewardView();
        mCommentAdapter.setData(mFcInfo.tcommentlist);

        mIvReward.setSelected(fcInfo.isreward);
        setHeadList();

        setGiftAnimListener();

        // Restarts the comment ticker so the new list scrolls from its start.
        mRlComment.startLoop();

        //视频播放视频列表
        mAdapter.updateDataSource(mFcInfo.videoPlayList);
    }

    /**
     * The reward button keeps its space when hidden (INVISIBLE rather than GONE), so the bottom
     * bar layout does not shift.
     */
    public void updateRewardView() {
        if (mFcInfo.isLongVideo()) {
            mIvReward.setVisibility(View.VISIBLE);
        } else {
            mIvReward.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Inflates a fresh red-packet header each time and rebinds the header fields to it, so later
     * writes to limitText or nameHint go to the newest header.
     */
    private void setHeader(RecyclerView recyclerView) {
        View header = LayoutInflater.from(getContext()).inflate(R.layout.header_fc_red_packet, recyclerView, false);
        redPacketLayout = (LinearLayout) header.findViewById(R.id.ll_redpacket);
        avatarRedPacket = (ImageView) header.findViewById(R.id.iv_avatar);
        nameHint = (TextView) header.findViewById(R.id.tv_name_hint);
        limitText = (TextView) header.findViewById(R.id.tv_limit);
        redLayout = (RelativeLayout) header.findViewById(R.id.rl_red_layout);

        // A tap on the header claims the packet of whatever item is current at tap time, not the
        // one present when the header was built.
        redLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mInteractCallback!=null) {
                    mInteractCallback.getRedPacket(mFcInfo.fcrep);
                }
            }
        });
        mAdapter.setHeaderView(header);
    }

    /**
     * Announces the packet on the EventBus, loads the avatar, sets the status text and starts the
     * countdown; setHeader must have run first so the header fields exist.
     */
    private void showRedPacket(final FcInfo data, String headUrl, String activeStatus, final long endTime) {


        EventBus.getDefault().post(new CommonEvent<Object>("key_fc_redpacket_hint", data));

        //图片
        redPacketLayout.setVisibility(View.VISIBLE);
        ImageLoader.loadAvatar(avatarRedPacket.getContext(), headUrl, avatarRedPacket);
        // Status "0" means the packet still needs activating; otherwise the text depends on
        // whether it has already been received.
        if (TextUtils.equals(activeStatus, "0")) {
            String name = data.getUsername();
            // Names longer than 6 characters are cut to 5 plus an ellipsis, so an 8-character name
            // shows as its first 5 characters followed by "...".
            if (name.length() > 6) {
                name = name.substring(0, 5) + "...";
            }

            nameHint.setText("等待" + name + "激活");
        } else if (data.fcrep.receive) {
            nameHint.setText("红包已领取");
        } else {
            nameHint.setText("点击领取红包");
        }

        startRedPacketCountdown(endTime);
    }

    /**
     * endTime is in seconds, so the current millisecond time is divided by 1000 before
     * subtracting; an endTime 90 seconds ahead gives 90.
     */
    private void startRedPacketCountdown(final long endTime) {
        //没过期才去发送runnable
        long time = endTime - System.currentTimeMillis() / 1000;
        // An expired packet gets a fresh header with the expired text and no ticking callback.
        if (time <= 0) {
            mRedPacketTick = null;
            setHeader(recyclerView);
            limitText.setText("红包已过期");
        } else {
            mRedPacketTick = new Runnable() {
                @Override
                public void run() {
                    // A stale tick, one replaced by a newer countdown or cleared by setData, ends
                    // here without touching the view.
                    if (mRedPacketTick != this) {
                        return;
                    }
                    // The remaining time is recomputed on each tick rather than decremented, so
                    // late or skipped callbacks do not make the shown time drift.
                    long time = endTime - System.currentTimeMillis() / 1000;
                    if (time <= 0) {
                        setHeader(recyclerView);
                        limitText.setText("红包已过期");
                        limitText.removeCallbacks(this);
                    } else {
                        // Each tick shows the remaining time and schedules the next run one second
                        // later, through the header view's own handler.
                        limitText.setText("限时:" + TimeUtils.timeParse(time));
                        limitText.postDelayed(this, 1000);
                    }
                }
            };
            limitText.postDelayed(mRedPacketTick, 1000);
        }
    }

    private void initView() {
        View view = inflate(getContext(), R.layout.view_fc_interactive, this);
        ButterKnife.bind(this, view);
        // Limits the comment area to a quarter of the screen height; on a 1920 px screen that is
        // 480 px.
        mRlContent.setMaxHeight(HuluConfig.getScreenHeight() / 4 * 1);
        mCommentManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        mCommentAdapter = new FcCommentAdapter();
        mRlComment.setLayoutManager(mCommentManager);
        mRlComment.setAdapter(mCommentAdapter);
        mRlComment.setListener(this);
        mCommentAdapter.setListener(this);
        screenHeight = HuluConfig.getScreenHeight();
        mGiftsview.setCallback(this);

        // Horizontal list for the related videos; its adapter also carries the optional red-packet
        // header.
        layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);
        mAdapter = new FcVideoPlayAdapter();
        recyclerView.setAdapter(mAdapter);

        mAdapter.setmListener(this);
        mAdapter.setGifClickListener(this);

    }


    public void setHeadList() {

        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }

    }

    /**
     * Builds an item 32 dp wide with a 5 dp right margin for a horizontal LinearLayout row.
     */
    @NonNull
    private FcCareListItem getFcTopListItem() {
        FcCareListItem item = FcCareListItem.newInstance(mHeadListBottom.getContext());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DisplayUtils.dip2px(mHeadListBottom.getContext(), 32), RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.rightMargin = DisplayUtils.dip2px(mHeadListBottom.getContext(), 5);
        item.setLayoutParams(params);
        return item;
    }

    /**
     * Entries such as base_line and tv_school are bound here but have no case below, so clicks on
     * them do nothing.
     */
    @OnClick({R.id.rl_red_layout, R.id.iv_reward, R.id.tv_input, R.id.base_line, R.id.tv_school, R.id.text_layout, R.id.tv_recharge})
    public void onClick(View v) {
        switch (v.getId()) {


            case R.id.rl_red_layout:
                if (mInteractCallback != null) {
                    mInteractCallback.getRedPacket(mFcInfo.fcrep);
                }
                break;
            case R.id.text_layout:
                break;

            // Opening the gift panel first refreshes mGiftList from the host; if the host returns
            // null or an empty list, the previous filtered list is kept.
            case R.id.iv_reward:
                if (mFcInfo != null) {
                    if (mInteractCallback != null) {
                        List<GiftInfo> giftInfo = mInteractCallback.getGiftList();
                        if (giftInfo != null && !giftInfo.isEmpty()) {
                            //限制内容
                            filterGiftList(giftInfo);
                        }
                    }

                    hideVideoShowGifts();
                    onClickGiftView();
                }
                break;

            case R.id.tv_input:
                if (mFcInfo != null) {
                    showDiscussDialog(null);
                }
                break;
            case R.id.tv_recharge:
                if (mInteractCallback != null) {
                    mInteractCallback.goRecharge();
                }
                break;
        }
    }

    /**
     * For item status 4 to 6 every gift whose own status is not 3 is kept; for any other item
     * status only gifts with unfstatus 1 are kept.
     */
    private void filterGiftList(List<GiftInfo> giftInfo) {
        if (mFcInfo.status >= 4 && mFcInfo.status <= 6) {
            List<GiftInfo> unexporeGift = new ArrayList<GiftInfo>();
            for (GiftInfo giftInfo1 : giftInfo) {
                if (giftInfo1.status != 3) {
                    unexporeGift.add(giftInfo1);
                }
            }
            mGiftList = unexporeGift;
        } else {
            List<GiftInfo> unexporeGift = new ArrayList<GiftInfo>();
            for (GiftInfo giftInfo1 : giftInfo) {
                if (giftInfo1.unfstatus == 1) {
                    unexporeGift.add(giftInfo1);
                }
            }
            mGiftList = unexporeGift;
        }
    }

    /**
     * Clears the selection on both views and hides both cursor images; nothing is re-selected
     * here.
     */
    public void setSeleStatus(View firstRemark, View secondRemark, ImageView cursor1, ImageView cursor2) {
        firstRemark.setSelected(false);
        secondRemark.setSelected(false);
        cursor1.setVisibility(View.INVISIBLE);
        cursor2.setVisibility(View.INVISIBLE);

    }


    /**
     * Hides the bottom bar and comments, then fills the gift panel with current data.
     */
    public void onClickGiftView() {
        mRlBottom.setVisibility(View.GONE);
        mRlContent.setVisibility(GONE);
        giftListView();
    }

    public interface InteractiveListener {
        void onVideoPlayInfo(VideoPlayInfo data);
    }

    /**
     * Implemented by the host screen: supplies the balances, gift list and red-packet data, and
     * carries out the network and navigation actions this view starts.
     */
    public interface InteractiveCallbck {
        void showRewardDialog(FcInfo mFcInfo);

        long getIfCoine();

        long getDiamond();

        void sendComment(FcComment comment);

        void loadMore(FcInfo item, boolean isComment);

        void showToast(String str);

        void goRecharge();

        void expand(FcInfo fcInfo, String fc_id, int mPosition);

        void showRedDialog(FcInfo mFcInfo);

        void goRecordPlay(FcInfo mFcInfo, GiftInfo item);

        List<GiftInfo> getGiftList();

        FcRedInfo getRepMes();

        void downloadGiftInfo(List<GiftInfo> giftInfos);

        void getRedPacket(FcRep repData);
    }

    /**
     * Turns a reward into a comment by the current user and puts it first in the list.
     */
    public void updateFcComment(FcReward fcReward) {
        FcComment comment = new FcComment();
        comment.uid = Account.getUser().uid;
        comment.type = fcReward.getType();
        comment.content = fcReward.getContent();
        comment.cts = fcReward.getCts();
        comment._id = fcReward._id;
        comment.msg_id = fcReward.getMsg_id();

        // A post with no comments yet has a null list, so one is created before inserting.
        if (mFcInfo.tcommentlist == null) {
            mFcInfo.tcommentlist = new ArrayList<>();
        }
        mFcInfo.tcommentlist.add(0, comment);

        mCommentAdapter.setData(mFcInfo.tcommentlist);
        mCommentAdapter.notifyDataSetChanged();
    }

    /**
     * The gift panel is told whether the video's HLS download is complete, along with the filtered
     * gifts and the red packet; balances are refreshed only when a host is set.
     */
    public void giftListView() {
        if (mFcInfo != null) {
            boolean videoComplete = HlsPlayManager.getInstance().isDownloadComplete(mFcInfo.videokey);
            mGiftsview.updateGiftList(mGiftList, mFcInfo.fcrep, videoComplete, mFcInfo);
            if (mInteractCallback != null)
                mGiftsview.updateBlanceView(mInteractCallback.getIfCoine(), mInteractCallback.getDiamond());
        }

    }

    private void updateCommentTitle() {
        // The comment area is hidden only when both comments and rewards are zero, but the title
        // shows only the comment count, as "(12)" for 12 comments.
        if (mFcInfo.total_tcomment == 0 && mFcInfo.total_reward == 0) {
            mRlContent.setVisibility(View.GONE);
        } else {
            // The comment area is not shown over an open gift panel.
            if (mGiftsview.getVisibility() != View.VISIBLE)
                mRlContent.setVisibility(View.VISIBLE);
            long commentTotal = mFcInfo.total_tcomment;
            String info;
            info = "(" + commentTotal + ")";
            mTxtTitle.setText(info);
        }
    }

    /**
     * Passing a comment opens a reply to it; passing null opens a new top-level comment.
     */
    private void showDiscussDialog(FcComment fcComment) {
        if (mDisDialog == null) {

            mDisDialog = new DiscussDialog(getContext());
            mDisDialog.setDisActionListener(this);
        }

        // If the dialog is already open it is left unchanged, so its tag and hint are not swapped
        // mid-typing.
        if (mDisDialog.isShowing()) return;

        // The tag is read back in onSend to tell a reply from a new comment, so it must be set on
        // every open, including to null.
        mDisDialog.setTag(fcComment);

        String hint;
        if (fcComment != null) {
            String name = "";
            // Replies to the current user's own comment use the self label instead of the
            // username.
            if (TextUtils.equals(fcComment.uid, Account.getUser().uid)) {
                name = "我";
            } else {
                name = fcComment.getUsername();
            }
            hint = getResources().getString(R.string.fc_comment_info, name + "");
        } else {
            hint = getContext().getString(R.string.fc_commtent_hint);
        }

        mDisDialog.setHint(hint);
        mDisDialog.show();
    }

    /**
     * Has no body, so the call in onSend has no effect.
     */
    public void setSelectItem(int item) {

    }

    /**
     * Same refresh as the reward button without the panel animation; used after a gift is sent.
     */
    public void updateGiftList() {
        if (mFcInfo != null) {
            if (mInteractCallback != null) {
                List<GiftInfo> giftInfo = mInteractCallback.getGiftList();
                if (giftInfo != null && !giftInfo.isEmpty()) {
                    filterGiftList(giftInfo);
                }
            }
            giftListView();
        }
    }

    public void updateGiveSucess() {
        giftListView();
    }

    public void updateBlanceView(long ifcoin, long diamond) {
        // The balances shown come from the host's getters at call time.
        if (mGiftsview != null && mInteractCallback != null) {
            mGiftsview.updateBlanceView(mInteractCallback.getIfCoine(), mInteractCallback.getDiamond());
        }
    }

    /**
     * 播放历史走马灯.需要去除加载过得
     * 已经加载过得 就直接走马灯,没有加载的需要去下载
     */
    public void playHistoryGiftAnim() {
        // Records whose resource is already local are animated now; those with a url but no local
        // resource are handed to the host to download, and those with an empty url are skipped.
        if (mFcInfo != null) {
            L.i(TAG, "playHistoryGiftAnim");
            List<GiftRecord> giftRecords = mFcInfo.giftlist;
            if (giftRecords != null && !giftRecords.isEmpty()) {
                ArrayList<GiftRecord> localRecords = new ArrayList<>();
                ArrayList<GiftInfo> need_download_gift = new ArrayList<>();
                for (int i = 0; i < giftRecords.size(); i++) {
                    GiftRecord giftRecord = giftRecords.get(i);
                    String url = giftRecord.getUrl();
                    // The local record keeps its index in giftlist, since sortByPrice reorders
                    // them.
                    if (GiftUtils.isExistRes(url)) {
                        giftRecord.position = i;
                        localRecords.add(giftRecord);
                    } else {
                        if (!TextUtils.isEmpty(url)) {
                            GiftInfo giftInfo = new GiftInfo();
                            giftInfo.giftId = giftRecord.gift_id;
                            giftInfo.url = url;
                            need_download_gift.add(giftInfo);
                        }
                    }
                }

                // Local records are ordered by price before they are queued for animation.
                GiftRecord.sortByPrice(localRecords);
                if (!localRecords.isEmpty() && mGitAnimationContainer != null) {
                    mGitAnimationContainer.addGifts(localRecords);
                }

                if (!need_download_gift.isEmpty() && mInteractCallback != null) {
                    mInteractCallback.downloadGiftInfo(need_download_gift);
                }

            }
        }
    }

    /**
     * When a gift animation starts, the sender label is filled from the current item's records; it
     * is hidden again when the animation ends or fails.
     */
    private void setGiftAnimListener() {
        if (mGitAnimationContainer != null) {
            mGitAnimationContainer.setGiftAnimaListener(new AnimGiftListener() {
                @Override
                public void onStart(String giftId, int continueNum, int width, int height) {
                    if (mFcInfo != null) {
                        List<GiftRecord> giftRecords = mFcInfo.giftlist;
                        if (giftRecords != null) {
                            // The match is by gift id only, so if several records share it, each
                            // is applied in turn and the last one's sender stays on screen.
                            for (GiftRecord record : giftRecords) {
                                if (TextUtils.equals(record.gift_id, giftId)) {
                                    L.i(TAG, "record=" + record.toString());
                                    showWhoSendGift(record, width, height);
                                }
                            }
                        }
                    }
                }

                @Override
                public void onFinish() {
                    hideWhoSendGift();
                }

                @Override
                public void error(GiftRecord bean) {
                    hideWhoSendGift();
                }
            });
        }
    }

    /**
     * The current user's own gifts are labelled with the self text instead of the stored username.
     */
    private void showWhoSendGift(GiftRecord record, int width, int height) {
        L.i(TAG, "showWhoSendGift:giftRecord" + record.toString());
        String username = record.username;
        if (TextUtils.equals(Account.getUser().uid, record.fromUid)) {
            username = "我";
        }
        // Types 3 and 4 use the special container sized to the animation with a 3-character name;
        // all other types use the normal row with an 8-character name and the gift thumbnail.
        switch (record.type) {
            case 3:
            case 4:
                mLlSendGift.setVisibility(View.INVISIBLE);
                giftContainerSp.setVisibility(View.VISIBLE);
                applyWhoSendLayout(width, height);
                ImageLoader.loadAvatar(getContext(), record.getHeadurl(), avatarWhoSendSp);
                mTvNicknameSp.setText(StringUtils.subString(username, 3));
                mTvContentSp.setText(record.content);
                break;

            default:
                giftContainerSp.setVisibility(View.INVISIBLE);
                mLlSendGift.setVisibility(View.VISIBLE);
                ImageLoader.loadAvatar(getContext(), record.getHeadurl(), avatarWhoSend);
                mTvNickname.setText(StringUtils.subString(username, 8));
                mTvContent.setText(record.content);
                ImageLoader.loadthumb(getContext(), record.gift_img, mIvSendGift);
                break;
        }
    }

    private void applyWhoSendLayout(int width, int height) {
        // Scales fixed offsets to the animation frame by integer math, multiplying first so small
        // values do not truncate to zero; a 1080x1920 frame gives marginLeft 75, size 89 and
        // marginBottom 250.
        int marginLeft = 79 * width / 1125;
        int size = 93 * width / 1125;
        int marginBottom = 87 * height / 667;
        L.i(TAG, "avatarSize=" + size + ",marginLeft=" + marginLeft + ",marginBottom=" + marginBottom);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) avatarWhoSendSp.getLayoutParams();
        params.height = size;
        params.width = size;
        avatarWhoSendSp.setLayoutParams(params);

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) giftContainerSp.getLayoutParams();
        layoutParams.setMargins(marginLeft, 0, 0, marginBottom);
        giftContainerSp.setLayoutParams(layoutParams);
    }

    /**
     * Uses INVISIBLE so both label containers keep their layout space between animations.
     */
    private void hideWhoSendGift() {
        if (mLlSendGift != null) {
            mLlSendGift.setVisibility(INVISIBLE);
        }
        if (giftContainerSp != null) {
            giftContainerSp.setVisibility(INVISIBLE);
        }
    }


    /**
     * @param needclean true 清空礼物动画, false 仅停止
     */
    public void stopGiftAnim(boolean needclean) {

        // Clearing drops the queued gifts while stopping only halts them, as the parameter
        // documentation says.
        if (mGitAnimationContainer != null) {
            if (needclean) {
                mGitAnimationContainer.clean();
            } else {
                mGitAnimationContainer.stop();
            }
        }
    }

    /**
     * Called when the gift was already given; redraws the item and refreshes the panel and
     * balances without starting any animation.
     */
    public void giftGiveAlerady(FcInfo fcInfo, int ifcoin, int diamond) {
        setData(fcInfo, mPosition);
        updateGiveSucess();
        updateBlanceView(ifcoin, diamond);

    }

    /**
     * Stops the playing row and forgets it, so the next tap does not try to stop it again.
     */
    public void playVideoComplete() {
        if (currentHolder != null) {
            currentHolder.stopAnimation();
            currentHolder = null;
        }
    }

    @Override
    public void onLoopEnd() {
        // More comments are requested when the server flags more or the total exceeds what is
        // loaded; a total of 30 with 20 loaded triggers loadMore.
        if (mFcInfo != null && mInteractCallback != null
                && (mFcInfo.iscommentmore || mFcInfo.total_tcomment > mFcInfo.getCommentListSize())) {
            mInteractCallback.loadMore(mFcInfo, true);
        }
    }

    /**
     * Requires mFcInfo and the host's getRepMes result to be non-null, since both are used without
     * checks.
     */
    public void updateRep() {
        if (mInteractCallback != null) {
            //设置头部信息
            setHeader(recyclerView);
            //数据填充
            FcRedInfo currentRep = mInteractCallback.getRepMes();
            // Builds the packet from the host's red-packet data with the current user as payer and
            // puts it on the current item, so later taps claim this packet.
            FcRep info = new FcRep();
            info.packetId = currentRep.id;
            info.payuid = Account.getUser().uid;
            info.activeStatus = currentRep.activeStatus;
            info.expire = currentRep.expire;
            //刷新当前条目的数据
            mFcInfo.fcrep = info;

            // Scrolls to the start so the newly built header is in view.
            recyclerView.scrollToPosition(0);

            //显示红包状态和倒计时
            showRedPacket(mFcInfo, Account.getUser().headurl, currentRep.activeStatus, currentRep.expire);
        }
    }

    public void updateRepGiftList(long mIfcoin, long mDiamond) {
        giftListView();
        updateBlanceView(mIfcoin, mIfcoin);
    }

    public void updateRedView() {
        nameHint.setText("红包已领取");
    }

    /**
     * Hides the whole overlay while another layer is shown, keeping its layout space.
     */
    public void switchOverlay(boolean isShow) {
        if (isShow) {
            mRootView.setVisibility(View.INVISIBLE);
        } else {
            mRootView.setVisibility(View.VISIBLE);
        }
    }

    public void updateGiftPayInfo(FcInfo fcInfo) {
        giftListView();
    }

    //获取到视频播放列表
    public void updateTabList(VideoPlayInfoList data) {
        // Lists for another post are ignored, so a late response cannot overwrite the current
        // item's videos.
        if (mFcInfo == null) return;
        if (mFcInfo._id == data.msgid) {
            mAdapter.updateDataSource(data.videoPlayList);
        }
    }

    public void updateFriendStatus(int reasoncode) {
        updateRewardView();
    }


    public interface OnGifClickListener {
        void onGifClick();
    }

    /**
     * Fades the bottom bar back in, and the comment area only when comments are loaded.
     */
    private void showBottomViews() {
        fadeInView(mRlBottom);
        if (mFcInfo != null && mFcInfo.getCommentListSize() > 0) {
            fadeInView(mRlContent);
        }
    }

    /**
     * Hides the video list and slides the gift panel in over it.
     */
    private void hideVideoShowGifts() {
        recyclerView.setVisibility(INVISIBLE);
        showGiftFrameAnim(mGiftsview);
    }

    /**
     * Shows the video list again, and the panel stays visible until its hide animation ends.
     */
    public void hideGiftFrame() {
        recyclerView.setVisibility(VISIBLE);
        hideViewWithAnim(mGiftsview);
    }

    /**
     * Restores the normal layout at once without animation; the comment area follows the loaded
     * comment count.
     */
    public void resetView() {
        mRlBottom.setVisibility(VISIBLE);
        if (mFcInfo != null && mFcInfo.getCommentListSize() > 0) {
            mRlContent.setVisibility(VISIBLE);
        } else {
            mRlContent.setVisibility(GONE);
        }

        mGiftsview.setVisibility(GONE);
    }

    public boolean giftFrameVisible() {
        return mGiftsview.getVisibility() == VISIBLE;
    }


    /**
     * Visibility is set right after the animation starts, so the view fades in from its first
     * frame.
     */
    private void fadeInView(View view) {
        view.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.gift_fade_in));
        view.setVisibility(View.VISIBLE);
    }

    //显示礼物frame
    private void showGiftFrameAnim(View view) {
        // The panel is made visible before the show animation starts so the animation has a view
        // to draw.
        view.setVisibility(VISIBLE);
        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.gift_list_show);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        view.startAnimation(animation);
    }

    //隐藏礼物frame，同时需要将隐藏了的view显示
    private void hideViewWithAnim(final View view) {


        // The panel is set GONE only when the hide animation ends, and the bottom views fade back
        // in at that point.
        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.gift_list_hide);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                L.d("ceshi", "onAnimationStart");
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Bottom views come back first, and then the panel is removed from layout.
                showBottomViews();
                view.setVisibility(GONE);
                L.d("ceshi", "onAnimationEnd");
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
                L.d("ceshi", "onAnimationRepeat");
            }
        });
        view.startAnimation(animation);
    }
}
