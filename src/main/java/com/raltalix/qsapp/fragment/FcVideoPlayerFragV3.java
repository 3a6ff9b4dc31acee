/*
 * Shows one friend-circle video page and drives its playback and actions. The host supplies the
 * FcInfo for this page's position through FcVideoPlayerFragCallback when the view is inflated, or
 * pushes a new one through updateFcinfo. Every later action reads that stored mData. Playback goes
 * through a ListPlayerManager shared with the host, which tracks one current player view. The page
 * therefore starts only after the host's isAllowPlay check and stops only when it owns that view.
 * Comment, collect, share, delete, gift and reward work is handed to the FcVideoInteractCallback
 * host, which reports results back through the public update and result methods.
 */
package com.raltalix.qsapp.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.raltalix.qsapp.BaseFragment;
import com.raltalix.qsapp.R;
import com.raltalix.qsapp.account.Account;
import com.raltalix.qsapp.camera.widget.CirCleFrameLayout;
import com.raltalix.qsapp.features.friendcircle.school.FcSchoolActivity;
import com.raltalix.qsapp.features.friendcircle.topic.FcTopicActivity;
import com.raltalix.qsapp.features.ucenter.UserCenterActivity;
import com.raltalix.qsapp.main.view.MessageCircleView;
import com.raltalix.qsapp.main.view.MessageRingView;
import com.raltalix.qsapp.media.HlsPlayManager;
import com.raltalix.qsapp.media.m3u8.M3u8ToMp4Run;
import com.raltalix.qsapp.model.TopicInfo;
import com.raltalix.qsapp.model.friendcircle.FcInfo;
import com.raltalix.qsapp.model.friendcircle.FcReward;
import com.raltalix.qsapp.model.videoplay.VideoPlayInfo;
import com.raltalix.qsapp.model.videoplay.VideoPlayInfoList;
import com.raltalix.qsapp.player.CustomVideoPlayerView;
import com.raltalix.qsapp.player.ListPlayerManager;
import com.raltalix.qsapp.utils.FileUtils;
import com.raltalix.qsapp.utils.ImageLoader;
import com.raltalix.qsapp.utils.LocalFileMger;
import com.raltalix.qsapp.utils.ShareUtils;
import com.raltalix.qsapp.utils.TimeUtils;
import com.raltalix.qsapp.view.FcVideoInteractiveView;

import java.io.File;

/**
 * One page of FcVideoDetailActivityV3: a friend-circle video with its author, topic and school,
 * the interaction panel (comments, gifts, red packet) and a more-actions sheet (share, forward,
 * save, delete or report, collect). The page reads its video from the host by position and plays
 * it through the shared ListPlayerManager only when the host allows.
 */
public class FcVideoPlayerFragV3 extends BaseFragment implements View.OnClickListener {

    /**
     * Argument keys written by newInstance and read back in onInflated, so the values survive the
     * system recreating the fragment.
     */
    private static final String KEY_POSITION = "key_position";
    private static final String KEY_COUNT = "key_count";
    private static final String KEY_SHOW_PAGE_HINT = "key_show_page_hint";

