/*
 * Plays a recorded game video full screen on a loop and lets the user send it to one receiver
 * while a progress dialog is shown. jumpTo packs the video path, the receiver id and the score
 * data into a NyedParams extra, and onCreate checks them in readIntentParams before it builds the
 * presenter. sendVideo2 hands the upload to NyedPreviewPresenter, which reports back through
 * sendVideoProgress, sendVideoFailure and sendVideoSuccess. On success the screen waits two
 * seconds, opens NyedResultActivity and returns RESULT_OK. mForce records whether the system saved
 * instance state, and onDestroy passes it to the presenter's destroy.
 */
package com.raltalix.qsapp.features.game;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Point;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.raltalix.argame.GameScoreInfo;
import com.raltalix.qsapp.BaseActivity;
import com.raltalix.qsapp.HuLuApplication;
import com.raltalix.qsapp.LibApp;
import com.raltalix.qsapp.R;
import com.raltalix.qsapp.datasource.UserDataSource;
import com.raltalix.qsapp.features.game.presenter.NyedPreviewPresenter;
import com.raltalix.qsapp.main.CustomVideoView;
import com.raltalix.qsapp.model.User;
import com.raltalix.qsapp.model.game.NyedParams;
import com.raltalix.qsapp.utils.L;
import com.raltalix.qsapp.view.ProgressDialogFrag;

public class NyedPreviewActivity extends BaseActivity<NyedPreviewPresenter> implements View.OnClickListener, NyedPreviewPresenter.NyedPreview {
    public static final String KEY_NYED_PARMAS = "key_nyed_parmas";

    /**
     * Set to true in onSaveInstanceState and reset to false in onResume; the two back paths
     * instead pass fixed values to destroy: true for the back view and false for the back key.
     */
    private boolean mForce;
    private String mVideoPath;
    private NyedParams mParams;
    private ProgressDialogFrag mProgressDialog;
    @BindView(R.id.video_view)
    CustomVideoView mVideoView;
    @BindView(R.id.btn_snap_chat)
    ImageButton mBtnSnapChat;
    @BindView(R.id.tv_receiver)
    TextView mTvReceiver;
    @BindView(R.id.btn_send_video)
    ImageButton mBtnSendVideo;
    @BindView(R.id.rl_send)
    View mRlSend;
    /**
     * Request code used by jumpTo; the caller receives RESULT_OK only after a successful send.
     */
    public static final int REQUEST_CODE = 6656;

    public static void jumpTo(Activity from, String videoPatch, String uid, GameScoreInfo gameScoreInfo, int type) {
        Intent intent = new Intent(from, NyedPreviewActivity.class);
        NyedParams mParams = new NyedParams();
        mParams.fid= uid;
        // If eatCount is null, those ten NyedParams fields keep their defaults; if present it
        // needs at least ten entries, or indexing throws ArrayIndexOutOfBoundsException.
        int[] eatCount = gameScoreInfo.eatCount;

        if (eatCount != null) {
            mParams.xy=eatCount[0];
            mParams.qddx=eatCount[1];
            mParams.jz=eatCount[2];
            mParams.lc=eatCount[3];
            mParams.kqj=eatCount[4];
            mParams.jpb=eatCount[5];
            mParams.krz=eatCount[6];
            mParams.bsddlx=eatCount[7];
            mParams.azdwx=eatCount[8];
            mParams.hsrylj=eatCount[9];
        }
        // score and deductScoreCount are copied whether or not eatCount was present.
        mParams.score=gameScoreInfo.score;
        mParams.hlj=gameScoreInfo.deductScoreCount;
        intent.putExtra("key_video_un_enc", videoPatch);
        intent.putExtra(KEY_NYED_PARMAS, mParams);
        intent.putExtra("key_video_type", type);
        from.startActivityForResult(intent, REQUEST_CODE);
        // Zero for both animation ids turns off the transition into this screen.
        from.overridePendingTransition(0, 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nyed_preview);
        ButterKnife.bind(this);
        // If the path, the params or the receiver id is missing, the activity finishes without
        // creating the presenter, which is why onDestroy checks mPresenter for null.
        if (readIntentParams()) {
            // The type defaults to 1 when the extra is absent.
            int mType = getIntent().getIntExtra("key_video_type", 1);
            mPresenter = new NyedPreviewPresenter(this,mType);

            mPresenter.setParams(mParams);
            setupViews();
            mPresenter.start();
        } else {
            showToast("预览视频参数异常");
            finish();
        }

    }

    private void setupViews() {
        setupVideoView();

        // The receiver's name is shown only when UserDataSource returns a user; otherwise the
        // layout's text stays.
        User user = UserDataSource.getInstance().getUserById(mParams.fid);
        if (user != null) {
            mTvReceiver.setText(user.username);
        }
        mBtnSendVideo.setOnClickListener(this);

    }

