/*
 * Records a friend-circle video (record type RECORD_TYPE_LV_FRIEND_CIRCLE) with an optional
 * background track. Picking a track through MusicSelectActivity creates and initialises the
 * BDMusicPlayerUtil instance and starts it. The fields isPlayMusic and musicInfo then drive the
 * rotating cover, the resume when recording starts and the replay in onStart. Recording hides the
 * music layout; when recording ends the layout comes back and the music is cleared. On a mobile
 * network the first check shows Dialog4gOpenFrag, whose callback can open a second dialog.
 */
package com.raltalix.qsapp.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;

import butterknife.OnClick;

import com.raltalix.qsapp.Constants;
import com.raltalix.qsapp.HuluConfig;
import com.raltalix.qsapp.R;
import com.raltalix.qsapp.camera.RecordMode;
import com.raltalix.qsapp.fragment.Dialog4gNotOpenFrag;
import com.raltalix.qsapp.fragment.Dialog4gOpenFrag;
import com.raltalix.qsapp.model.music.MusicV2;
import com.raltalix.qsapp.utils.BDMusicPlayerUtil;
import com.raltalix.qsapp.utils.ImageLoader;
import com.raltalix.qsapp.utils.NetUtils;

/**
 * 粉吃的视频录制
 *
 */
public class RecordFcActivity extends BaseRecordActivity implements Dialog4gOpenFrag.DialogOpenBroder {
    private Dialog4gOpenFrag dialog4gOpenFrag;
    BDMusicPlayerUtil musicPlayer;
    private MusicV2 musicInfo;
    private Dialog4gNotOpenFrag notOpenFrag;

    private boolean isPlayMusic = false;

    /**
     * The record type is put first and caller arguments after it, so a "key_int_record_type" entry
     * in arguments replaces it. The screen enters with actionsheet_dialog_in and leaves with
     * slide_bottom_out.
     */
    public static void startRecordFcActivity(Activity context, @Nullable Bundle arguments) {
        Intent intent = new Intent(context, RecordFcActivity.class);
        intent.putExtra("key_int_record_type", Constants.RECORD_TYPE_LV_FRIEND_CIRCLE);
        if (arguments != null) {
            intent.putExtras(arguments);
        }
        context.startActivity(intent);
        context.overridePendingTransition(R.anim.actionsheet_dialog_in, 0);
    }

    @Override
    protected void initViews() {
        mMusicLayout.setVisibility(View.VISIBLE);
    }

    @Override
    protected void initEvents() {

    }

    @Override
    protected void onStart() {
        super.onStart();
        // Player status 2 is skipped. onStop releases the player, so on return the remembered
        // track is passed to start() again after a 200 ms post, rather than to restart().
        if (isPlayMusic && musicInfo != null && musicPlayer != null && musicPlayer.getStatus() != 2) {
            mRootView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    musicPlayer.start(musicInfo);
                }
            }, 200L);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Only the player is released; isPlayMusic and musicInfo survive, which is what lets
        // onStart play the track again.
        if (musicPlayer != null) {
            musicPlayer.release();
        }
    }

    @Override
    protected boolean onCheckNetHit() {
        // 移动网络下只提示一次
        if (HuluConfig.getNetWorkHint() == false && (NetUtils.getNetWorkType(this) == 4
                || NetUtils.getNetWorkType(this) == 3 || NetUtils.getNetWorkType(this) == 2)) {
            dialog4gOpenFrag = Dialog4gOpenFrag.newInstance(new Bundle());
            dialog4gOpenFrag.show(this, getSupportFragmentManager(), "dialog4gOpenFrag");
            dialog4gOpenFrag.setmCallBack(this);
            HuluConfig.setNetWorkHint(true);
            return true;
        }
        return false;
    }

    @Override
    public void openHit() {
        notOpenFrag = Dialog4gNotOpenFrag.newInstance(new Bundle());
        notOpenFrag.show(this, getSupportFragmentManager(), "notOpenFrag");
    }

    @Override
    protected void showBackAnimation() {
        overridePendingTransition(0, R.anim.slide_bottom_out);
    }

    @OnClick(R.id.record_music_layout)
    public void onMusicClick(View view) {
        // Clicking toggles: a playing track is stopped, otherwise the picker opens and its result
        // arrives in onActivityResult under REQUEST_SELECT_MUSIC.
        if (isPlayMusic) {
            stopMusic();
        } else {
            MusicSelectActivity.jumpToForResult(this, Constants.REQUEST_SELECT_MUSIC);
        }
    }

    /**
     * Reads isPlayMusic, not the URL, to choose the branch, so callers must set the flag first.
     * When playing, the cover loads only for a non-empty URL, but the icon rotates either way.
     */
    private void updateMusicCover(String coverUrl) {
        if (!isPlayMusic) {
            mMusicIv.stopRotate();
            mMusicOverlay.setVisibility(View.INVISIBLE);
            mMusicIv.resetUI();
        } else {
            if (!TextUtils.isEmpty(coverUrl)) {
                Activity activity = this;
                ImageLoader.loadCircle(activity, coverUrl, mMusicIv);
                mMusicOverlay.setVisibility(View.VISIBLE);
            } else {
                mMusicOverlay.setVisibility(View.INVISIBLE);
            }
            mMusicIv.startRotate();
        }
    }

    private void startMusic(MusicV2 music) {
        // State is set before updateMusicCover because that method reads isPlayMusic; music must
        // be non-null since music_coin is read from it.
        this.musicInfo = music;
        isPlayMusic = true;
        if (musicPlayer != null) {
            musicPlayer.start(music);
        }
        updateMusicCover(music.music_coin);
    }

    private void resumeMusic() {
        // Does nothing until a track has been picked.
        if (isPlayMusic && musicPlayer != null) {
            musicPlayer.restart();
        }
    }

    private void stopMusic() {
        // Clearing musicInfo also keeps onStart from replaying the track.
        isPlayMusic = false;
        musicInfo = null;
        updateMusicCover(null);
        if (musicPlayer != null) {
            musicPlayer.stop();
        }
    }

    @Override
    public void onRecordBefore(RecordMode mode) {
        super.onRecordBefore(mode);
    }

    @Override
    protected boolean recordClick() {
        // Hiding the layout keeps the track from being changed or stopped while recording.
        resumeMusic();
        mMusicLayout.setVisibility(View.INVISIBLE);
        return true;
    }

    @Override
    public void onRecordAfter(RecordMode mode, boolean cancel, String localFile) {
        // Runs for cancelled and finished recordings alike, so each new recording needs a fresh
        // pick; the base handler runs last.
        mMusicLayout.setVisibility(View.VISIBLE);
        stopMusic();
        super.onRecordAfter(mode, cancel, localFile);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case Constants.REQUEST_SELECT_MUSIC:
                if (data != null) {
                    // The local shadows the field; startMusic stores it. resultCode is not
                    // checked, so any returned data carrying a track starts it.
                    final MusicV2 musicInfo = (MusicV2) data.getSerializableExtra("key_select_music");
                    if (musicInfo != null) {
                        // The player exists only after the first pick, which is why every other
                        // use checks musicPlayer for null.
                        musicPlayer = BDMusicPlayerUtil.getInstance();
                        musicPlayer.initPlayer();
                        startMusic(musicInfo);

                    }
                }
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // May run after onStop has already released the player.
        if (musicPlayer != null) {
            musicPlayer.release();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops playback but keeps isPlayMusic, so onStart can play the track again.
        if (musicPlayer != null) {
            musicPlayer.stop();
        }
    }
}
