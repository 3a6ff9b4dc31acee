/*
 * Shows one game video described by a NyedFriend taken from the launching intent. First the name,
 * avatar, cover and a label picked by moneyType appear. A play-log request for the video's fkey
 * comes back with the score and red-packet amount, which showGameRecord displays. The video loops
 * from its local decrypted file, which is downloaded first when it is missing. Clicks routed by
 * the Butter Knife binding reach onClick, which toggles the actions panel, forwards or saves the
 * video, or starts sharing; shareMod is filled only by the reply to getShare, so share and
 * shareWeiXin return early before that reply arrives.
 */
package com.raltalix.qsapp.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.Optional;

import com.raltalix.qsapp.BaseActivity;
import com.raltalix.qsapp.HuLuApplication;
import com.raltalix.qsapp.HuluNavigator;
import com.raltalix.qsapp.R;
import com.raltalix.qsapp.features.ucenter.UserCenterActivity;
import com.raltalix.qsapp.main.CustomVideoView;
import com.raltalix.qsapp.model.ShareMod;
import com.raltalix.qsapp.model.game.NyedFriend;
import com.raltalix.qsapp.model.game.NyedRecord;
import com.raltalix.qsapp.network.HuluCallback;
import com.raltalix.qsapp.network.ServiceManager;
import com.raltalix.qsapp.network.response.HuluResponse;
import com.raltalix.qsapp.utils.FileUtils;
import com.raltalix.qsapp.utils.ImageLoader;
import com.raltalix.qsapp.utils.L;
import com.raltalix.qsapp.utils.LocalFileMger;
import com.raltalix.qsapp.utils.VideoDownloadTask;
import com.sankuai.xm.im.IMVideoInfo;

import java.io.Serializable;
import java.text.DecimalFormat;

import retrofit2.Call;
import retrofit2.Response;

public class GameVideoActivity extends BaseActivity {

    private static final String TAG = "GameVideoActivity";
    @BindView(R.id.layout_game_record)
    View gameRecordLayout;
    @BindView(R.id.layout_game_score)
    View gameScroeView;
    @BindView(R.id.layout_game_redpacket)
    View gameredpacketView;
    @BindView(R.id.tv_game_score)
    TextView tvGameScore;
    @BindView(R.id.tv_game_redpacket)
    TextView tvGameRedpacket;
    @BindView(R.id.view_hint_msg_direction)
    TextView hintMsgDirection;
    @BindView(R.id.tv_is_offical)
    TextView tvIsOffical;//是否是官方视频

    @BindView(R.id.cover_view)
    ImageView coverView;
    @BindView(R.id.video_view)
    CustomVideoView myVideoView;
    @BindView(R.id.name_view)
    TextView nameView;
    @Nullable
    @BindView(R.id.time_view)
    TextView timeView;
    @BindView(R.id.avatar_view)
    ImageView avatarView;
    @BindView(R.id.btn_back)
    ImageView btnBack;
    @BindView(R.id.iv_more)
    ImageView ivMore;
    @BindView(R.id.layout_dismiss)
    protected RelativeLayout action_more;
    @BindView(R.id.layout_revoke)
    LinearLayout layoutRevoke;
    @BindView(R.id.layout_delete)
    LinearLayout layoutDelete;
    @BindView(R.id.action_report)
    LinearLayout actionReport;
    @BindView(R.id.btn_cancel)
    TextView btnCancel;

    /**
     * Set in onCreate from the "gameFriend" extra; the click handlers and the playback, forward
     * and save paths all read videourl, thumburl or fkey from it.
     */
    private NyedFriend gameFriend;

    //分享数据实体
    private ShareMod shareMod;

