/*
 * A list item layout for a short video post: cover image, user name, optional @name, post time and
 * an inline player. ButterKnife binds the child views after inflation, and initView fills them
 * from a Comment and stores the video URL and ids as view tags. The video-URL tag is the shared
 * key: getVideoTag reads it, onPlayAvailable plays a local copy or starts a download, and download
 * callbacks drop results whose URL no longer matches it. Clicks on the cover or video go to a
 * VideoMiniPlayListener, and onPlayShouldStop stops playback and shows the cover again.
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
 * 描述：播放小视频的布局
 */
@Deprecated
public class PlayerLayout1 extends RelativeLayout implements View.OnClickListener, PlayerView {

    private static final String TAG = PlayerLayout1.class.getSimpleName();//日志

    /**
     * Gets clicks on the cover and the video; while null those clicks are ignored.
     */
    private VideoMiniPlayListener listener;//接口回调

    @BindView(R.id.mini_solid)
    CommentRingView mini_solid;//进度条

    @BindView(R.id.mini_video)
    ScalableVideoView2 mini_video;//视频播放器

    @BindView(R.id.mini_progress)
    ProgressBar mini_progress;//下载时候进度条

    @BindView(R.id.cover_view)
    ImageView coverView;//视频图片封面

    @BindView(R.id.btn_play)
    ImageView btn_play_video;//点击播放btn

    @BindView(R.id.name_view)
    TextView tv_name;//用户昵称

    @BindView(R.id.time_view)
    TextView tv_time;//发表视频的时间

    /**
     * Optional in the layout: the binding uses an optional lookup, so this may stay null and
     * initView checks it before use; hintView and user_info are optional in the same way.
     */
    @Nullable
    @BindView(R.id.tv_at_name)
    TextView tv_at_name;//@个性化昵称

    @BindView(R.id.btn_small_video_1)
    View btnSmallVideo;//录制视频的

    @Nullable
    @BindView(R.id.tv_record_hint)
    TextView hintView;//视频提示的

    @Nullable
    @BindView(R.id.layout_user_info)
    View user_info;//布局的


    public void setPlaySmallVideoListener(VideoMiniPlayListener listener) {
        this.listener = listener;
    }

    /**
     * These getters return the bound children, which are null until onFinishInflate runs, and the
     * optional ones may stay null.
     */
    public View getRecordView() {
        return btnSmallVideo;
    }