    @BindView(R.id.playerview)
    CustomVideoPlayerView mVideoPlayerView;
    @BindView(R.id.btn_play)
    View mBtnPlay;
    @BindView(R.id.cover_view)
    ImageView mCoverView;
    @BindView(R.id.up_hint)
    ImageView mUpHint;
    @BindView(R.id.pull_hint)
    ImageView mPullHint;
    @BindView(R.id.scroll_hint)
    ImageView mScrollHint;
    @BindView(R.id.avatar_view)
    ImageView mAvatarView;
    @BindView(R.id.frame_avatar)
    FrameLayout mFrameAvatar;
    @BindView(R.id.name_view)
    TextView mNameView;
    @BindView(R.id.fc_auth_range)
    ImageView mFcAuthRange;
    @BindView(R.id.time_view)
    TextView mTimeView;
    @BindView(R.id.btn_more_action)
    ImageView mBtnMoreAction;
    @BindView(R.id.btn_cancel)
    TextView mBtnCancel;
    @BindView(R.id.iv_forward)
    ImageView mIvForward;
    @BindView(R.id.layout_forward)
    LinearLayout mLayoutForward;
    @BindView(R.id.iv_download)
    ImageView mIvDownload;
    @BindView(R.id.layout_save)
    LinearLayout mLayoutSave;
    @BindView(R.id.iv_back)
    ImageView mIvBack;
    @BindView(R.id.layout_revoke)
    LinearLayout mLayoutRevoke;
    @BindView(R.id.iv_delete)
    ImageView mIvDelete;
    @BindView(R.id.layout_delete)
    LinearLayout mLayoutDelete;
    @BindView(R.id.iv_report)
    ImageView mIvReport;
    @BindView(R.id.action_report)
    LinearLayout mActionReport;
    @BindView(R.id.ll_bottom)
    LinearLayout mLlBottom;
    @BindView(R.id.line)
    FrameLayout mLine;
    @BindView(R.id.tv_text)
    TextView mTvText;
    @BindView(R.id.ll_circle_friend)
    LinearLayout mLlCircleFriend;
    @BindView(R.id.ll_qq_space)
    LinearLayout mLlQqSpace;
    @BindView(R.id.ll_webchat_friend)
    LinearLayout mLlWebchatFriend;
    @BindView(R.id.ll_qq_friend)
    LinearLayout mLlQqFriend;
    @BindView(R.id.ll_sina_weibo)
    LinearLayout mLlSinaWeibo;
    @BindView(R.id.layout_dismiss)
    RelativeLayout mLayoutDismiss;
    @BindView(R.id.ringView)
    MessageRingView mRingView;
    @BindView(R.id.circleView)
    MessageCircleView mCircleView;
    @BindView(R.id.smallVideoContainer)
    CirCleFrameLayout mSmallVideoContainer;
    @BindView(R.id.mask_small_video)
    ImageView mMaskSmallVideo;
    @BindView(R.id.chatVideoContainer)
    FrameLayout mChatVideoContainer;
    @BindView(R.id.root_view)
    View mRootView;
    /**
     * Interaction panel. It gets the same interact callback as the page and is given mData and
     * mPosition in updateFcinfo.
     */
    @BindView(R.id.interactive)
    FcVideoInteractiveView mInteractiveView;
    @BindView(R.id.ll_share)
    View llShare;
    @BindView(R.id.rl_top_layout)
    RelativeLayout mRlTopLayout;
    @BindView(R.id.brows_num)
    TextView mBrowsNum;
    @BindView(R.id.text_layout)
    ImageView mTextLayout;
    @BindView(R.id.head_list_bottom)
    LinearLayout mHeadListBottom;
    @BindView(R.id.rl_care)
    LinearLayout rlCare;
    @BindView(R.id.text_topic)
    TextView mTextTopic;
    @BindView(R.id.fl_topic)
    FrameLayout mFlTopic;
    @BindView(R.id.tv_school)
    TextView mTvSchool;
    @BindView(R.id.fl_school)
    FrameLayout mFlSchool;
    @BindView(R.id.tv_hint_icon)
    TextView mTvHintIcon;
    @BindView(R.id.ll_bottom_layout)
    LinearLayout mLlBottomLayout;
    @BindView(R.id.iv_share_hint)
    ImageView mIvShareHint;
    @BindView(R.id.tv_circle_reward)
    TextView mTvCircleReward;
    @BindView(R.id.tv_qzone_reward)
    TextView mTvQzoneReward;
    /**
     * Shown only while fcInfo.ishqa is 1, and hidden for good by isShareHqaFc.
     */
    @BindView(R.id.fl_hqa)
    FrameLayout mFlHqa;
    @BindView(R.id.iv_collect)
    ImageView mIvCollect;
    @BindView(R.id.tv_collect)
    TextView mTvCollect;
    @BindView(R.id.layout_collect)
    View mLayoutCollect;

    /**
     * Index of this page in the host's list. It is used to fetch its FcInfo, to ask isAllowPlay
     * and to choose the swipe hints.
     */
    private int mPosition;
    /**
     * Page count given at creation; only the swipe hints compare against it.
     */
    private int mCount;
    private boolean showPageHint;
    /**
     * Set only by updateFcinfo. It stays null until the host gives data, and every click returns
     * early while it is null.
     */
    private FcInfo mData;
    private FcVideoInteractCallback mInteractCallback;
    /**
     * Shared with the other pages; startPlayVideo does nothing until setPlayerManager has been
     * called.
     */
    private ListPlayerManager mPlayerManager;

