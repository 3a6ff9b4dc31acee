/*
 * Drives a chat row that shows a video message, choosing between a plain play button and a snap
 * panel with hint text from whether the message's video type is "1". bindData sets that flag, the
 * cover image and the progress ring, registers one player UI listener per holder, and then calls
 * updateMsgStatus. Each message-state hook (sending, sent, read, played, deleted, failed,
 * blacklisted) sets the visibility of either the snap panel or the play button, plus the progress
 * layout. Upload progress arrives through updateFileStatus and player events through the listener,
 * which reads the holder's fields when it fires, so it follows whichever message is bound at that
 * moment.
 */
package com.raltalix.qsapp.adapter.holder;

import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.Optional;

import com.raltalix.media.listener.VideoUiChangeListener;
import com.raltalix.qsapp.HuLuApplication;
import com.raltalix.qsapp.R;
import com.raltalix.qsapp.adapter.ChatDetailAdapter;
import com.raltalix.qsapp.chat.ui.adapter.UIMessage;
import com.raltalix.qsapp.chat.ui.service.MsgManager;
import com.raltalix.qsapp.main.view.FCRingView;
import com.raltalix.qsapp.player.ExVideoPlayerView;
import com.raltalix.qsapp.upload.VideoUploadManager;
import com.raltalix.qsapp.utils.FileUtils;
import com.raltalix.qsapp.utils.L;
import com.sankuai.xm.im.IMVideoInfo;

import java.io.File;

public abstract class CVFullScreenBaseVH extends BaseChatDetailVH {

    /**
     * Log tag taken from the runtime class, so subclasses log under their own simple name.
     */
    public final String TAG = getClass().getSimpleName();

    /**
     * Panel used instead of the play button for snap messages; it is bound as optional, so a
     * layout may lack it.
     */
    @Nullable
    @BindView(R.id.snap_view)
    protected LinearLayout snapView;

    @BindView(R.id.container_of_video_player)
    public ExVideoPlayerView videoContainer;

    @BindView(R.id.layout_progress_bar)
    protected View layout_progress;

    @BindView(R.id.progress_bar)
    protected FCRingView mProgressBar;

    @Nullable
    @BindView(R.id.btn_play)
    protected View btnPlay;

    @Nullable
    @BindView(R.id.tv_add_friend_video)
    protected View addFriend;

    @Nullable
    @BindView(R.id.iv_hint_once_video)
    protected View ivHint;

    @Nullable
    @BindView(R.id.tv_hint_once_video)
    protected TextView tvHint;

    public IMVideoInfo videoInfo;

    protected String thumbUrl;

    /**
     * True only when the bound video's type is the string "1"; it picks which set of views every
     * state hook below updates.
     */
    public boolean isSnap = false;

    /**
     * Makes bindData call initMediaListener once per holder, although bindData runs on every bind.
     */
    private boolean mediaListenerAdded = false;

    @Optional
    @OnClick({R.id.btn_play, R.id.snap_view, R.id.tv_add_friend_video})
    public void onClick(View view) {
        // The snap panel and the play button both forward to the adapter with the current layout
        // position; a click on the add-friend view reaches default and changes nothing.
        switch (view.getId()) {
            case R.id.snap_view:
                mAdapter.onContentClicked(this, getLayoutPosition());
                break;
            case R.id.btn_play:
                mAdapter.onContentClicked(this, getLayoutPosition());
                break;
            default:
                break;
        }
    }

    /**
     * Hides the add-friend view when the layout has one; the next bindData may show it again.
     */
    public void changeView() {
        if (addFriend != null) {
            addFriend.setVisibility(View.INVISIBLE);
        }
    }

    public CVFullScreenBaseVH(View itemView, ChatDetailAdapter adapter) {
        super(itemView, adapter);
    }

    @Override
    protected void onClickFailView(View failView) {
        // Retry runs only while the message is still marked sending and its body is video info;
        // otherwise the click is ignored.
        if (isSending && (msg.body instanceof IMVideoInfo)) {
            if (MsgManager.INSTANCE.isConnected()) {
                // When connected, the upload is re-queued and the row switches to the sending
                // state; when not, only a connecting warning is shown.
                VideoUploadManager.getInstance().retryTask(msg, (IMVideoInfo) msg.body);
                onMsgSending();
            } else {
                mAdapter.showToast(R.string.warn_im_connecting);
            }
        }
    }

