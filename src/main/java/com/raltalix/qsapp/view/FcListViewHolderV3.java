/*
 * Binds one friend-circle feed item, with a muted looping video preview and a scrolling comment
 * list, into a RecyclerView row, and forwards taps to a host callback. onBindData stores the item
 * and its position, then resets the recommend controls, header text, elapsed time, red-packet
 * icon, view count, care-list avatars and comments from that item; the click handlers later read
 * the stored item. Playback goes through a ListPlayerManager passed in by the host, and a static
 * flag toggled by onUIResume and onUIPause is checked before a video starts in any holder.
 * stopPlayVideo and startPlayVideo also stop and start the looping comment scroller.
 */
package com.raltalix.qsapp.view;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.raltalix.qsapp.LibApp;
import com.raltalix.qsapp.R;
import com.raltalix.qsapp.account.Account;
import com.raltalix.qsapp.adapter.LoopFcCommentAdapter;
import com.raltalix.qsapp.chat.service.IMSDKManager;
import com.raltalix.qsapp.chat.ui.UIDownloadDescription;
import com.raltalix.qsapp.chat.ui.service.MsgManager;
import com.raltalix.qsapp.chat.ui.service.VideoDownloadListener;
import com.raltalix.qsapp.features.ucenter.UserCenterActivity;
import com.raltalix.qsapp.model.friendcircle.CareList;
import com.raltalix.qsapp.model.friendcircle.FcCommentParams;
import com.raltalix.qsapp.model.friendcircle.FcInfo;
import com.raltalix.qsapp.player.ListPlayerManager;
import com.raltalix.qsapp.player.NormVideoPlayerView;
import com.raltalix.qsapp.statis.IFStatisticsHandler;
import com.raltalix.qsapp.utils.DisplayUtils;
import com.raltalix.qsapp.utils.FileUtils;
import com.raltalix.qsapp.utils.ImageLoader;
import com.raltalix.qsapp.utils.L;
import com.raltalix.qsapp.utils.SystemUtils;
import com.raltalix.qsapp.utils.TimeUtils;
import com.sankuai.xm.im.download2.DownloadManager;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 视频版朋友圈信息
 */