    /**
     * @param showPageHint the list can page further, so the swipe hints are shown
     */
    public static FcVideoPlayerFragV3 newInstance(int position, int count, boolean showPageHint) {
        Bundle args = new Bundle();
        args.putInt(KEY_POSITION, position);
        args.putInt(KEY_COUNT, count);
        args.putBoolean(KEY_SHOW_PAGE_HINT, showPageHint);
        FcVideoPlayerFragV3 fragment = new FcVideoPlayerFragV3();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * A callback set here takes priority, because onInflated falls back to the activity only while
     * this is still null.
     */
    public void setInteractCallback(FcVideoInteractCallback callback) {
        this.mInteractCallback = callback;
    }

    /**
     * Must be set by the host before the page can play; stopPlayVideo and onPause skip the manager
     * while it is null.
     */
    public void setPlayerManager(ListPlayerManager playerManager) {
        this.mPlayerManager = playerManager;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.frag_fc_video_player_v3;
    }

    @Override
    public String getPage() {
        return null;
    }

    @Override
    protected void onPrepareLoading() {
    }

    @Override
    protected void onStartLoading() {
    }

    @Override
    protected void onInflated(View contentView, Bundle savedInstanceState) {
        Bundle args = getArguments();
        mPosition = args.getInt(KEY_POSITION);
        mCount = args.getInt(KEY_COUNT);
        showPageHint = args.getBoolean(KEY_SHOW_PAGE_HINT);
        // The host may have been recreated without setting the callback again.
        if (mInteractCallback == null && getActivity() instanceof FcVideoInteractCallback) {
            mInteractCallback = (FcVideoInteractCallback) getActivity();
        }
        // The panel gets the callback after the fallback above, so it sees the activity when the
        // host set none.
        mInteractiveView.setInteractCallback(mInteractCallback);
        // A VideoPlayInfo handed back by the panel is played through startPlayForStat on this
        // page's player view, keyed by mData.videokey and mData._id.
        mInteractiveView.setInteractListener(new FcVideoInteractiveView.InteractiveListener() {
            @Override
            public void onVideoPlayInfo(VideoPlayInfo data) {
                mPlayerManager.startPlayForStat(mVideoPlayerView, mData.videokey, true, null, null, 0, mData._id, data);
            }
        });
        // The more-actions sheet and the revoke row start hidden; the sheet opens from
        // btn_more_action.
        mLlBottom.setVisibility(View.GONE);
        mLayoutRevoke.setVisibility(View.GONE);
        // The page pulls its own data here because any updateFcinfo call made before the views
        // were bound was dropped by its mNameView check.
        if (getActivity() instanceof FcVideoPlayerFragCallback) {
            updateFcinfo(((FcVideoPlayerFragCallback) getActivity()).getFcInfoByPosition(mPosition));
        }
    }

    /**
     * Shows fcInfo on this page; an info without an id is a local upload that is not on the
     * server yet.
     */
    public void updateFcinfo(FcInfo fcInfo) {
        // mNameView is null until views are bound, so a call that arrives before onInflated is
        // ignored; onInflated then fetches the info from the host itself.
        if (fcInfo == null || mNameView == null) {
            return;
        }
        mData = fcInfo;
        mNameView.setText(fcInfo.getUsername());
        ImageLoader.loadAvatar(this, fcInfo.getHeadurl(), mAvatarView);
        ImageLoader.loadImage(this, fcInfo.thumburl, mCoverView);
        // cts is in seconds. With now at 1000000 s and cts at 999400 s, showTime receives 600, the
        // post's age in seconds.
        mTimeView.setText(TimeUtils.showTime(System.currentTimeMillis() / 1000 - fcInfo.cts));
        mBrowsNum.setText(String.valueOf(fcInfo.browses));

        if (!TextUtils.isEmpty(fcInfo.topicname)) {
            mFlTopic.setVisibility(View.VISIBLE);
            mTextTopic.setText("#" + fcInfo.topicname);
        } else {
            mFlTopic.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(fcInfo.schoolName)) {
            mFlSchool.setVisibility(View.VISIBLE);
            mTvSchool.setText(fcInfo.schoolName);
        } else {
            mFlSchool.setVisibility(View.GONE);
        }

        // Own posts get delete instead of report.
        boolean isMine = TextUtils.equals(fcInfo.getUid(), Account.getUser().uid);
        mLayoutDelete.setVisibility(isMine ? View.VISIBLE : View.GONE);
        mActionReport.setVisibility(isMine ? View.GONE : View.VISIBLE);
        // Only long videos offer the save row, although saveVideo has a path for both kinds.
        mLayoutSave.setVisibility(fcInfo.isLongVideo() ? View.VISIBLE : View.GONE);
        // Rewards for sharing a high-quality video.
        mFlHqa.setVisibility(fcInfo.ishqa == 1 ? View.VISIBLE : View.GONE);
        updateCollectView();

        // With showPageHint true and mCount 3: position 0 shows only the scroll hint, position 1
        // shows up and scroll, and position 2 shows up and pull. With mCount 1, only the pull hint
        // shows.
        mUpHint.setVisibility(showPageHint && mPosition > 0 ? View.VISIBLE : View.GONE);
        mScrollHint.setVisibility(showPageHint && mPosition < mCount - 1 ? View.VISIBLE : View.GONE);
        mPullHint.setVisibility(showPageHint && mPosition == mCount - 1 ? View.VISIBLE : View.GONE);

        mInteractiveView.setData(fcInfo, mPosition);
        // The share link is requested up front so share() usually finds shareMod set. Posts whose
        // _id is not positive get no request.
        if (mInteractCallback != null && fcInfo._id > 0) {
            mInteractCallback.getShareMod(fcInfo, mPosition);
        }
    }

    /**
     * Reads mData, so it runs only once mData is set. The text switches between the collected and
     * the collect label.
     */
    private void updateCollectView() {
        mIvCollect.setSelected(mData.msgcollect);
        mTvCollect.setText(mData.msgcollect ? "已收藏" : "收藏");
    }

    /**
     * Plays when the host allows this page (shown, resumed and not editing).
     */
    public void startPlayVideo() {
        // Does nothing until data, manager and bound views are all present, so an early call from
        // onResume simply returns.
        if (mData == null || mPlayerManager == null || mVideoPlayerView == null) {
            return;
        }
        // Only a host that implements FcVideoPlayerFragCallback can veto; any other activity lets
        // the page play.
        if (getActivity() instanceof FcVideoPlayerFragCallback
                && !((FcVideoPlayerFragCallback) getActivity()).isAllowPlay(mPosition)) {
            return;
        }
        mVideoPlayerView.setCoverUrl(mData.thumburl);
        // Long videos play from videokey and others from videourl. The isLongVideo flag goes to
        // both the looping setting and the manager.
        mVideoPlayerView.setLooping(true, mData.isLongVideo());
        mPlayerManager.startPlay(mVideoPlayerView, mData.isLongVideo() ? mData.videokey : mData.videourl, mData.isLongVideo());
        mBtnPlay.setVisibility(View.GONE);
    }

    private void stopPlayVideo() {
        if (mPlayerManager != null) {
            mPlayerManager.stopPlay();
        }
        // The play button is shown even when no manager is set.
        mBtnPlay.setVisibility(View.VISIBLE);
    }

    @OnClick({R.id.btn_play, R.id.avatar_view, R.id.btn_more_action, R.id.btn_cancel, R.id.layout_forward,
            R.id.iv_download, R.id.iv_back, R.id.layout_delete, R.id.action_report, R.id.ll_circle_friend,
            R.id.ll_qq_space, R.id.ll_webchat_friend, R.id.ll_qq_friend, R.id.ll_sina_weibo, R.id.root_view,
            R.id.fl_topic, R.id.fl_school, R.id.layout_collect})
    @Override
    public void onClick(View v) {
        // Clicks before data arrives are ignored.
        if (mData == null) {
            return;
        }
        switch (v.getId()) {
            case R.id.btn_play:
                startPlayVideo();
                break;
            case R.id.root_view:
                // A tap on the page closes the first open layer: the more-actions sheet, then the
                // gift frame. Only with both closed does it pause this page's video if it is
                // playing, or start it otherwise.
                if (mLlBottom.getVisibility() == View.VISIBLE) {
                    mLlBottom.setVisibility(View.GONE);
                } else if (mInteractiveView.giftFrameVisible()) {
                    mInteractiveView.hideGiftFrame();
                } else if (mPlayerManager != null && mPlayerManager.getCurPlayerView() == mVideoPlayerView
                        && mVideoPlayerView.isPlaying()) {
                    stopPlayVideo();
                } else {
                    startPlayVideo();
                }
                break;
            case R.id.avatar_view:
                // Playback stops before leaving for another screen, as it does for the topic and
                // school jumps below.
                stopPlayVideo();
                UserCenterActivity.jumpTo(getActivity(), mData.getUid());
                break;
            case R.id.btn_more_action:
                mLlBottom.setVisibility(View.VISIBLE);
                // For high-quality posts, opening the sheet is reported to the host through
                // setClickTipe.
                if (mData.ishqa == 1 && mInteractCallback != null) {
                    mInteractCallback.setClickTipe(mData);
                }
                break;
            case R.id.btn_cancel:
                mLlBottom.setVisibility(View.GONE);
                break;
            case R.id.iv_back:
                getActivity().onBackPressed();
                break;
            case R.id.layout_forward:
                // Forwarding a circle video goes out as its share link to a WeChat chat.
                share("share_to_weixin");
                break;
            case R.id.iv_download:
                mLlBottom.setVisibility(View.GONE);
                saveVideo();
                break;
            case R.id.layout_delete:
                mLlBottom.setVisibility(View.GONE);
                if (mInteractCallback != null) {
                    mInteractCallback.deleteVideo(mData);
                }
                break;
            case R.id.action_report:
                mLlBottom.setVisibility(View.GONE);
                // Report shows only the fc_video_report_hint message.
                showToast(R.string.fc_video_report_hint);
                break;
            case R.id.ll_circle_friend:
                share("share_to_circle");
                break;
            case R.id.ll_webchat_friend:
                share("share_to_weixin");
                break;
            case R.id.ll_qq_space:
                share("share_to_qqzone");
                break;
            case R.id.ll_qq_friend:
                share("share_to_qq");
                break;
            case R.id.ll_sina_weibo:
                share("share_to_sina");
                break;
            case R.id.fl_topic:
                stopPlayVideo();
                TopicInfo topic = new TopicInfo();
                // topicid is converted to a string for TopicInfo.id, while schoolId below is
                // assigned as it is.
                topic.id = String.valueOf(mData.topicid);
                topic.name = mData.topicname;
                FcTopicActivity.jumpFromTopic(getActivity(), topic, false);
                break;
            case R.id.fl_school:
                stopPlayVideo();
                TopicInfo school = new TopicInfo();
                school.id = mData.schoolId;
                school.name = mData.schoolName;
                school.type = 3;
                FcSchoolActivity.jumpFromTopic(getActivity(), school, false);
                break;
            case R.id.layout_collect:
                // Collect toggles by asking the host to cancel or add by mData._id. The label
                // changes only when collectFcVideoResult comes back.
                if (mInteractCallback != null) {
                    if (mData.msgcollect) {
                        mInteractCallback.cancleCollect(mData._id);
                    } else {
                        mInteractCallback.collectVideo(mData._id);
                    }
                }
                break;
        }
    }

    /**
     * The share link is fetched when the page shows; until it is there, sharing waits.
     */
    private void share(String type) {
        if (mInteractCallback == null) {
            return;
        }
        // Without a link, the request is sent again and the sheet stays open; the user must tap
        // the target again once the link has arrived.
        if (mData.shareMod == null) {
            mInteractCallback.getShareMod(mData, mPosition);
            showToast("正在获取分享链接，请稍后");
            return;
        }
        mLlBottom.setVisibility(View.GONE);
        // WeChat and Moments are shared directly through ShareUtils with the link, title,
        // description and cover. The other types go to the host's shareSina.
        if ("share_to_weixin".equals(type) || "share_to_circle".equals(type)) {
            ShareUtils.shareActionV(type, getActivity(), mData.shareMod.url, mData.shareMod.title, mData.shareMod.desc,
                    mData.thumburl, null, 1, mData);
        } else {
            mInteractCallback.shareSina(mData, type);
        }
        // The high-quality reward counts only for Moments and Qzone. The host's shareHqaFc is
        // called right after the share call.
        if (mData.ishqa == 1 && ("share_to_circle".equals(type) || "share_to_qqzone".equals(type))) {
            mInteractCallback.shareHqaFc(mData);
        }
    }

    private void saveVideo() {
        // Long videos are saved through HlsPlayManager, which converts the m3u8 stream to an MP4
        // at a path built from videokey. An empty path stops with a toast.
        if (mData.isLongVideo()) {
            String mp4Path = FileUtils.makeOutputVideoPath(mData.videokey);
            if (TextUtils.isEmpty(mp4Path)) {
                showToast("获取保存路径失败");
                return;
            }
            HlsPlayManager.getInstance().saveLongVideo(mData.videokey, mp4Path, new M3u8ToMp4Run.M3u8ToMp4Callback() {
                @Override
                public void onSuccess(String str, File file) {
                    showToast("保存成功");
                }

                @Override
                public void onFailed(String str) {
                    showToast("保存失败");
                }
            });
        } else {
            // Other videos are saved from the path FileUtils.getDecVideoPath gives for videourl.
            LocalFileMger.getInstance().saveVideo(this, FileUtils.getDecVideoPath(mData.videourl));
        }
    }

    /**
     * The share tip was seen: it is not shown again.
     */
    public void icClickShareTipe() {
        mIvShareHint.setVisibility(View.GONE);
    }

    /**
     * The reward for sharing this high-quality video has been given.
     */
    public void isShareHqaFc() {
        // Clearing ishqa also stops later shares and the more-actions button from calling
        // shareHqaFc and setClickTipe.
        mData.ishqa = 0;
        mFlHqa.setVisibility(View.GONE);
    }

    public void collectFcVideoResult(boolean isSuccess, long msgId) {
        // Results whose msgId is not this page's _id, or that arrive before data, are dropped.
        if (mData == null || mData._id != msgId) {
            return;
        }
        if (isSuccess) {
            // The presenter has already set msgcollect on the list entry this page shows.
            updateCollectView();
        } else {
            showToast("操作失败");
        }
    }

    public void updateRepGiftList(long ifcoin, long diamond) {
        mInteractiveView.updateRepGiftList(ifcoin, diamond);
    }

    public void updateFcComment(FcReward fcReward) {
        mInteractiveView.updateFcComment(fcReward);
    }

    /**
     * Hides the page's overlays while a gift editor covers the video.
     */
    public void switchOverlay(boolean isShow) {
        // INVISIBLE keeps the top bar's space, so the layout does not shift while it is hidden.
        mRlTopLayout.setVisibility(isShow ? View.INVISIBLE : View.VISIBLE);
        mInteractiveView.switchOverlay(isShow);
    }

    public void updateGiftList() {
        mInteractiveView.updateGiftList();
    }

    public void updateBlanceView(long ifcoin, long diamond) {
        mInteractiveView.updateBlanceView(ifcoin, diamond);
    }

    public void updateRep() {
        mInteractiveView.updateRep();
    }

    public void updateGiftPayInfo(long fcId) {
        // Same id filter as collectFcVideoResult; the panel updates that take no id pass straight
        // through.
        if (mData != null && mData._id == fcId) {
            mInteractiveView.updateGiftPayInfo(mData);
        }
    }

    public void updateTabList(VideoPlayInfoList data) {
        mInteractiveView.updateTabList(data);
    }

    public void updateFriendStatus(long fcId, int status) {
        if (mData != null && mData._id == fcId) {
            mInteractiveView.updateFriendStatus(status);
        }
    }

    public void updateRedView() {
        mInteractiveView.updateRedView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // the page the screen opens (or comes back) on plays; the host starts the others in onPageSelected
        startPlayVideo();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops only when this page owns the shared player, so a page paused off-screen does not
        // stop the video of the page now showing.
        if (mPlayerManager != null && mPlayerManager.getCurPlayerView() == mVideoPlayerView) {
            stopPlayVideo();
        }
    }

    /**
     * What the page asks of its host about the video list.
     */
    public interface FcVideoPlayerFragCallback {
        /**
         * Whether the page at currPosition may play now.
         */
        boolean isAllowPlay(int currPosition);

        /**
         * A null result is ignored by updateFcinfo.
         */
        FcInfo getFcInfoByPosition(int position);
    }

    /**
     * The page's and its interaction panel's actions, carried out by the host.
     */
    public interface FcVideoInteractCallback extends FcVideoInteractiveView.InteractiveCallbck {
        TopicInfo getTopic();

        void setClickTipe(FcInfo info);

        void shareHqaFc(FcInfo info);

        /**
         * share() calls this again whenever mData.shareMod is still null.
         */
        void getShareMod(FcInfo info, int position);

        /**
         * The page waits for collectFcVideoResult before updating its collect label.
         */
        void cancleCollect(long msgId);

        void collectVideo(long msgId);

        void deleteVideo(FcInfo fc);

        void shareSina(FcInfo data, String type);
    }
}