    /**
     * The extra keys must match the ones onCreate reads. A moneyType of 1 selects the first cover
     * label in showVideoCover, and any other value selects the second.
     */
    public static void starGameVideoActivity(@NonNull Activity activity, NyedFriend gameFriend, int moneyType) {
        Intent intent = new Intent(activity, GameVideoActivity.class);
        intent.putExtra("gameFriend", gameFriend);
        intent.putExtra("moneyType", moneyType);

        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game_video);
        // Callers must supply a NyedFriend here, as starGameVideoActivity does, because the lines
        // below read its fields without a null check.
        Serializable serializableExtra = getIntent().getSerializableExtra("gameFriend");
        // Without the extra, moneyType is 0 and the cover shows the second label.
        int moneyType = getIntent().getIntExtra("moneyType", 0);
        if (serializableExtra instanceof NyedFriend) {
            gameFriend = (NyedFriend) serializableExtra;
        }
        nameView.setText(gameFriend.getDisplayName());
        ImageLoader.loadAvatar(this, gameFriend.getHeadurl(), avatarView);
        showVideoCover(gameFriend.fkey, moneyType, gameFriend.thumburl);
        if (timeView != null) {
        }
        // Cached means the decrypted file derived from videourl already exists, so playback starts
        // at once; otherwise downloadVideo fetches it first and plays it on success.
        if (isVideoCached(gameFriend.videourl)) {
            playVideo(gameFriend.videourl);
        } else {
            downloadVideo(gameFriend.videourl);
        }
    }

    @Override
    public View onCreateView(String name, Context context, AttributeSet attrs) {
        return super.onCreateView(name, context, attrs);
    }

    /**
     * Besides filling the label and cover image, this sends the play log, so each onCreate records
     * one play for fkey.
     */
    private void showVideoCover(String fkey, int moneyType, String thumbUrl) {
        if(moneyType == 1){
            tvIsOffical.setText("元土豪红包");
        }else {
            tvIsOffical.setText("官方财富");
        }
        ImageLoader.loadImage(coverView.getContext(), thumbUrl, coverView);
        recordPlay(fkey);
    }

    @Optional
    @OnClick({R.id.btn_back, R.id.layout_forward, R.id.iv_more, R.id.btn_cancel, R.id.btn_share_video, R.id.ll_circle_friend, R.id.ll_qq_space,
            R.id.ll_webchat_friend, R.id.ll_qq_friend, R.id.ll_sina_weibo, R.id.iv_download, R.id.avatar_view})
    public void onClick(View view) {
        // Each id here is wired by the binding; optional ids that are absent from the layout never
        // arrive.
        switch (view.getId()) {
            // Opens the user's profile and closes this screen, so going back does not return to
            // the video.
            case R.id.avatar_view:
                UserCenterActivity.jumpTo(GameVideoActivity.this, gameFriend.getUid());
                finish();
                break;
            // Cancel uses GONE while other actions use INVISIBLE; both count as not VISIBLE, so
            // the next tap on more shows the panel again.
            case R.id.btn_cancel:
                action_more.setVisibility(View.GONE);
                break;
            case R.id.btn_back:
                finish();
                break;
            // Every tap requests share data again, even the tap that hides the panel. Revoke,
            // delete and report are always hidden on this screen.
            case R.id.iv_more:
                getShare(gameFriend.fkey);
                layoutRevoke.setVisibility(View.GONE);
                layoutDelete.setVisibility(View.GONE);
                actionReport.setVisibility(View.GONE);
                // Toggle: VISIBLE becomes INVISIBLE, and INVISIBLE or GONE becomes VISIBLE.
                action_more.setVisibility(action_more.getVisibility() == View.VISIBLE ? View.INVISIBLE : View.VISIBLE);
                break;
            // ll_circle_friend passes 1 and ll_webchat_friend passes 0 to shareWeiXin; the other
            // share buttons pass a channel name to share.
            case R.id.ll_circle_friend:
                shareWeiXin(1);
                break;
            case R.id.ll_qq_space:
                share("share_to_qqzone");
                break;
            case R.id.ll_webchat_friend:
                shareWeiXin(0);
                break;
            case R.id.ll_qq_friend:
                share("share_to_qq");
                break;
            case R.id.layout_forward:
                forwardVideo();
                break;
            case R.id.iv_download:
                // The saved file path comes from videourl, as it does for playback and forwarding.
                if (gameFriend.videourl != null) {
                    //下载文件
                    String decVideoPath = FileUtils.getDecVideoPath(gameFriend.videourl);
                    LocalFileMger.getInstance().saveVideo(this, decVideoPath);
                }
                // The menu is hidden even when videourl is null and nothing was saved.
                action_more.setVisibility(View.INVISIBLE);
                break;
            case R.id.ll_sina_weibo:
                share("share_to_sina");
                break;
            default:
                break;
        }
    }

    /**
     * Hands the video to a receiver picker through HuluNavigator with request code 1001, then
     * hides the actions panel.
     */
    private void forwardVideo() {
        Bundle bundle = new Bundle();
        // The local path and the video id both derive from videourl, the same value used for
        // caching and playback.
        bundle.putString("videoPath", FileUtils.getDecVideoPath(gameFriend.videourl));
        bundle.putBoolean("isSnap", false);
        IMVideoInfo msgInfo = new IMVideoInfo();
        msgInfo.type = "n";
        msgInfo.subDict = "";
        msgInfo.subType = "100";
        msgInfo.version = "test";
        msgInfo.thumbUrl = gameFriend.thumburl;
        msgInfo.videoId = FileUtils.getVideoId(gameFriend.videourl);
        msgInfo.gifThumb = null;
        bundle.putSerializable("body", msgInfo);
        bundle.putBoolean("key_is_foward_msg", true);
        bundle.putInt("key_msg_type", 14);
        HuluNavigator.navToSetVideoReceiver(this, bundle, 1001);
        action_more.setVisibility(View.INVISIBLE);
    }

    /*
      分享流程，
    */
    public void share(String channel) {
        // shareMod stays null until initShare has stored the reply to getShare.
        if (shareMod == null) {
            return;
        }
        String thumburl = gameFriend.thumburl;
    }

    public void shareWeiXin(int circleday) {
        if (shareMod == null) {
            return;
        }
        String thumburl = gameFriend.thumburl;
    }

    /**
     * 记录播放
     */
    private void recordPlay(String fkey) {
        // Only a successful reply updates the screen; after a not-ok reply or a network failure,
        // the record views keep their layout state.
        ServiceManager.gameService.playLog(fkey)
                .enqueue(new HuluCallback<HuluResponse<NyedRecord>>() {
                    @Override
                    protected void onOk(Call<HuluResponse<NyedRecord>> call, @NonNull Response<HuluResponse<NyedRecord>> response) {
                        NyedRecord nyedRecord =
                                response.body().data;

                        //收益也需网络获取
                        showGameRecord(nyedRecord);
                    }

                    @Override
                    protected void onNotOk(Call<HuluResponse<NyedRecord>> call, Response<HuluResponse<NyedRecord>> response) {

                    }


                    @Override
                    public void onSafeFailure(Call<HuluResponse<NyedRecord>> call, Throwable t) {

                    }
                });
    }

    public void getShare(String key) {
        // On success the reply goes through initShare, replacing any earlier ShareMod, so the last
        // reply to arrive wins.
        ServiceManager.fileService.getShareUrl(key, 0, 2)
                .enqueue(new HuluCallback<HuluResponse<ShareMod>>(this) {
                    @Override
                    protected void onOk(Call<HuluResponse<ShareMod>> call, @NonNull Response<HuluResponse<ShareMod>> response) {
                        initShare(response.body().data);
                    }

                    @Override
                    protected void onNotOk(Call<HuluResponse<ShareMod>> call, Response<HuluResponse<ShareMod>> response) {

                    }

                    @Override
                    public void onSafeFailure(Call<HuluResponse<ShareMod>> call, Throwable t) {

                    }
                });
    }

    public void initShare(ShareMod share) {
        this.shareMod = share;
    }

    /**
     * Shows the record layout and the score whenever a record arrives; the red-packet row appears
     * only for a non-zero amount.
     */
    private void showGameRecord(NyedRecord value) {
        gameRecordLayout.setVisibility(View.VISIBLE);
        hintMsgDirection.setText("“吃货大作战”获得");
        tvGameScore.setText(String.valueOf(value.score));

        // rp_amount is in hundredths: 1234 gives 12.34, 5 gives 0.05, and 50 gives 0.5, which the
        // two-decimal pattern prints as "0.50".
        double redCount = value.rp_amount / 100.0;
        //保留两位小数
        DecimalFormat decimalFormat = new DecimalFormat("#0.00");
        tvGameRedpacket.setText(decimalFormat.format(redCount));

        //显示分数
        gameScroeView.setVisibility(View.VISIBLE);
        // An amount of 0 still sets the text to "0.00" but hides the row.
        if (redCount != 0)
            gameredpacketView.setVisibility(View.VISIBLE);
        else
            gameredpacketView.setVisibility(View.GONE);
    }

    /**
     * Callers pass videourl; the check is on the decrypted file that FileUtils derives from it.
     */
    private boolean isVideoCached(String displayName) {
        return FileUtils.getDecVideoFile(displayName).exists();

    }

    private void downloadVideo(final String displayName) {
        // Empty URLs and already decrypted files start no task. The loading indicator is shown
        // only when a task starts.
        if (!TextUtils.isEmpty(displayName) && !FileUtils.isDecVideoExists(displayName)) {
            showLoading();
            // On success, playback uses the url handed back, which playVideo maps to the decrypted
            // path just as in the cached branch. On error, the loading indicator closes and the
            // cover stays with no playback.
            VideoDownloadTask task = new VideoDownloadTask(displayName, new VideoDownloadTask.DownCallback() {
                @Override
                public void success(String path, String url) {
                    closeLoading();
                    playVideo(url);
                }

                @Override
                public void error(String msg, String key) {
                    closeLoading();

                }

                @Override
                public void progress(long total, long current, String url) {
                }
            });
            // The task runs on the application's pool, not on the caller's thread.
            HuLuApplication.poolExecute(task);
        }
    }

    /**
     * All listeners are registered before setVideoURI, so preparation, first-frame and error
     * events are handled from the start.
     */
    private void playVideo(final String displayName) {
        String decVideoPath = FileUtils.getDecVideoPath(displayName);
        myVideoView.setClickable(false);
        myVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                // Looping makes the clip replay until the screen closes.
                mediaPlayer.setLooping(true);
                try {
                    mediaPlayer.start();
                    L.e(TAG, "begin");
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                }
            }
        });
        myVideoView.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mediaPlayer, int what, int extra) {
                // 3 == MEDIA_INFO_VIDEO_RENDERING_START: hide the cover once frames are shown
                if (what == 3) {
                    coverView.setVisibility(View.INVISIBLE);
                    return true;
                }
                return false;
            }
        });

        // Looping is turned off, and returning false leaves the error to the video view's default
        // handling.
        myVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
                L.e(TAG, "error#what#" + what + "#extra#" + extra);
                try {
                    mediaPlayer.setLooping(false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return false;
            }
        });
        // If the path cannot be turned into a playable URI, the screen closes instead of showing
        // an empty player.
        try {
            Uri uri = Uri.parse(decVideoPath);
            myVideoView.setVideoURI(uri);
        } catch (Exception e) {
            finish();
            e.printStackTrace();
        }

    }

}