public class FcListViewHolderV3 extends RecyclerView.ViewHolder implements
        View.OnClickListener,VideoDownloadListener,HuluRichTextView.OnItemClickListener {
    /**
     * Log tag for the playback and download messages below.
     */
    private static final String TAG = "FcListViewHolderV3";
    @BindView(R.id.tv_close)
    ImageView mTvClose;
    @BindView(R.id.avatar_view)
    ImageView mAvatarView;
    @BindView(R.id.title_view)
    TextView mTitleView;
    @BindView(R.id.sub_title_view)
    TextView mSubTitleView;
    @BindView(R.id.VideoPlayerView)
    NormVideoPlayerView mPlayerView;
    @BindView(R.id.line)
    View mLine;
    @BindView(R.id.rl_recommend)
    RelativeLayout mRlRecommend;
    @BindView(R.id.rl_look_view)
    View rlLookView;
    @BindView(R.id.iv_recommend_offi)
    ImageView mIvRecommendOffi;
    @BindView(R.id.btn_add_recommend)
    ImageView mBtnAddRecommend;
    @BindView(R.id.rv_reward_list)
    LinearLayout mRvRewardList;
    @BindView(R.id.line_praise_bottom)
    View mLinePraiseBottom;
    @BindView(R.id.line_praise_rank_bottom)
    View mLinePraiseRankBottom;
    @BindView(R.id.msg_layout)
    RelativeLayout mMsgLayout;
    @BindView(R.id.et_send_commtent)
    TextView mEtSendCommtent;
    @BindView(R.id.line_comment_bottom)
    View mLineCommentBottom;
    @BindView(R.id.root_view)
    LinearLayout mRootView;
    private FcInfo mData;
    @BindView(R.id.ll_reward)
    RelativeLayout mLlReward;
    @BindView(R.id.ll_recommend)
    LinearLayout mLlRecommend;
    @BindView(R.id.ll_layout)
    LinearLayout mLlLayout;
    @BindView(R.id.tv_care_hint)
    TextView tvCareHint;
    @BindView(R.id.tv_num)
    TextView tvNum;
    @BindView(R.id.tv_content)
    TextView mTvContent;
    @BindView(R.id.comment_list_parent)
    MaxHeightLayout mComListParent;
    @BindView(R.id.tv_reward_coin)
    TextView tvBackCoin;
    @BindView(R.id.iv_red_packet)
    ImageView mIvRedpacket;
    @BindView(R.id.iv_reward)
    ImageView ivReward;
    @BindView(R.id.tv_look_num)
    TextView tvLookNum;

    //评论
    @BindView(R.id.comments)
    HLLoopRecyclerView mCommentView;

    /**
     * Created once in the constructor and given the item's comment list on every bind.
     */
    private LoopFcCommentAdapter mAdapter;

    /**
     * Formatted age of the post, recomputed on every bind but shown only for ordinary posts.
     */
    private String time;
    @BindView(R.id.tv_hint_person)
    HuluRichTextView mTvHintPerson;
    @BindView(R.id.iv_send_fail)
    ImageView mIvSendFail;
    @BindView(R.id.ll_hint)
    LinearLayout mLlHint;

    private String context;
    private int length;
    private String type;

    private ListPlayerManager mPlayerManager;

    /**
     * Set in onBindData and handed back through onItemClick so the host knows which row was
     * tapped.
     */
    private int mPosition; //所在位置
    private int commentPosition;
    private int memtionPosition;
    private int nameLength;
    /**
     * Static, so one flag covers every holder; it starts false, so nothing plays until the screen
     * calls onUIResume.
     */
    private static AtomicBoolean isAllowPlay = new AtomicBoolean(false);

    private FcListViewHolderV3Callback mCallback;

    public FcListViewHolderV3(View itemView, ListPlayerManager playerManager) {
        super(itemView);
        // Must run first: the listener, adapter and height setup below all use fields that
        // ButterKnife fills in here.
        ButterKnife.bind(this, itemView);
        mPlayerManager = playerManager;
        mTvHintPerson.setItemClickListener(this);
        mAdapter=new LoopFcCommentAdapter();
        mCommentView.setAdapter(mAdapter);
        mCommentView.setLayoutManager(new LinearLayoutManager(itemView.getContext()));
        // Caps the comment area at 90dp, converted to pixels for the current screen density.
        mComListParent.setMaxHeight((int)SystemUtils.dp2px(itemView.getContext(),90));
    }

    public FcListViewHolderV3Callback getCallback() {
        return mCallback;
    }

    public void setCallback(FcListViewHolderV3Callback callback) {
        this.mCallback = callback;
    }

    /**
     * Holders are recycled, so every visibility is set again here from fcInfo rather than relying
     * on defaults; fcInfo must be non-null, and this must run before any click handler, since they
     * all read mData.
     */
    public void onBindData(final FcInfo fcInfo, int position) {
        mPosition = position;
        mData = fcInfo;
        updateRecommendState(fcInfo);
        mTitleView.setText(fcInfo.getUsername());
        ImageLoader.loadAvatar(mAvatarView.getContext(), fcInfo.getHeadurl(), mAvatarView);
        // Recommended items (rtype not 0) that carry r_info take their age from r_info.time,
        // others from cts; both are in seconds. Example: now 1,000,000 s and cts 999,400 give 600
        // seconds to showTime.
        if (fcInfo.rtype != 0 && fcInfo.r_info != null) {
            time = TimeUtils.showTime(System.currentTimeMillis() / 1000 - fcInfo.r_info.time);

        } else {
            time = TimeUtils.showTime(System.currentTimeMillis() / 1000 - fcInfo.cts);
        }
        // The age is computed for every item but displayed only when rtype is 0.
        if (fcInfo.rtype != 0) {
            mSubTitleView.setVisibility(View.GONE);
        } else {
            mSubTitleView.setVisibility(View.VISIBLE);
            mSubTitleView.setText(time);
        }
        // Shown only while expire is still in the future; an expire equal to now hides it.
        // INVISIBLE keeps the icon's space so the layout does not shift.
        if(fcInfo.isRedPacket && fcInfo.expire-System.currentTimeMillis()/1000>0){
            mIvRedpacket.setVisibility(View.VISIBLE);
        }else {
            mIvRedpacket.setVisibility(View.INVISIBLE);
        }
        ivReward.setSelected(fcInfo.isreward);
        mPlayerView.setCoverUrl(mData.thumburl);
        updateLookView(fcInfo);
        bindCareList(fcInfo);
        hideHint(fcInfo);
        mAdapter.setData(fcInfo.tcommentlist);
    }

    /**
     * Zero views always hides the counter; otherwise it shows for ordinary posts or for the
     * current user's own items. The parameter shadows the field of the same name.
     */
    private void updateLookView(final FcInfo mData) {
        mIvSendFail.setVisibility(View.GONE);
        if(mData.browses==0){
            rlLookView.setVisibility(View.GONE);
        }else if(mData.rtype==0 || TextUtils.equals(mData.uid, Account.getUser().uid)){
            rlLookView.setVisibility(View.VISIBLE);
            tvLookNum.setText(mData.browses+"");
        }else {
            rlLookView.setVisibility(View.GONE);
        }
    }

    /**
     * The hint row is hidden for every item, whatever its content.
     */
    private void hideHint(FcInfo fcInfo) {
        mLlHint.setVisibility(View.GONE);
    }

    //推荐按钮状态更新
    private void updateRecommendState(FcInfo mData) {
        if (TextUtils.equals(mData.uid, Account.getUser().uid)) {
            mBtnAddRecommend.setVisibility(View.GONE);
            mRlRecommend.setVisibility(View.GONE);
            mLine.setVisibility(View.GONE);
            mTvClose.setVisibility(View.GONE);
        } else if (mData.rtype == 0) {
            mTvClose.setVisibility(View.GONE);
            hideRecommendControls();
            mBtnAddRecommend.setVisibility(View.INVISIBLE);
        } else {
            showRecommendControls();
            if(mData.rtype==6){
                mTvContent.setText("Ta邀请了你加入iFme");
            }else if(mData.rtype==7){
                mTvContent.setText("你邀请了Ta加入iFme");
            }else {
                tvBackCoin.setVisibility(View.INVISIBLE);
                if (mData.rreason != null) {
                    Spanned content = Html.fromHtml(mData.rreason);
                    if(mData.rtype==8){
                        mTvContent.setText("共同参与了话题 #" + content);
                    }else {
                        mTvContent.setText(content);
                    }
                }
            }
        }
    }

    /**
     * Besides showing the recommend row and add button, this hides the reward row and the official
     * badge.
     */
    private void showRecommendControls() {
        mTvClose.setVisibility(View.VISIBLE);
        mLlReward.setVisibility(View.GONE);
        mRlRecommend.setVisibility(View.VISIBLE);
        mIvRecommendOffi.setVisibility(View.INVISIBLE);
        mBtnAddRecommend.setVisibility(View.VISIBLE);
        mBtnAddRecommend.setImageResource(R.drawable.fc_add_recommend);
    }

    private void hideRecommendControls() {
        mRlRecommend.setVisibility(View.GONE);
        mLine.setVisibility(View.GONE);
        mIvRecommendOffi.setVisibility(View.INVISIBLE);
    }

    //判断当前用户是否有关注列表
    private void bindCareList(FcInfo mData) {
        List<CareList> careList = mData.carelist;
        mRvRewardList.removeAllViews();
        if (careList != null && !careList.isEmpty()) {
            // Only ordinary posts hide the reward row here; for other items its visibility is left
            // as earlier steps set it.
            if (mData.rtype == 0) {
                mLlReward.setVisibility(View.GONE);
            }
            tvCareHint.setVisibility(View.VISIBLE);
            int count = Math.min(7, careList.size());
            for (int i = 0; i < count; i++) {
                CareList item = careList.get(i);
                FcCareListItem view = FcCareListItem.newInstance(mRvRewardList.getContext());
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DisplayUtils.dip2px(itemView.getContext(), 32), RelativeLayout.LayoutParams.WRAP_CONTENT);
                params.rightMargin = DisplayUtils.dip2px(itemView.getContext(), 5);
                view.setLayoutParams(params);
                view.initView(item, false);
                mRvRewardList.addView(view);
            }
        } else {
            mRvRewardList.removeAllViews();
            mLlReward.setVisibility(View.GONE);
            tvCareHint.setVisibility(View.GONE);
            tvNum.setVisibility(View.GONE);
        }
    }

    /**
     * ButterKnife routes taps on the listed ids here. Branches that need the host do nothing when
     * no callback is set. Avatar, player area and more also stop playback because they move the
     * user away from the row.
     */
    @OnClick({R.id.avatar_view, R.id.et_send_commtent, R.id.btn_add_recommend, R.id.rl_player_parent
            , R.id.iv_reward, R.id.tv_close, R.id.iv_send_fail, R.id.ll_more})
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.avatar_view:
                UserCenterActivity.jumpTo(v.getContext(), mData.getUid());
                stopPlayVideo();
                break;
            case R.id.tv_close:
                if (mCallback != null) {
                    mCallback.delRecommend(mData);
                }
                break;
            case R.id.et_send_commtent:
                if (mCallback != null) {
                    FcCommentParams params = new FcCommentParams(mData._id, mData.uid);
                    mCallback.onItemOnClick(params);
                }
                break;
            case R.id.btn_add_recommend:
                if (mCallback != null) {
                    mCallback.addRecommendOffi(mData);
                }
                break;
            case R.id.rl_player_parent:
                if (mCallback != null) {
                    mCallback.onItemClick(mPosition, mData);
                }
                stopPlayVideo();
                // Reports a counted statistics event for a tap on the player area.
                IFStatisticsHandler.getInstance().onActionCountEvent("20029");
                break;
            case R.id.iv_reward:
                if (mCallback != null) {
                    mCallback.showWindow(mData);
                }
                break;
            case R.id.iv_send_fail:
                if (mCallback != null) {
                    mCallback.sendRetry(mData);
                }
                break;
            case R.id.ll_more:
                if (mCallback != null) {
                    mCallback.onItemClick(mPosition, mData);
                }
                stopPlayVideo();
                break;
        }
    }

    /**
     * Called by the hosting screen; being static, it allows playback in every holder at once.
     */
    public static void onUIResume(){
        isAllowPlay.set(true);
    }

    /**
     * Blocks later starts in every holder; a video already playing is not stopped here.
     */
    public static void onUIPause(){
        isAllowPlay.set(false);
    }

    /**
     * Stops whatever the shared player manager is playing and pauses the comment scroller.
     */
    public void stopPlayVideo() {
        mPlayerManager.stopPlay();
        mCommentView.stopLoop();
    }

    /**
     * Logs and returns when nothing is bound. The comment loop starts even when playback is
     * blocked. Long videos are started by videokey, others by videourl, always muted and looping.
     */
    public void startPlayVideo() {
        if(mData == null) {
            L.e("朋友圈视频信息异常");
            return;
        }
        mCommentView.startLoop();
        String videoUrl;
        videoUrl = mData.videourl;
        if(!isPlayAllowed()) {
            L.e(TAG, "不允许播放");
        }else {
            mPlayerView.setLooping(true, mData.isLongVideo());
            mPlayerView.setAllMute(true);
            mPlayerManager.startPlay(mPlayerView, mData.isLongVideo()? mData.videokey:mData.videourl, mData.isLongVideo());
        }
    }

    private void resetPlaybackState() {

    }

    private void onVideoPath(final String videoPath) {
    }

    private void playDecodedVideo(String videoPath){
    }

    /**
     * Asks the download manager whether this URL is already in progress.
     */
    private boolean isDownloading(String videoUrl) {
        return DownloadManager.getInstance().isDownloading(videoUrl);
    }

    /**
     * Registers this holder for download events before requesting the download, so the completion
     * callback can reach it.
     */
    private void downloadVideo(String videoUrl) {
        MsgManager.INSTANCE.registerVideoDownloadListener("FcListViewHolderV2", this);
        UIDownloadDescription mDescription = new UIDownloadDescription(null, -1, null);
        IMSDKManager.INSTANCE.download(videoUrl, true,mDescription);
    }

    private static boolean isPlayAllowed() {
        return isAllowPlay.get();
    }

    /**
     * Reports the player view's own state, not the manager's.
     */
    public boolean isPlaying() {
        return mPlayerView.isPlaying();
    }

    @Override
    public void onDownloadProgress(String msgUuid, int precent) {
    }

    /**
     * Reacts only when playback is allowed and the finished path equals the bound item's videourl,
     * since the holder may have been rebound to another item meanwhile; the work is posted to the
     * UI thread. The two failure cases log different messages.
     */
    @Override
    public void onVideoEnabled(final String filePath) {
        if(isPlayAllowed() && TextUtils.equals(filePath, mData.videourl)) {
            L.e(TAG, "下载完成，播放视频");
            LibApp.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    playDecodedVideo(FileUtils.getDecVideoPath(filePath));
                }
            });
        }else if(!isPlayAllowed()){
            L.e(TAG, "下载完成，不允许播放视频");
        }else {
            L.e(TAG, "下载完成，不允许播放视频,playUrl-->"+filePath+"###cur Url-->"+ mData.videourl);
        }

    }

    /**
     * Implemented by the host list screen; every method receives data from the currently bound
     * item.
     */
    public interface FcListViewHolderV3Callback {
        void addRecommendOffi(FcInfo info);

        void onItemClick(int position, FcInfo item);

        void onItemOnClick(FcCommentParams params);

        void delRecommend(FcInfo info);

        void showWindow(FcInfo info);

        void sendRetry(FcInfo info);
    }

    /**
     * A tapped mention in the rich text opens that user's page, using the item's tag as the user
     * id.
     */
    @Override
    public void onItemClick(HuluRichTextView.ItemBean itemBean){
        UserCenterActivity.jumpTo(itemView.getContext(), itemBean.tag.toString());
    }

}