    @Override
    public void bindData(UIMessage msg) {
        super.bindData(msg);

        // The ring runs from 0 to 100 and starts at 5; updateFileStatus ignores progress of 15 or
        // less, so this arc stays until progress passes 15.
        mProgressBar.setMaxProgress(100.0);
        mProgressBar.setProgress(5.0);

        videoInfo = (IMVideoInfo) msg.body;
        // type must be non-null here; for example type "1" sets isSnap and routes every later
        // state hook to the snap views.
        isSnap = videoInfo.type.equals("1");

        thumbUrl = videoInfo.thumbUrl;
        // The local cached thumbnail replaces the remote URL only while the message is sending and
        // the cached file exists on disk.
        if (isSending && !TextUtils.isEmpty(videoInfo.thumbCache) && new File(videoInfo.thumbCache).exists()) {
            thumbUrl = videoInfo.thumbCache;
        }
        videoContainer.setCoverUrl(thumbUrl);
        videoContainer.setPlayButtonView(btnPlay);
        // The listener captures the holder, not this message, so the single registration serves
        // all later binds.
        if (!mediaListenerAdded) {
            initMediaListener();
            mediaListenerAdded = true;
        }

        // Runs after isSnap, the cover and the listener are set, so any state it applies sees this
        // message's values.
        updateMsgStatus();

        // The add-friend view shows only outside groups, for a message that is not sending, when
        // the adapter's friend status equals 7; every other case hides it.
        if (!isGroup && !isSending && mAdapter.getFriendStatus() == 7) {
            if (addFriend != null) {
                addFriend.setVisibility(View.VISIBLE);
            }
        } else {
            if (addFriend != null) {
                addFriend.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    public void updateFileStatus(int progress) {
        L.i(TAG, "updateFileStatus,progress=" + progress);
        // Three bands: above 99 restores the play control and hides the progress layout; 16 to 99
        // hides the play control and shows the ring at that value; 15 or below changes nothing.
        // For example 50 shows the ring at 50, and 100 hides the layout and resets the ring to 15.
        if (progress > 99) {
            if (isSnap) {
                if (snapView != null) {
                    snapView.setVisibility(View.VISIBLE);
                }
            } else {
                if (btnPlay != null) {
                    btnPlay.setVisibility(View.VISIBLE);
                }
            }
            mProgressBar.setProgress(15.0);
            layout_progress.setVisibility(View.INVISIBLE);
        } else if (progress > 15) {
            if (isSnap) {
                if (snapView != null) {
                    snapView.setVisibility(View.INVISIBLE);
                }
            } else {
                if (btnPlay != null) {
                    btnPlay.setVisibility(View.INVISIBLE);
                }
            }
            layout_progress.setVisibility(View.VISIBLE);
            mProgressBar.setProgress(progress);
        }
    }

    @Override
    public void onMsgRead() {
        super.onMsgRead();
        // The view changes are posted to the UI thread rather than applied inline, unlike the
        // other state hooks here.
        HuLuApplication.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A read snap message shows the received hint with the icon unselected; the
                // played, deleted and sending-related states select it instead.
                if (isSnap) {
                    snapView.setVisibility(View.VISIBLE);
                    tvHint.setText(R.string.warn_once_video_received);
                    ivHint.setSelected(false);
                } else {
                    btnPlay.setVisibility(View.VISIBLE);
                }
                layout_progress.setVisibility(View.INVISIBLE);
            }
        });
    }

    @Override
    protected void onMsgPlayed() {
        super.onMsgPlayed();

        // After playing, a snap message shows the destroyed hint with a selected icon, and a plain
        // video gets its play button back.
        if (isSnap) {
            snapView.setVisibility(View.VISIBLE);
            tvHint.setText(R.string.warn_video_destroyed);
            ivHint.setSelected(true);
        } else {
            btnPlay.setVisibility(View.VISIBLE);
        }

        layout_progress.setVisibility(View.INVISIBLE);
    }

    /**
     * Also hides the fail marker; a deleted plain video is left without a play button.
     */
    protected void onMsgDeleted() {
        L.i(TAG, "onMsgDeleted");
        if (failView != null) {
            failView.setVisibility(View.INVISIBLE);
        }
        if (isSnap) {
            snapView.setVisibility(View.VISIBLE);
            tvHint.setText(R.string.warn_video_destroyed);
            ivHint.setSelected(true);
        } else {
            btnPlay.setVisibility(View.INVISIBLE);
        }
        layout_progress.setVisibility(View.INVISIBLE);
    }