    public View getHintView() {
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

    public CommentRingView getMini_solid() {
        return mini_solid;
    }

    public PlayerLayout1(Context context) {
        super(context);
    }

    public PlayerLayout1(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PlayerLayout1(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(value = Build.VERSION_CODES.LOLLIPOP)
    public PlayerLayout1(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Fills every @BindView field through the generated binding; before this call all of them
        // are null.
        ButterKnife.bind(this);
    }


    private void onVideoClicked() {
        if (listener != null) {
            listener.playSmallVideo(PlayerLayout1.this);
        }
    }

    @Override
    public void onClick(View v) {
        // Only the cover and the video get this listener in initView, so no other id reaches here.
        switch (v.getId()) {
            case R.id.cover_view:
                onVideoClicked();
                break;
            case R.id.mini_video:
                onVideoClicked();
                break;
        }
    }

    /**
     * 初始化数据
     */
    public void initView(Comment comment, long _id) {

        // An empty video URL shows the progress spinner instead of the play button, since there is
        // nothing to play yet.
        if (!TextUtils.isEmpty(comment.videourl)) {
            btn_play_video.setVisibility(VISIBLE);
            mini_progress.setVisibility(INVISIBLE);
        } else {
            btn_play_video.setVisibility(INVISIBLE);
            mini_progress.setVisibility(VISIBLE);
        }

        //图片loader
        ImageLoader.loadImage(coverView.getContext(), comment.thumburl, coverView);
        //用户名称
        tv_name.setText(comment.getUsername());
        // The @name appears only when an at-uid is present; INVISIBLE keeps its space in the
        // layout.
        if (tv_at_name != null && !StringUtils.isEmpty(comment.getAtuid())) {
            tv_at_name.setText("@" + comment.getAtusername());
            tv_at_name.setVisibility(VISIBLE);
        } else if (tv_at_name != null) {
            tv_at_name.setVisibility(INVISIBLE);
        }
        //设置时间
        String time = TimeUtils.showTime(System.currentTimeMillis() / 1000 - comment.cts);
        tv_time.setText(time);

        //设置tag
        setTag(R.id.view_tag_video_url, comment.videourl);
        coverView.setOnClickListener(this);
        mini_video.setOnClickListener(this);

        // Ids are stored as Long objects under their tag keys for whatever reads them from this
        // view later.
        setTag(R.id.view_tag_theme_id, Long.valueOf(comment.themeid));
        setTag(R.id.view_tag_msg_id, Long.valueOf(_id));
        setTag(R.id.view_tag_at_uid, comment.uid);
        setTag(R.id.view_tag_at_username, comment.getUsername());
    }

    @Override
    public void onPlayAvailable(final String needPlayVideoKey) {
        // Posted to the view's message queue, so it runs after the current work and reads the tag
        // as it is at that moment.
        post(new Runnable() {
            @Override
            public void run() {
                final String videoTagKey = getVideoTag();
                // An empty tag does nothing; otherwise a local copy is played at once, or a
                // download starts.
                if (!TextUtils.isEmpty(videoTagKey) && !playIfDownloaded(videoTagKey)) {
                    downloadVideo(videoTagKey);
                }
            }
        });

    }

    /**
     * Turns a visibility constant into a label for logs; any other value gives the default label.
     */
    private String visibilityName(int visibility) {
        String result = "未知";
        switch (visibility) {
            case View.VISIBLE:
                result = "可见";
                break;
            case View.INVISIBLE:
                result = "不可见";
                break;
            case View.GONE:
                result = "Gone";
                break;
        }
        return result;
    }

    /**
     * 播放下载好的视频
     *
     * @param netPath
     */
    private boolean playIfDownloaded(String netPath) {
        File localFile = IMSDKManager.INSTANCE.getDownloadFile(netPath);
        // A null result and a missing file both count as not downloaded.
        boolean fileExists = localFile != null && localFile.exists();
        if (fileExists) {
            playLocalVideo(localFile.getAbsolutePath());
            return true;
        } else {
            return false;
        }
    }


    private void playLocalVideo(String absolutePath) {
        // The spinner and play button are hidden at once, but the cover stays until the first
        // frame renders.
        mini_progress.setVisibility(INVISIBLE);
        btn_play_video.setVisibility(INVISIBLE);
        mini_video.setVisibility(VISIBLE);
        try {
            mini_video.setDataSource(absolutePath);
            mini_video.setOnInfoListener(new MediaPlayer.OnInfoListener() {
                @Override
                public boolean onInfo(MediaPlayer mp, int what, int extra) {
                    boolean result = false;
                    switch (what) {
                        case MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
                            // First frame drawn: the cover is hidden and the ring is shown full at
                            // 100.
                            coverView.setVisibility(INVISIBLE);
                            mini_solid.setVisibility(VISIBLE);
                            mini_solid.setProgress(100);
                            result = true;
                            break;
                        default:
                            break;
                    }
                    return result;
                }
            });

            mini_video.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    mp.reset();//播放错误时，先reset一下
                    // Returning true marks the error as handled. By MediaPlayer's contract the
                    // completion listener is then not called, so the cover and play button are
                    // restored here.
                    coverView.setVisibility(VISIBLE);
                    btn_play_video.setVisibility(VISIBLE);
                    mini_solid.setVisibility(INVISIBLE);
                    return true;
                }
            });

            mini_video.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    coverView.setVisibility(VISIBLE);
                    btn_play_video.setVisibility(VISIBLE);
                    mini_solid.setVisibility(INVISIBLE);
                }
            });

            // This inner try covers only prepare. The outer one catches IOException from
            // setDataSource. In both cases the error is printed and the play button shown again.
            try {
                // Start happens only in the prepared callback; looping is off so the completion
                // listener runs at the end.
                mini_video.prepare(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        mp.setLooping(false);
                        mp.start();
                    }
                });
            } catch (IOException e) {
                e.printStackTrace();
                btn_play_video.setVisibility(VISIBLE);
            } catch (IllegalStateException ex) {
                ex.printStackTrace();
                btn_play_video.setVisibility(VISIBLE);
            }
        } catch (IOException e) {
            e.printStackTrace();
            btn_play_video.setVisibility(VISIBLE);
        }

    }

    /**
     * 停止视频的播放
     */
    @Override
    public void onPlayShouldStop() {
        // Acts only while playing; the cover is shown again.
        if (mini_video.isPlaying()) {
            coverView.setVisibility(VISIBLE);
            btn_play_video.setVisibility(VISIBLE);
            mini_solid.setVisibility(INVISIBLE);
            mini_video.stop();
        }
    }

    /**
     * 获取视频键值 tag
     */
    @Override
    public String getVideoTag() {
        // Defaults to "" when the tag is unset or not a String, so callers treat empty as no
        // video.
        String videoTag = "";
        Object tag = getTag(R.id.view_tag_video_url);
        if (tag instanceof String) {
            videoTag = (String) tag;
        }
        return videoTag;
    }

    /**
     * 下载视频  下载并播放
     *
     * @param key
     */
    private void downloadVideo(String key) {
        // An empty key is logged and ignored.
        if (TextUtils.isEmpty(key)) {
            L.e(TAG, "checkToDownload,Key is empty");
            return;
        }
        boolean isDecExists = FileUtils.isDecVideoExists(key);
        // If FileUtils.isDecVideoExists reports the key, it returns without downloading or
        // playing.
        if (isDecExists) {
            return;
        }

        // The spinner replaces the play button while the task runs on the application's pool.
        mini_progress.setVisibility(VISIBLE);
        btn_play_video.setVisibility(INVISIBLE);
        HuLuApplication.poolExecute(new VideoDownloadTask(key, new VideoDownloadTask.DownCallback() {
            @Override
            public void progress(long total, long current, String url) {
            }

            @Override
            public void error(String message, String url) {
                // If this view now shows a different video, the result is dropped so it does not
                // touch the new item.
                if (!TextUtils.equals(url, getVideoTag())) {
                    return;
                }
                mini_progress.setVisibility(INVISIBLE);
                btn_play_video.setVisibility(VISIBLE);
            }

            @Override
            public void success(String path, String url) {
                if (!TextUtils.equals(url, getVideoTag())) {
                    return;
                }
                mini_progress.setVisibility(INVISIBLE);
                btn_play_video.setVisibility(VISIBLE);
                // Plays by looking the file up again through IMSDKManager with the URL.
                playIfDownloaded(url);
            }
        }));
    }


}
