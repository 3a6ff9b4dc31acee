/*
 * Shows one comment as a small video tile. initView fills in the cover, name, @name and relative
 * time, and stores the video key and related ids as view tags. A click on the cover or the video
 * is passed to the VideoMiniPlayListener. When onPlayAvailable is called, the stored key is played
 * from a local file, or the file is first downloaded on the application pool and then played.
 * Playback decides which of the cover, play button, spinner and ring are visible, and
 * onPlayShouldStop puts the idle state back.
 */
package com.raltalix.qsapp.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.media.MediaPlayer;
import android.os.Build;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.raltalix.qsapp.HuLuApplication;
import com.raltalix.qsapp.R;
import com.raltalix.qsapp.chat.service.IMSDKManager;
import com.raltalix.qsapp.listener.PlayerView;
import com.raltalix.qsapp.listener.VideoMiniPlayListener;
import com.raltalix.qsapp.main.view.CommentRingView;
import com.raltalix.qsapp.model.friendcircle.Comment;
import com.raltalix.qsapp.utils.FileUtils;
import com.raltalix.qsapp.utils.ImageLoader;
import com.raltalix.qsapp.utils.L;
import com.raltalix.qsapp.utils.StringUtils;
import com.raltalix.qsapp.utils.TimeUtils;
import com.raltalix.qsapp.utils.VideoDownloadTask;

import java.io.File;
import java.io.IOException;

/**
 * Build this view by inflating a layout that holds every required id, because the fields are only
 * filled in onFinishInflate.
 */
@Deprecated
public class PlayerLayout2 extends RelativeLayout implements View.OnClickListener, PlayerView {
    private static final String TAG = PlayerLayout2.class.getSimpleName();
    /**
     * Null when the inflated layout has no layout_user_info; getHideView returns it as it is.
     */
    @Nullable
    @BindView(R.id.layout_user_info)
    View user_info;
    @BindView(R.id.mini_solid)
    com.raltalix.qsapp.main.view.CommentRingView mini_solid;
    @BindView(R.id.mini_video)
    ScalableVideoView2 mini_video;
    @BindView(R.id.mini_progress)
    ProgressBar mini_progress;
    @BindView(R.id.cover_view)
    ImageView coverView;
    @BindView(R.id.btn_play)
    ImageView btn_play_video;
    @BindView(R.id.name_view)
    TextView tv_name;
    @BindView(R.id.time_view)
    TextView tv_time;
    @Nullable
    @BindView(R.id.tv_at_name)
    TextView tv_at_name;

    /**
     * Required by the binding, so the layout must contain btn_small_video_2 or binding fails.
     */
    @BindView(R.id.btn_small_video_2)
    View btnSmallVideo;

    @Nullable
    @BindView(R.id.tv_record_hint)
    TextView hintView;

    /**
     * Only one listener is kept; a later call replaces it, and null stops onClick from forwarding
     * anything.
     */
    public void setPlaySmallVideoListener(VideoMiniPlayListener listener) {
        this.listener = listener;
    }

    private VideoMiniPlayListener listener;


    public View getRecordView() {
        return btnSmallVideo;
    }
    public View getHintView(){
        return hintView;
    }

    public View getHideView() {
        return user_info;
    }

    public ScalableVideoView2 getMini_video() {
        return mini_video;
    }

    public ImageView getCoverView() {
        return coverView;
    }

    public ImageView getBtn_play_video() {
        return btn_play_video;
    }

    public com.raltalix.qsapp.main.view.CommentRingView getMini_solid() {
        return mini_solid;
    }

    public PlayerLayout2(Context context) {
        super(context);
    }