    @Override
    protected void onMsgSendSuccess() {
        // Send success and sent show the playable control, while send failure and sending hide it;
        // all four use the sent hint with a selected icon for snap rows.
        super.onMsgSendSuccess();
        if (isSnap) {
            tvHint.setText(R.string.warn_once_video_send);
            ivHint.setSelected(true);
            snapView.setVisibility(View.VISIBLE);
        } else {
            btnPlay.setVisibility(View.VISIBLE);
        }
        layout_progress.setVisibility(View.INVISIBLE);
    }

    @Override
    protected void onMsgSendFail() {
        super.onMsgSendFail();
        if (isSnap) {
            tvHint.setText(R.string.warn_once_video_send);
            ivHint.setSelected(true);
            snapView.setVisibility(View.INVISIBLE);
        } else {
            btnPlay.setVisibility(View.INVISIBLE);
        }
        layout_progress.setVisibility(View.INVISIBLE);
    }

    @Override
    protected void onMsgSending() {
        super.onMsgSending();
        if (isSnap) {
            snapView.setVisibility(View.INVISIBLE);
            tvHint.setText(R.string.warn_once_video_send);
            ivHint.setSelected(true);
        } else {
            btnPlay.setVisibility(View.INVISIBLE);
        }
        // Among the state hooks, sending is the only one that shows the progress layout.
        layout_progress.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onMsgSended() {
        super.onMsgSended();
        if (isSnap) {
            snapView.setVisibility(View.VISIBLE);
            tvHint.setText(R.string.warn_once_video_send);
            ivHint.setSelected(true);
        } else {
            btnPlay.setVisibility(View.VISIBLE);
        }
        layout_progress.setVisibility(View.INVISIBLE);
    }

    @Override
    protected void onAddedToBlacklist() {
        // When blacklisted, snap rows still show the panel with the sent hint, while plain rows
        // hide the play button.
        super.onAddedToBlacklist();
        if (isSnap) {
            snapView.setVisibility(View.VISIBLE);
            tvHint.setText(R.string.warn_once_video_send);
            ivHint.setSelected(true);
        } else {
            btnPlay.setVisibility(View.INVISIBLE);
        }
        layout_progress.setVisibility(View.INVISIBLE);
    }

    /**
     * Adds a listener each time it is called; bindData relies on mediaListenerAdded to call it
     * once. Each event reads isSnap and videoInfo when it fires.
     */
    public void initMediaListener() {
        videoContainer.addUiChangeListener(new VideoUiChangeListener() {
            @Override
            public void onVideoUiChange(int status) {
                L.i("CVLongVideoVH", "status-->" + status);
                switch (status) {
                    // Buffering hides the play button for both kinds of video.
                    case VideoUiChangeListener.TYPE_TO_PLAYING_BUFFERING:
                        if (btnPlay != null) {
                            btnPlay.setVisibility(View.INVISIBLE);
                        }
                        break;
                    case VideoUiChangeListener.TYPE_TO_COMPLETE:
                        // The adapter is told first; a snap video then shows the destroyed hint
                        // and the decoded file for the current videoId is deleted, while a plain
                        // video gets its play button back.
                        if (mAdapter != null) {
                            mAdapter.onVideoCompletion(CVFullScreenBaseVH.this);
                        }
                        if (isSnap) {
                            ivHint.setSelected(true);
                            ivHint.setVisibility(View.VISIBLE);

                            tvHint.setText(R.string.warn_video_destroyed);
                            tvHint.setVisibility(View.VISIBLE);

                            FileUtils.deleteFile(FileUtils.getDecVideoPath(videoInfo.videoId));

                        } else {
                            if (btnPlay != null) {
                                btnPlay.setVisibility(View.VISIBLE);
                            }
                        }
                        break;
                    case VideoUiChangeListener.TYPE_TO_RENDERING_START:
                        // The first rendered frame hides the hint views or the play button that
                        // sat over the cover.
                        hideVideoHints();
                        break;
                    default:
                        break;
                }
            }
        });
    }

    private void hideVideoHints() {
        if (isSnap) {
            ivHint.setVisibility(View.INVISIBLE);
            tvHint.setVisibility(View.INVISIBLE);
        } else {
            btnPlay.setVisibility(View.INVISIBLE);
        }
    }
}