    private void setupVideoView() {
        // getRealSize gives the full display size, including system bar areas, for example 1080 x
        // 2340, and both values become the video view's width and height.
        Display mdisp = getWindowManager().getDefaultDisplay();
        Point mdispSize = new Point();
        mdisp.getRealSize(mdispSize);
        int w = mdispSize.x;
        int h = mdispSize.y;

        ViewGroup.LayoutParams p = mVideoView.getLayoutParams();
        p.width = w;
        p.height = h;
        mVideoView.setLayoutParams(p);
        mVideoView.setClickable(false);
        // Playback starts only once the source is prepared, which playVideo triggers by setting
        // the URI; looping repeats the video until it is paused.
        mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

            @Override
            public void onPrepared(MediaPlayer player) {
                player.setLooping(true);
                try {
                    player.start();
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                }
            }
        });
        mVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                L.e("error#what#" + what + "#extra#" + extra);
                try {
                    //循环播放报错，停止播放
                    mp.setLooping(false);
                } catch (Exception ex) {
                    ex.printStackTrace();
                    L.e("播放游戏视频失败-->" + ex.getMessage());
                }
                // Returning false lets VideoView continue with its own error handling.
                return false;
            }
        });
    }

    private void playVideo() {
        try {
            // The URI is set only when nothing is playing; setting it reloads the source and leads
            // to onPrepared, which starts playback.
            if (!mVideoView.isPlaying()) {
                Uri uri = Uri.parse(mVideoPath);
                mVideoView.setVideoURI(uri);
            }
        } catch (Exception e) {
            // If the path cannot be parsed or set, the screen closes instead of showing an empty
            // player.
            finish();
            e.printStackTrace();
        }

    }

    private void pauseVideo() {
        // The pause runs inline on the calling (UI) thread.
        if (mVideoView.canPause()) {
            mVideoView.pause();
        }
    }

    private boolean readIntentParams() {
        mVideoPath = getIntent().getStringExtra("key_video_un_enc");
        mParams = (NyedParams) getIntent().getParcelableExtra(KEY_NYED_PARMAS);
        // Three things are required: a non-empty path, a NyedParams extra, and a non-empty fid
        // inside it.
        return !TextUtils.isEmpty(mVideoPath) && (mParams != null) && !TextUtils.isEmpty(mParams.fid);
    }

    @OnClick(R.id.ll_back)
    public void onBlack(View v) {
        mPresenter.destroy(true);
        finish();
    }

    @Override
    public void onBackPressed() {
        mPresenter.destroy(false);
        super.onBackPressed();
        showBackAnimation();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_send_video:
                sendVideo2();
                break;
            default:
                break;
        }
    }
    @Override
    protected void onPause() {
        super.onPause();
        pauseVideo();
    }

    @Override
    public void onResume() {
        // Cleared on every resume, so a later onDestroy passes true only if state was saved after
        // the last resume.
        mForce = false;
        super.onResume();
        switchImmersiveMode(true, null);
        // While an upload is running the video stays paused, so coming back to the screen mid-send
        // does not resume it.
        if (!mPresenter.isSending()) {
            playVideo();
        } else {
            pauseVideo();
        }

    }

    @Override
    public void sendVideoProgress(int progress) {
        // mProgressDialog is created in sendVideo2 before sendVideo is called, so progress
        // callbacks find it set.
        mProgressDialog.setProgress(progress);
    }

    @Override
    public void sendVideoFailure(String error) {
        mProgressDialog.dismiss();
        showToast(error);
        // Shows the send controls again so the user can retry; sendVideo2 reuses the same dialog
        // instance.
        mRlSend.setVisibility(View.VISIBLE);
    }

    @Override
    public void sendVideoSuccess(final String key, final String thumbPatch) {
        // The upload key is stored in mParams before mParams is passed on to NyedResultActivity.
        mParams.fkey = key;
        // The 2000 ms delay keeps the progress dialog on screen for two seconds before the screen
        // moves on.
        HuLuApplication.getUIHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mProgressDialog.dismiss();
                NyedResultActivity.jumpTo(NyedPreviewActivity.this, mParams, thumbPatch,mPresenter.getType());//视频上传成功，戳一下
                mPresenter.destroy(false);
                setResult(RESULT_OK);
                finish();
            }
        }, 2000);
    }

    //Fragment，Activity重建时候保存状态
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Marks that the system is saving state, so an onDestroy without a later onResume passes
        // true to destroy.
        mForce = true;
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        if (mPresenter != null) {
            mPresenter.destroy(mForce);
        }
        super.onDestroy();
    }


    private void sendVideo2() {
        // Pauses playback and hides the send controls before the upload starts, so the same
        // controls cannot start it twice.
        pauseVideo();
        mRlSend.setVisibility(View.INVISIBLE);
        // The dialog is built once, with "offi" or "tuhao" chosen by the presenter type, and
        // reused on later retries.
        if (mProgressDialog == null) {
            if (mPresenter.isOffiType()) {
                mProgressDialog = ProgressDialogFrag.newInstance("offi");
            } else {
                mProgressDialog = ProgressDialogFrag.newInstance("tuhao");
            }

        }
        mProgressDialog.show(this, getSupportFragmentManager(), "progressfrag");
        mPresenter.sendVideo(mVideoPath, mParams.fid, null);
    }

}