    public PlayerLayout2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PlayerLayout2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public PlayerLayout2(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }


    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        ButterKnife.bind(this);
    }

    @Override
    public void onClick(View v) {
        // Only the cover and video clicks arrive here, since initView registers this object as
        // their listener.
        switch (v.getId()) {
            case R.id.cover_view:
            case R.id.mini_video:
                if (listener != null) {
                    listener.playSmallVideo(this);
                }
                break;
        }
    }

    //初始化自己
    public void initView(Comment comment, long _id) {
        // A null or empty videourl shows the spinner instead of the play button.
        if (!TextUtils.isEmpty(comment.videourl)) {
            //显示播放按钮
            btn_play_video.setVisibility(View.VISIBLE);
            mini_progress.setVisibility(View.INVISIBLE);
        } else {
            btn_play_video.setVisibility(View.INVISIBLE);
            mini_progress.setVisibility(View.VISIBLE);
        }

        ImageLoader.loadImage(coverView.getContext(), comment.thumburl, coverView);

        tv_name.setText(comment.getUsername());
        // The @name is filled only when an at-uid is present; otherwise the view is hidden.
        // Visibility is set back to VISIBLE in the filled branch.
        if (tv_at_name != null && !StringUtils.isEmpty(comment.getAtuid())) {
            tv_at_name.setText("@" + comment.getAtusername());
            tv_at_name.setVisibility(View.VISIBLE);
        } else if (tv_at_name != null) {
            tv_at_name.setVisibility(View.INVISIBLE);
        }

        // The current time in seconds minus cts gives the elapsed seconds passed to showTime; for
        // example, now 1000 and cts 940 give 60.
        String time = TimeUtils.showTime(System.currentTimeMillis() / 1000 - comment.cts);
        tv_time.setText(time);
        // getVideoTag reads this key back, and the download callbacks compare their key against
        // it.
        setTag(R.id.view_tag_video_url, comment.videourl);
        // Clicks do nothing until these listeners are set here.
        coverView.setOnClickListener(this);
        mini_video.setOnClickListener(this);
        // These tags keep the theme id, the _id argument and the commenter's uid and name on the
        // view, so callers can read them by id.
        setTag(R.id.view_tag_theme_id, comment.themeid);
        setTag(R.id.view_tag_msg_id, _id);
        setTag(R.id.view_tag_at_uid, comment.uid);
        setTag(R.id.view_tag_at_username, comment.getUsername());
    }


    @Override
    public void onPlayAvailable(String needPlayVideoKey) {
        // needPlayVideoKey is ignored and the key comes from this view's tag; post queues the work
        // on the view's message queue instead of running it inside the caller.
        post(new Runnable() {
            @Override
            public void run() {
                setVideoClick(getVideoTag());
            }
        });
    }

    @Override
    public String getVideoTag() {
        // A missing tag or one that is not a String gives an empty string, which setVideoClick
        // treats as nothing to play.
        Object object = getTag(R.id.view_tag_video_url);
        if (object instanceof String) {
            return (String) object;
        }
        return "";
    }

    @Override
    public void onPlayShouldStop() {
        // Does nothing if the video is not playing. The cover is shown again when playback stops.
        if (mini_video.isPlaying()) {
            coverView.setVisibility(VISIBLE);
            btn_play_video.setVisibility(VISIBLE);
            mini_solid.setVisibility(INVISIBLE);
            mini_video.stop();
        }
    }

    //有视频地址时播放本地文件或先下载
    private void setVideoClick(String videoUrl) {
        if (!TextUtils.isEmpty(videoUrl)) {
            playOrDownload(videoUrl);
        }
    }

    private void playOrDownload(final String videoKey) {
        // A local file is played first; a download starts only when tryPlayLocal returns false.
        if (!tryPlayLocal(videoKey)) {
            downloadVideo(videoKey);
        }
    }

    private boolean tryPlayLocal(String videoKey) {
        boolean canPlay = false;

        // A null result or a file that does not exist yet both make this return false without
        // touching the UI.
        File videofile = IMSDKManager.INSTANCE.getDownloadFile(videoKey);
        if (videofile != null && videofile.exists()) {
            canPlay = true;
            startPlayback(videofile.getAbsolutePath());
        }

        return canPlay;
    }


    private String visibilityName(int visibility) {
        String res = "未知";
        switch (visibility) {
            case VISIBLE:
                res = "可见";
                break;
            case INVISIBLE:
                res = "不可见";
                break;
            case GONE:
                res = "Gone";
                break;
        }
        return res;
    }

    /**
     * The spinner and play button are hidden before the source loads, while the cover stays up
     * until the first frame is drawn.
     */
    private void startPlayback(String videoPath) {
        mini_progress.setVisibility(INVISIBLE);
        btn_play_video.setVisibility(INVISIBLE);
        mini_video.setVisibility(VISIBLE);
        try {
            mini_video.setDataSource(videoPath);
            // The listeners are attached before prepare, so every event after start reaches them.
            mini_video.setOnInfoListener(new MediaPlayer.OnInfoListener() {
                @Override
                public boolean onInfo(MediaPlayer mp, int what, int extra) {
                    boolean ret = false;
                    switch (what) {
                        // On the first drawn frame the cover is hidden and the ring is shown full
                        // at 100; other info codes return false as unhandled.
                        case MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
                            coverView.setVisibility(INVISIBLE);
                            mini_solid.setVisibility(VISIBLE);
                            mini_solid.setProgress(100);
                            ret = true;
                            break;
                    }
                    return ret;
                }
            });
            mini_video.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    // reset returns the player to idle, and returning true marks the error as
                    // handled, so MediaPlayer does not also call the completion listener.
                    mp.reset();
                    coverView.setVisibility(VISIBLE);
                    btn_play_video.setVisibility(VISIBLE);
                    mini_solid.setVisibility(INVISIBLE);
                    return true;
                }
            });
            mini_video.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    //播放按钮显示，封面显示，进度环隐藏
                    coverView.setVisibility(VISIBLE);
                    btn_play_video.setVisibility(VISIBLE);
                    mini_solid.setVisibility(INVISIBLE);
                }
            });
            try {
                // Playback starts as soon as the player is prepared, with looping off, so
                // completion fires once at the end.
                mini_video.prepare(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        L.i(TAG, "onPrepared");
                        mp.setLooping(false);
                        mp.start();
                    }
                });
            } catch (IOException e) {
                // Prepare failures are printed, and the play button is shown again.
                e.printStackTrace();
                btn_play_video.setVisibility(VISIBLE);
            } catch (IllegalStateException e) {
                e.printStackTrace();
                btn_play_video.setVisibility(VISIBLE);
            }
        } catch (IOException e) {
            e.printStackTrace();
            btn_play_video.setVisibility(VISIBLE);
        }
    }


    private void downloadVideo(final String videoKey) {
        // An empty key is only logged, and the visibility of the views stays as it was.
        if (TextUtils.isEmpty(videoKey)) {
            L.e(TAG, "checkToDownload,Key is empty");
        } else {
            // When isDecVideoExists reports the file, no task is started and the views stay as
            // they are.
            if (FileUtils.isDecVideoExists(videoKey)) {
            } else {
                mini_progress.setVisibility(VISIBLE);
                btn_play_video.setVisibility(INVISIBLE);
                // The task runs on the application pool. On success the spinner is hidden and the
                // key is tried locally again. Progress is ignored; on error the spinner is hidden
                // and the play button shown.
                HuLuApplication.poolExecute(new VideoDownloadTask(videoKey, new VideoDownloadTask.DownCallback() {
                    @Override
                    public void success(String url, final String key) {
                        // A result for a key other than the current tag is dropped, so a view that
                        // initView has rebound to another comment is not changed by an older
                        // download.
                        if (!TextUtils.equals(key, getVideoTag())) {
                            return;
                        }
                        mini_progress.setVisibility(INVISIBLE);
                        btn_play_video.setVisibility(VISIBLE);
                        // When the file is found, this starts playback, which hides the play
                        // button that was just shown.
                        tryPlayLocal(key);
                    }

                    @Override
                    public void progress(long total, long current, String key) {
                    }

                    @Override
                    public void error(String message, String key) {
                        // The same key check as in success keeps a rebound view from showing this
                        // error state.
                        if (!TextUtils.equals(key, getVideoTag())) {
                            return;
                        }
                        mini_progress.setVisibility(INVISIBLE);
                        btn_play_video.setVisibility(VISIBLE);
                    }
                }));
            }
        }
    }


}
