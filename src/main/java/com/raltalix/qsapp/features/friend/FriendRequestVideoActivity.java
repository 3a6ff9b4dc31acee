/*
 * Shows an incoming friend request that carries a video and possibly money: the sender's avatar
 * and name, playback of the request video, and a button to respond. Data lives in the presenter:
 * handleIntent passes it the Friend extra, binds the views and starts loading, and the presenter
 * reports back through updateVideoView, dealFriendReqFinish and showHintAddFriendDialog. Playback
 * is gated by mPauseed and isCancel: onPause marks the screen paused and stops, and onResume
 * clears the mark and restarts the video once it is loaded and neither playing nor downloading.
 * EventBus is registered in onCreate and unregistered in onDestroy.
 */
package com.raltalix.qsapp.features.friend;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.raltalix.qsapp.BaseActivity;
import com.raltalix.qsapp.Constants;
import com.raltalix.qsapp.HuluNavigator;
import com.raltalix.qsapp.R;
import com.raltalix.qsapp.chat.ui.service.MsgManager;
import com.raltalix.qsapp.events.CommonEvent;
import com.raltalix.qsapp.features.ucenter.UserCenterActivity;
import com.raltalix.qsapp.model.friends.Friend;
import com.raltalix.qsapp.model.friends.FriendVideoReqest;
import com.raltalix.qsapp.player.ExVideoPlayerView;
import com.raltalix.qsapp.presenter.FriendRequestVideoPresenter;
import com.raltalix.qsapp.utils.FileUtils;
import com.raltalix.qsapp.utils.ImageLoader;
import com.raltalix.qsapp.utils.L;
import com.raltalix.qsapp.utils.TextViewUtil;
import com.raltalix.qsapp.utils.TimeUtils;
import com.sankuai.xm.im.download2.DownloadManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FriendRequestVideoActivity extends BaseActivity<FriendRequestVideoPresenter> implements FriendRequestVideoPresenter.FriendRequestVideoView{
    private static final String TAG = "FriendRequestVideoActivity";
    @BindView(R.id.hint_feed_back_video)
    TextView hintFeedBackVideo;

    @BindView(R.id.avatar_view)
    ImageView mAvatarView;
    @BindView(R.id.time_view)
    TextView mTimeView;
    @BindView(R.id.name_view)
    TextView mNameView;
    @BindView(R.id.loading_view)
    ProgressBar loadingView;
    @BindView(R.id.playerview)
    ExVideoPlayerView mPlayerview;
    @BindView(R.id.hint_add_friend)
    View mHintAdd;
    @BindView(R.id.btn_play)
    View btnPlay;
    @BindView(R.id.rl_lay)
    View mRlLay;
    @BindView(R.id.tv_money)
    TextView tvMoney;
    @BindView(R.id.rl_bg)
    View rlBg;
    @BindView(R.id.btn_receive)
    TextView btnReceive;
    @BindView(R.id.iv_sucess)
    ImageView ivSucess;
    /**
     * Set true only in playVideo and false only in stopPlayVideo; onResume reads it so it does not
     * start a second playback.
     */
    private boolean mPlaying;
    private String longVideoUrl;
    /**
     * True from onPause until the next onResume; isAllowPlay refuses playback while it is set.
     */
    private boolean mPauseed;


    /**
     * The Friend travels as a Serializable extra under "friend", the key that handleIntent reads.
     */
    public static void jumpTo(Activity from, Friend person) {
        Intent intent = new Intent(from, FriendRequestVideoActivity.class);
        intent.putExtra("friend", person);
        from.startActivity(intent);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_friend_request_video);

        // The presenter is created and EventBus registered before handleIntent, which reads
        // mPresenter and starts loading.
        new FriendRequestVideoPresenter(this);
        EventBus.getDefault().register(this);
        handleIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleIntent(intent);

    }

    private void handleIntent(Intent intent) {
        Friend friend = (Friend) intent.getSerializableExtra("friend");

        mPresenter.setData(friend);

        // 绑定视图
        bindFriendInfo();

        // 拉取基本数据
        mPresenter.start();
    }

    /**
     * 绑定视图
     */
    private void bindFriendInfo() {
        ImageLoader.loadAvatar(this, mPresenter.getFriend().getHeadurl(), mAvatarView);
        mNameView.setText(mPresenter.getFriend().getUsername());
        mPlayerview.setPlayButtonView(btnPlay);

        refreshStatusViews();

    }

    private void refreshStatusViews() {
        // Status 4 gets the same finished look as a successful dealFriendReqFinish. Otherwise the
        // look depends on money; for example, money 5 gives "¥5元", length 3, and characters 2 to 3
        // (the final "元") are drawn at size 12.
        if (mPresenter.getFriend().status == 4) {
            loadingView.setVisibility(View.GONE);
            ivSucess.setVisibility(View.VISIBLE);
            btnReceive.setVisibility(View.GONE);
            btnReceive.setEnabled(false);
            hintFeedBackVideo.setVisibility(View.GONE);
        } else {
            if (mPresenter.getFriend().money != 0) {
                tvMoney.setVisibility(View.VISIBLE);
                tvMoney.setText("¥"+mPresenter.getFriend().getMoney()+"元");
                int moneyLength = tvMoney.getText().toString().length();
                TextViewUtil.setPartTextSize(tvMoney,tvMoney.getText().toString().trim(),moneyLength-1,moneyLength,12);

                btnReceive.setText(getString(R.string.feedback_video));
                mRlLay.setBackgroundResource(R.drawable.radius100_balck);
                rlBg.setBackgroundResource(R.drawable.ic_conres_red);
                hintFeedBackVideo.setText(getString(R.string.hint_feed_back_video_with_red));
                hintFeedBackVideo.setVisibility(View.VISIBLE);
            } else {
                tvMoney.setVisibility(View.GONE);
                btnReceive.setText(getString(R.string.feedback_video));
                rlBg.setBackgroundResource(R.drawable.ic_conres_green);
                hintFeedBackVideo.setText(getString(R.string.hint_feed_back_video));
                hintFeedBackVideo.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 绑定视频视图信息
     *
     * @param videoReqest
     */
    @Override
    public void updateVideoView(FriendVideoReqest videoReqest) {

        mPlayerview.setCoverUrl(videoReqest.thumb);
        // Status 1 or an empty video URL counts as an expired video: a toast is shown, the button
        // stays usable and the add hint is hidden.
        if (videoReqest.status == 1 || TextUtils.isEmpty(videoReqest.video)) {
            showToast("视频已失效");
            btnReceive.setEnabled(true);
            mHintAdd.setVisibility(View.GONE);
        } else {
            // The age shown is now in seconds minus ctime, for example 1000 − 940 = 60, so ctime
            // is expected in seconds.
            mTimeView.setText(TimeUtils.showTime(System.currentTimeMillis() / 1000 - videoReqest.ctime));
            startPlayVideo(videoReqest.video);
        }
    }

    @Override
    public void dealFriendReqFinish(boolean success) {
        if (success) {
            loadingView.setVisibility(View.GONE);
            ivSucess.setVisibility(View.VISIBLE);
            hintFeedBackVideo.setVisibility(View.GONE);
            btnReceive.setVisibility(View.GONE);
            if (mPresenter.getFriend().money != 0) {
                rlBg.setBackgroundResource(R.drawable.ic_conres_red);
            } else {
                rlBg.setBackgroundResource(R.drawable.ic_conres_green);
            }
        } else {
            // On failure, refreshStatusViews restores the money-dependent look before the button
            // is enabled again.
            ivSucess.setVisibility(View.GONE);
            btnReceive.setVisibility(View.VISIBLE);
            loadingView.setVisibility(View.GONE);
            refreshStatusViews();

            btnReceive.setEnabled(true);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (mPlayerview != null) {
            mPlayerview.stop();
        }
    }

    @OnClick(
            {R.id.btn_play, R.id.btn_receive, R.id.frame_avatar, R.id.iv_back}
    )
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.btn_play:
                mPlayerview.resumeVideo();
                break;
            case R.id.frame_avatar:
                UserCenterActivity.jumpTo(this, mPresenter.getFriend().uid);
                break;
            case R.id.btn_receive:
                // Responding to the request is left to the presenter, which answers through
                // dealFriendReqFinish.
                mPresenter.dealFriendReq();
                break;
            case R.id.iv_back:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * 停止播放视频
     */
    public void stopPlayVideo() {
        // Clearing the flag lets a later onResume start playback again.
        mPlaying = false;
        mPlayerview.stop();
    }

    /**
     * 开始播放视频
     *
     * @param videourl
     */
    public void startPlayVideo(String videourl) {
        // Does nothing once isCancel() is true; the URL is turned into a key with FileUtils, and
        // the key is what the player gets.
        if (!isCancel()) {
            if (TextUtils.isEmpty(videourl)) {
                L.e("FriendRequestVideoActivity.java:228 数据异常，请重试");
                return;
            }
            String key = FileUtils.getVideoKeyFromUrl(videourl);
            playVideo(key);
        }
    }

    private void playVideo(String key) {
        if (isAllowPlay()) {
            mPlaying = true;
            mPlayerview.startPlay(key, true);
        }
    }

    public void onDownloadProgress(String url, int progress) {
    }


    /**
     * Delivered on the main thread, so views can be touched here; name and avatar are refreshed
     * only once mNameView is bound.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CommonEvent event) {
        if (event.equals("event_update_users")) {
            if (mNameView != null) {
                mNameView.setText(mPresenter.getFriend().getUsername());
                ImageLoader.loadAvatar(this, mPresenter.getFriend().getHeadurl(), mAvatarView);
            }
        } else if (event.equals("event_add_friend_result")) {
            finish();
        }

    }

    @Override
    public void onResume() {
        // The pause flag is cleared before super so isAllowPlay passes for the checks below; the
        // friend status is checked on every resume.
        mPauseed = false;
        super.onResume();

        mPresenter.checkFriendStatus();

        // Until the presenter has a video request there is nothing to play.
        if (mPresenter.getVideoReqest() == null) {
            return;
        }


        if ((isAllowPlay()) &&
                !isPlaying() && !isDownLoading()) {
            startPlayVideo(mPresenter.getVideoReqest().video);
        }
    }

    public boolean isPlaying() {
        return mPlaying;
    }


    public boolean isDownLoading() {
        // Asks the DownloadManager singleton about the presenter's video URL, so a download
        // already running is not restarted.
        return DownloadManager.getInstance().isDownloading(mPresenter.getVideoUrl());
    }

    public boolean isAllowPlay() {
        return !mPauseed && !isCancel();
    }

    @Override
    protected void onPause() {
        // The flag is set first, so any playback attempt from here on is refused; stopPlayVideo
        // then stops the player and clears mPlaying.
        mPauseed = true;
        super.onPause();
        stopPlayVideo();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the register call in onCreate; the download listener is removed under TAG.
        EventBus.getDefault().unregister(this);
        MsgManager.INSTANCE.removeVideoDownloadListener(TAG);
        if (mPlayerview != null) {
            mPlayerview.stop();
        }

    }


    @Override
    public void showHintAddFriendDialog() {
        // Opens the video recording screen through HuluNavigator, passing the friend's display
        // name, uid, the add-friend reply record type and the request's money; a null friend does
        // nothing.
        Bundle bundle = new Bundle();
        Friend person = mPresenter.getFriend();
        if (person != null) {
            bundle.putString("key_send_fname_str", person.getDisplayName());
            bundle.putString("key_send_fuid_str", person.getUid());
            bundle.putInt("key_int_record_type", Constants.RECORD_TYPE_LONG_ADD_FRIEND_REPLY);
            bundle.putLong("key_request_friend_redpacket", mPresenter.getFriend().money);
            HuluNavigator.navBaseRecordVideo(this, bundle, -1);
        }
    }

}
