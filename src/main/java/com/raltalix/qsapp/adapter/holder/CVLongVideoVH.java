/*
 * Drives a chat row for a long video message: it hands the player the cover, loading image and
 * play button, tracks upload through a progress layout, and lets a failed send be retried. It has
 * no snap panel, so its state hooks mostly toggle the progress layout. Its single player listener
 * reports prepare and completion to the adapter and refreshes the fail marker after every player
 * event, reading the bound message when the event fires.
 */
package com.raltalix.qsapp.adapter.holder;

import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.Optional;

import com.raltalix.media.listener.VideoUiChangeListener;
import com.raltalix.qsapp.HuLuApplication;
import com.raltalix.qsapp.R;
import com.raltalix.qsapp.adapter.ChatDetailAdapter;
import com.raltalix.qsapp.chat.ui.adapter.UIMessage;
import com.raltalix.qsapp.chat.ui.service.MsgManager;
import com.raltalix.qsapp.player.ExVideoPlayerView;
import com.raltalix.qsapp.upload.LongVideoUploadMgr;
import com.raltalix.qsapp.utils.L;
import com.sankuai.xm.im.IMVideoInfo;

import java.io.File;

public class CVLongVideoVH extends BaseChatDetailVH {

    public final String TAG = getClass().getSimpleName();

    @BindView(R.id.container_of_video_player)
    public ExVideoPlayerView videoContainer;

    @BindView(R.id.layout_progress_bar)
    protected View layout_progress;

    @BindView(R.id.progress_loading)
    protected ImageView playerLoadingBar;

    @BindView(R.id.btn_play)
    protected View btnPlay;

    @Nullable
    @BindView(R.id.tv_add_friend_video)
    protected View addFriend;

    public IMVideoInfo videoInfo;

    protected String thumbUrl;

    public boolean isSnap = false;

    @Optional
    @OnClick({R.id.btn_play, R.id.tv_add_friend_video})
    public void onClick(View view) {
        // Only the play button forwards a click, with the current layout position; the add-friend
        // view reaches default.
        switch (view.getId()) {
            case R.id.btn_play:
                mAdapter.onContentClicked(this, getLayoutPosition());
                break;
            default:
                break;
        }
    }

    public CVLongVideoVH(View itemView, ChatDetailAdapter adapter) {
        super(itemView, adapter);
    }

    @Override
    protected void onClickFailView(View failView) {
        // Retry needs the message still marked sending and videoInfo from an earlier bind; when
        // connected it re-queues the long video upload and shows sending, otherwise only a
        // connecting warning.
        if (isSending && videoInfo != null) {
            if (MsgManager.INSTANCE.isConnected()) {
                LongVideoUploadMgr.INSTANCE.retryLongVideoTask(msg, videoInfo);
                onMsgSending();
            } else {
                mAdapter.showToast(R.string.warn_im_connecting);
            }
        }
    }

    public void changeView() {
        if (addFriend != null) {
            addFriend.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void bindData(UIMessage msg) {
        super.bindData(msg);

        videoInfo = (IMVideoInfo) msg.body;
        thumbUrl = videoInfo.thumbUrl;
        // The cached thumbnail replaces the remote URL only while sending and when its file exists
        // on disk.
        if (isSending && !TextUtils.isEmpty(videoInfo.thumbCache) && new File(videoInfo.thumbCache).exists()) {
            thumbUrl = videoInfo.thumbCache;
        }
        videoContainer.setCoverUrl(thumbUrl);
        videoContainer.setLoadingView(playerLoadingBar);
        videoContainer.setPlayButtonView(btnPlay);
        // Called on every bind; the flag checked inside initMediaListener makes later calls return
        // at once.
        initMediaListener();

        updateMsgStatus();

        if (addFriend != null) {
            // Shown only outside groups, for a message that is not sending, when the adapter's
            // friend status equals 7; otherwise hidden.
            if (!isGroup && !isSending && mAdapter.getFriendStatus() == 7) {
                addFriend.setVisibility(View.VISIBLE);
            } else {
                addFriend.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    public void updateFileStatus(int progress) {
        // Above 99 only hides the progress layout, 16 to 99 hides the play button and shows the
        // layout, and 15 or below changes nothing. For example 40 shows the layout, and 100 hides
        // it without restoring the button.
        if (progress > 99) {
            layout_progress.setVisibility(View.INVISIBLE);
        } else if (progress > 15) {
            if (btnPlay != null) {
                btnPlay.setVisibility(View.INVISIBLE);
            }
            layout_progress.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onMsgRead() {
        super.onMsgRead();
        // Posted to the UI thread instead of applied inline.
        HuLuApplication.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                layout_progress.setVisibility(View.INVISIBLE);
            }
        });
    }

    @Override
    protected void onMsgPlayed() {
        super.onMsgPlayed();

        layout_progress.setVisibility(View.INVISIBLE);
    }

    protected void onMsgDeleted() {
        L.i(TAG, "onMsgDeleted");
        if (failView != null) {
            failView.setVisibility(View.INVISIBLE);
        }
        layout_progress.setVisibility(View.INVISIBLE);
    }

    @Override
    protected void onMsgSendSuccess() {
        super.onMsgSendSuccess();
        layout_progress.setVisibility(View.INVISIBLE);
    }

    @Override
    protected void onMsgSendFail() {
        super.onMsgSendFail();
        layout_progress.setVisibility(View.INVISIBLE);
    }

    @Override
    protected void onMsgSending() {
        super.onMsgSending();
        layout_progress.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onMsgSended() {
        super.onMsgSended();
        layout_progress.setVisibility(View.INVISIBLE);
    }

    @Override
    protected void onAddedToBlacklist() {
        super.onAddedToBlacklist();
        layout_progress.setVisibility(View.INVISIBLE);
        // Blacklisting is the only state hook here that changes the play button.
        btnPlay.setVisibility(View.INVISIBLE);
    }

    /**
     * Set by the first initMediaListener call, so the holder keeps one player listener across
     * rebinds.
     */
    private boolean mediaListenerAdded = false;

    private void initMediaListener() {
        if (mediaListenerAdded) {
            return;
        }
        mediaListenerAdded = true;
        videoContainer.addUiChangeListener(new VideoUiChangeListener() {
            @Override
            public void onVideoUiChange(int status) {
                // Prepare and completion are reported to the adapter with this holder; other
                // statuses fall through to the fail-marker refresh.
                switch (status) {
                    case VideoUiChangeListener.TYPE_TO_PREPAREING:
                        mAdapter.onVideoPrepare(CVLongVideoVH.this);
                        break;
                    case VideoUiChangeListener.TYPE_TO_COMPLETE:
                        if (mAdapter != null) {
                            mAdapter.onVideoCompletion(CVLongVideoVH.this);
                        }
                        break;
                    default:
                        break;
                }
                // After every event the fail marker is shown when the bound message status equals
                // 4 and hidden otherwise.
                if (msg.msgStatus == 4) {
                    failView.setVisibility(View.VISIBLE);
                } else {
                    failView.setVisibility(View.INVISIBLE);
                }
            }
        });
    }

    /**
     * Returns the bound video's id, or null before any bind.
     */
    public String getVideoKey() {
        return videoInfo != null ? videoInfo.videoId : null;
    }
}
