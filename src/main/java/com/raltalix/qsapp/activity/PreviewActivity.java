/*
 * Previews a recorded video, lets the user decorate it, and then passes it on for sending.
 * onCreate reads the video key from the intent extras, builds one VideoParams and one
 * EditMagicHelper, and sets up the player, speed pager, topic and permission views, @-friend list,
 * sticker templates and music panel. The magic text, pen and effect editors need the video split
 * into frames, so prepareFrameCut runs an ETLFrameObservable once and then opens the chosen editor
 * fragment. Sending depends on mRecordType: friend-circle videos may snapshot the sticker layer,
 * mix magic edits through MixerVideoHelper, zip the resources and run the pending upload task.
 * Add-friend videos run their task directly, and short videos open the friend picker.
 */
package com.raltalix.qsapp.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.raltalix.media.listener.VideoUiChangeListener;
import com.raltalix.qsapp.BaseActivity;
import com.raltalix.qsapp.Constants;
import com.raltalix.qsapp.HuLuApplication;
import com.raltalix.qsapp.HuluConfig;
import com.raltalix.qsapp.R;
import com.raltalix.qsapp.adapter.StickerTemplateAdapter;
import com.raltalix.qsapp.adapters.CommonRcvAdapter;
import com.raltalix.qsapp.bean.SelectBean;
import com.raltalix.qsapp.chat.ui.service.MsgManager;
import com.raltalix.qsapp.db.CommonDB;
import com.raltalix.qsapp.events.CommonEvent;
import com.raltalix.qsapp.features.friend.SendFriendActivityV2;
import com.raltalix.qsapp.fragment.DialogForLocCityFrag;
import com.raltalix.qsapp.fragment.DialogPermissonFrag;
import com.raltalix.qsapp.fragment.EditMagicEffectFrag;
import com.raltalix.qsapp.fragment.EditMagicPenFrag;
import com.raltalix.qsapp.fragment.EditMagicTextFrag;
import com.raltalix.qsapp.fragment.EditMyVideoFrag;
import com.raltalix.qsapp.fragment.EditTagFragment;
import com.raltalix.qsapp.fragment.MagicTextEditFrag;
import com.raltalix.qsapp.helper.EditMagicHelper;
import com.raltalix.qsapp.helper.LocationHelp;
import com.raltalix.qsapp.helper.VideoMagicSDKHelpWarp;
import com.raltalix.qsapp.listener.onEditClickListener;
import com.raltalix.qsapp.listener.onRemoveClickListener;
import com.raltalix.qsapp.media.HlsUploadManager;
import com.raltalix.qsapp.media.MediaUtils;
import com.raltalix.qsapp.media.codec.MagicVideoEncoder;
import com.raltalix.qsapp.model.CityWeather;
import com.raltalix.qsapp.model.TemplateItem;
import com.raltalix.qsapp.model.TopicInfo;
import com.raltalix.qsapp.model.music.Music;
import com.raltalix.qsapp.model.videoplay.VideoEffectUrlInfo;
import com.raltalix.qsapp.model.videoplay.VideoMagic;
import com.raltalix.qsapp.model.videoplay.VideoParams;
import com.raltalix.qsapp.permissionhelp.PermissionFail;
import com.raltalix.qsapp.permissionhelp.PermissionSuccess;
import com.raltalix.qsapp.player.EditMagicVideoPlayerView;
import com.raltalix.qsapp.player.bmpplayer.ETLFrameObservable;
import com.raltalix.qsapp.statis.IFStatisticsHandler;
import com.raltalix.qsapp.upload.LongVideoUploadMgr;
import com.raltalix.qsapp.upload.VideoBean;
import com.raltalix.qsapp.utils.BitmapUtils;
import com.raltalix.qsapp.utils.CityUtils;
import com.raltalix.qsapp.utils.DownloadRecordVideoEffectUtils;
import com.raltalix.qsapp.utils.FileUtils;
import com.raltalix.qsapp.utils.ImageLoader;
import com.raltalix.qsapp.utils.L;
import com.raltalix.qsapp.utils.LocalFileMger;
import com.raltalix.qsapp.utils.MusicUtils;
import com.raltalix.qsapp.utils.SpeedControl;
import com.raltalix.qsapp.utils.SystemUtils;
import com.raltalix.qsapp.view.ComposeDialog;
import com.raltalix.qsapp.view.HintLayout;
import com.raltalix.qsapp.view.InterceptFrameLayout;
import com.raltalix.qsapp.view.LoadingDialog;
import com.raltalix.qsapp.view.MusicView;
import com.raltalix.qsapp.view.dialog.HuluFloatDialog;
import com.raltalix.qsapp.view.stickers.StickerView1;
import com.raltalix.qsapp.view.stickers.StickerView2;
import com.raltalix.qsapp.view.stickers.StickerView3;
import com.raltalix.qsapp.view.stickers.StickerView4;
import com.raltalix.qsapp.view.stickers.StickerView5;
import com.raltalix.qsapp.view.stickers.StickerView6;
import com.raltalix.qsapp.view.viewpagers.LoopViewPager;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements the sticker touch, template, edit and remove callbacks, the permission and tag-edit
 * dialog callbacks and the location result listener. Each of those components therefore reports
 * straight back into this activity, and the sticker, dialog and location state all lives in the
 * fields below.
 */
public class PreviewActivity extends BaseActivity implements View.OnTouchListener, StickerTemplateAdapter.onTemplateClickListener,
        DialogPermissonFrag.DialogAuthCallback, EditTagFragment.onEditConfrimListener, LocationHelp.onUploadResultListener,
        onEditClickListener, onRemoveClickListener, LoadingDialog.OnDialogBack, HuluFloatDialog.BackPressedListener {
    private static final String TAG = "PreviewActivity";
    @BindView(R.id.video_view)
    EditMagicVideoPlayerView mPlayerview;
    @BindView(R.id.cover_view)
    ImageView coverView;
    @BindView(R.id.stickers_layout)
    RelativeLayout mStickersLayout;
    @BindView(R.id.iv_permission) ImageView mIVPermission;
    @BindView(R.id.btn_play) View btnPlay;
    @BindView(R.id.btn_send_jump)
    View mBtnSend;
    @BindView(R.id.action_layout) View mActionLayout;
    @BindView(R.id.pre_tv_show_name) TextView mShowReceiveName;
    @BindView(R.id.iv_hint) ImageView ivHint;
    @BindView(R.id.iv_send_hint) ImageView ivSendHint;
    @BindView(R.id.btn_video_voice) View mVideoVoiceSwitchBtn;
    @BindView(R.id.ll_video_voice) View mLayoutVoice;
    /**
     * Guide overlay. onForceGuide shows it until HuluConfig reports the guide task as done, and it
     * hides again once the guide's send button is tapped.
     */
    @BindView(R.id.hl_hint) HintLayout hlHit;
    @BindView(R.id.iv_guid_send) ImageView ivGuidSend;
    @BindView(R.id.pre_rv_at_imgs) RecyclerView mRvAts;
    @BindView(R.id.iv_at_friend) ImageView mIvAt;
    @BindView(R.id.pre_tv_topic) TextView mTvTopic;
    @BindView(R.id.btn_effects) ImageButton effectsBtn;
    @BindView(R.id.btn_water_mark) ImageButton diaryBtn;
    @BindView(R.id.btn_magic_text) ImageButton magicTextBtn;
    @BindView(R.id.btn_magic_pen) ImageButton magicPenBtn;
    /**
     * Pager of speed options. It is only shown for friend-circle recordings, and its pages follow
     * the order of mVideoConfigTypes.
     */
    @BindView(R.id.pre_vp_video_config) LoopViewPager mVideoConfigVP;
    @BindView(R.id.ll_magic_text) LinearLayout mLlMagicText;
    @BindView(R.id.ll_magic_pen) LinearLayout mLlMagicPen;
    @BindView(R.id.ll_magic_filter) View mLlMagicFilter;
    @BindView(R.id.container_edit_magic_effect) View containerEditMagicEffect;
    @BindView(R.id.root_view) View rootView;
    @BindView(R.id.top_layout) View topLayout;
    @BindView(R.id.bottom_layout) View bottomLayout;
    /**
     * Wraps the pager area. Every motion event it intercepts goes to the gesture detector built in
     * initMusicAndGesture, so a single tap there restores the toolbar.
     */
    @BindView(R.id.pre_if_vp) InterceptFrameLayout mPreIntercept;
    @BindView(R.id.layout_music_select) MusicView musicLayout;

    /**
     * True while a sticker template is placed on mStickersLayout. onTemplateClick toggles it and
     * onRemoveClick clears it, and sendByRecordType reads it to decide whether the sticker layer
     * must be captured before mixing.
     */
    boolean stickerAdded;
    /**
     * Index 0 to 5 of the most recently tapped template. captureStickerImage uses it to pick which
     * sticker view gets its dashed outline toggled.
     */
    int templatePosition;
    StickerTemplateAdapter templateAdapter;
    List<TemplateItem> templateItems = new ArrayList<>();
    @BindView(R.id.rv_sticker_template)
    RecyclerView mTemplateRv;
    /**
     * Path of the PNG written by captureStickerImage. applyVideoParams copies it into
     * mVideoParams.stickerPath only when it is non-empty, so a path set earlier is never cleared.
     */
    String stickerImagePath;
    /**
     * Text last confirmed in EditTagFragment. It is applied again when a text template (positions
     * 0, 1 or 2) is created afresh.
     */
    String stickerText;
    /**
     * At most one of view1 to view6 is non-null at a time, because onTemplateClick nulls the
     * others. The template positions map to them as 0→view1, 1→view4, 2→view6, 3→view2, 4→view5
     * and 5→view3.
     */
    private StickerView1 view1;
    private StickerView2 view2;
    private StickerView3 view3;
    private StickerView4 view4;
    private StickerView5 view5;
    private StickerView6 view6;
    /**
     * The launching intent's extras. readIntentArgs reads them, openSendPicker forwards them
     * unchanged, and onRequestSuccess reads the unencoded video path from them.
     */
    private Bundle args;

    private String mLVideoKey;//视频的key
    /**
     * Selects which views initViews shows, which path sendByRecordType takes and what finish
     * cleans up. Defaults to Constants.RECORD_TYPE_SHORT when the extra is absent.
     */
    private int mRecordType;
    private boolean isLongVideo;//判断是长视频还是短视频
    /**
     * Sent as the payload of the event_to_friend_circle event once a friend-circle upload has been
     * queued.
     */
    private boolean isToWonderful;

    /**
     * readIntentArgs overwrites these from other extras for long videos. openChat parses uids as a
     * single long id.
     */
    private String uids = "";//发送好友的id
    private String uidNames = "";//发送好友的名字
    private String gids = "";//发送群的id
    private String gidNames = "";//发送群的名字

    private String mShowReceiveNameStr;//显示接收者名字
    private TopicInfo mTopicInfo;
    private LocationHelp mLocationHelp;
    private CityWeather cityWeather;
    /**
     * Set once from a screenshot of the first rendered frame, unless it is already set. It is used
     * as the upload thumbnail and passed to every magic editor as video_cover.
     */
    private String mCoverImgPath;
    /**
     * While true, onKeyDown swallows the back key. onForceGuide resets it from the guide status
     * during onCreate, and the guide's send button clears it.
     */
    boolean guideBlocksBack = true;
    /**
     * People to @ in a friend-circle post. onActivityResult replaces the list,
     * refreshPermissionIcon empties it under permission type 2, and joinAtsIds turns it into the
     * task's ats string.
     */
    private ArrayList<SelectBean> mAtsDatas = new ArrayList<>();
    private boolean isForBanner = false;//是否是好友圈广告
    private MusicUtils musicUtils;

    /**
     * Offset between a sticker's position and the raw touch point, taken at ACTION_DOWN. Each
     * ACTION_MOVE adds it back, so the point where the sticker was grabbed stays under the finger.
     */
    private float dX;
    private float dY;
    /**
     * Guards against sending twice, as described at trySendVideo. finish also reads it: while it
     * is false, the pending upload task is deleted.
     */
    private boolean isVideoSend = false;
    private boolean notAllowChangeTopic;//不允许修改或选择话题

    //视频配置参数
    public static final int TYPE_VIDEO_CONFIG_NONE = 100;
    /**
     * Speed options. The values are only identifiers, used as pager tags and as switch cases in
     * applyVideoConfigType.
     */
    public static final int TYPE_VIDEO_CONFIG_SLOW = 200;
    public static final int TYPE_VIDEO_CONFIG_FAST = 300;
    /**
     * Starts at 0, which matches none of the types, so the first time the pager settles on any
     * page, including the normal-speed page, that page's speed is applied.
     */
    private int mOldVideoConfigType;//老的类型
    /**
     * Pager page order: index 0 is normal, 1 is fast and 2 is slow. For example, settling on page
     * 1 yields 300, which sets a speed rate of 2.0.
     */
    private int[] mVideoConfigTypes = {TYPE_VIDEO_CONFIG_NONE, TYPE_VIDEO_CONFIG_FAST, TYPE_VIDEO_CONFIG_SLOW};
    private EditMagicHelper mEditHelper;//编辑帮助类[编辑的贴纸、文字、音量值/视频等参数]
    /**
     * The same instance is read by the player, the EditMagicHelper, the mixer and the resource-zip
     * step, so any change made here is seen by all of them.
     */
    private VideoParams mVideoParams;//视频参数：静音、速率值等


    /**
     * Returns null if onCreate finished early because the key was missing, and null again after
     * onDestroy releases the helper.
     */
    public EditMagicHelper getEditHelper() {
        return mEditHelper;
    }

    /**
     * Renders the magic edits into a new video under a new upload task key. startMixture starts
     * the encoder, and the listener's onSuccess or onError ends the run. cancelMixture stops it
     * from the compose dialog. isStartMixture refuses a second start while one is running.
     */
    private class MixerVideoHelper {
        private MagicVideoEncoder mMagicVideoMixer;
        private String mMixtureVideoKey;
        private boolean isStartMixture = false;

        /**
         * Stops playback and shows the progress dialog before creating the output key and the
         * encoder. A failure while starting goes through the catch block below, which undoes the
         * same steps as onError.
         */
        void startMixture() {
            if (isStartMixture) {
                showToast("请稍等，正在合成...");
            } else {
                mPlayerview.stop();
                showMixerDialog();
                try {
                    IFStatisticsHandler.getInstance().onErrorActionEvent("20001", "视频合成开始");
                    // Must run before the encoder is built, because the encoder writes under this
                    // key and the error paths clean up by it.
                    mMixtureVideoKey = createMixtureKey();
                    mMagicVideoMixer = new MagicVideoEncoder(mVideoParams, mMixtureVideoKey, 1280 * 720 * 3, 2);
                    mMagicVideoMixer.setListener(new MagicVideoEncoder.MagicVideoEncoderListener() {
                        // Number of files in mFramesPath, counted lazily on the first progress
                        // callback. If mFramesPath is missing, listFiles returns null and the
                        // resulting exception is caught, so the count stays 0 and is tried again
                        // on the next call.
                        private int maxCount = 0;

                        int getMaxCount() {
                            if (maxCount == 0) {
                                try {
                                    maxCount = (new File(mFramesPath)).listFiles().length;
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            return maxCount;
                        }

                        @Override
                        public void onError(String videoKey) {
                            isStartMixture = false;
                            isVideoSend = false;
                            cleanupMixture(mMixtureVideoKey);
                            showToast("合成失败");
                            IFStatisticsHandler.getInstance().onErrorActionEvent("20001", "视频合成失败,onError");
                            dismissMixerDialog();
                        }

                        @Override
                        public void onSuccess(String srcVideoKey, String outVideoKey) {
                            isStartMixture = false;
                            cleanupMixture(mLVideoKey);
                            IFStatisticsHandler.getInstance().onErrorActionEvent("20001", "视频合成成功");
                            HlsUploadManager.getInstance().checkUpload(outVideoKey);
                            mLVideoKey = outVideoKey;
                            updateMixerProgress(100);
                            generateMagicRes();
                            dismissMixerDialog();
                        }

                        @Override
                        public void onProgress(int frameCount) {
                            L.e(TAG, "onProgress-->frameCount/maxCount==" + frameCount + "/" + getMaxCount());
                            updateMixerProgress((int) (1.0f * frameCount / getMaxCount() * 100));
                        }
                    });
                    // isStartMixture is only set after start returns, so an exception thrown by
                    // start leaves it false.
                    mMagicVideoMixer.start();
                    isStartMixture = true;
                } catch (Exception e) {
                    e.printStackTrace();
                    cleanupMixture(mMixtureVideoKey);
                    showToast("合成失败");
                    IFStatisticsHandler.getInstance().onErrorActionEvent("20001", "视频合成失败,Exception");
                    dismissMixerDialog();
                    isStartMixture = false;
                    isVideoSend = false;
                }
            }
        }

        /**
         * Reads the pending task for the current key, starts a new upload project from that task's
         * project config, and returns the key the manager then reports.
         */
        private String createMixtureKey() {
            VideoBean pendingTask = LongVideoUploadMgr.INSTANCE.getPendingTask(mLVideoKey);
            LongVideoUploadMgr.INSTANCE.start(pendingTask.mLvProjectConfig, (short) 0, 0L);
            return LongVideoUploadMgr.INSTANCE.getVideoKey();
        }

        /**
         * Always stops LongVideoUploadMgr. For a non-empty key it also deletes the task, cancels
         * its HLS upload, deletes its extracted frames and deletes its cache file in the
         * background. The file deletion is wrapped in its own catch, so a failure there does not
         * stop the steps before it.
         */
        private void cleanupMixture(String videoKey) {
            LongVideoUploadMgr.INSTANCE.stop();
            if (!TextUtils.isEmpty(videoKey)) {
                LongVideoUploadMgr.INSTANCE.deleteTask(videoKey);
                HlsUploadManager.getInstance().cancelUpload(videoKey);
                ETLFrameObservable.asyncDeleteFrame(videoKey);
                try {
                    MediaUtils.asyncDelteFile(new File(HlsUploadManager.getInstance().getCacheDir(), videoKey));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        /**
         * Does nothing when no encoder exists. The listener is detached before cleanup, so a late
         * callback from the stopped encoder cannot reach the activity.
         */
        private void cancelMixture() {
            if (mMagicVideoMixer != null) {
                mMagicVideoMixer.stop();
                mMagicVideoMixer.setListener(null);
                mMagicVideoMixer = null;
                cleanupMixture(mMixtureVideoKey);
                isStartMixture = false;
                isVideoSend = false;
            }
        }
    }


    /**
     * Frame extraction started by prepareFrameCut. onDestroy disposes it.
     */
    private ETLFrameObservable mFrameCut;
    /**
     * Directory of extracted frames, set by FrameCutObserver.onSuccess. It is passed to every
     * editor and counted by the mixer's progress.
     */
    private String mFramesPath;

    /**
     * A single tap anywhere in mPreIntercept shows the topic label and hides the template and
     * music panels. onSingleTapUp returns false, so that tap is not reported as consumed.
     */
    private void initMusicAndGesture() {
        musicUtils = new MusicUtils(getApplicationContext());
        musicLayout.setMusicViewEventListener(musicViewEventListener);
        musicLayout.setSafeCaller(this);
        final GestureDetector gestureDetector = new GestureDetector(HuLuApplication.getAppContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                setToolbarVisible(true);
                return false;
            }
        });
        mPreIntercept.setInterceptEventlistener(new InterceptFrameLayout.InterceptEventlistener() {
            @Override
            public boolean onMotionEvent(MotionEvent ev) {
                return gestureDetector.onTouchEvent(ev);
            }
        });
    }

    /**
     * Tag of the most recently opened magic editor. onBackPressed looks the fragment up by it to
     * close its renderer.
     */
    private String currMagicFragmentTag;
    private static final String MAGIC_TEXT = "magictext";
    private static final String MAGIC_PEN = "magicpen";
    private static final String MAGIC_EFFECT = "effectFrag";

    /**
     * VideoParams and EditMagicHelper are built before the init steps, which read them.
     * readIntentArgs runs before initViews, initVideoConfigPager and updateTopicView because those
     * all branch on mRecordType. With no key, the activity only reports the error and finishes.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preview);
        args = getIntent().getExtras();
        // Falls back to the key_video_un_enc extra when record_long_video_key is absent.
        mLVideoKey = args.getString("record_long_video_key", args.getString("key_video_un_enc"));
        L.d("打开了视频>>" + mLVideoKey);
        //check video params
        if (TextUtils.isEmpty(mLVideoKey)) {
            IFStatisticsHandler.getInstance().onErrorActionEvent("20011", "视频播放失败，播放地址错误");
            showToast("播放地址有误");
            finish();
        } else {
            mVideoParams = new VideoParams(mLVideoKey, new LinkedHashMap<Long, VideoMagic>());
            mEditHelper = new EditMagicHelper(mVideoParams);
            readIntentArgs();
            initViews();
            initPlayerListeners();
            initVideoConfigPager();
            updateTopicView(mTopicInfo);
            refreshPermissionIcon();
            //检查是否要引导
            onForceGuide();
            initAtsRecycler();
            initStickerTemplates();
            initMusicAndGesture();
            EventBus.getDefault().register(this);
        }
    }

    /**
     * Only the topic label follows the flag. The template strip and the music panel are hidden
     * either way, so callers that open a panel pass false and then make the panel visible.
     */
    private void setToolbarVisible(boolean visible) {
        if (visible) {
            mTvTopic.setVisibility(View.VISIBLE);
        } else {
            mTvTopic.setVisibility(View.INVISIBLE);
        }
        if (mTemplateRv != null && mTemplateRv.getVisibility() != View.INVISIBLE)
            mTemplateRv.setVisibility(View.INVISIBLE);
        if (musicLayout != null && musicLayout.getVisibility() != View.INVISIBLE)
            musicLayout.setVisibility(View.INVISIBLE);
    }

    /**
     * Only friend-circle recordings get the speed pager and the mute control. The speed is applied
     * when scrolling settles to idle, not in onPageSelected, so a page passed during a fling does
     * not restart playback.
     */
    private void initVideoConfigPager() {
        if (mRecordType != Constants.RECORD_TYPE_LV_FRIEND_CIRCLE) {
            mVideoConfigVP.setVisibility(View.GONE);
            mLayoutVoice.setVisibility(View.GONE);
        } else {
            mLayoutVoice.setVisibility(View.VISIBLE);
            mVideoConfigVP.setVisibility(View.VISIBLE);
            mVideoConfigVP.setAdapter(mVideoConfigPagerAdapter);
            mVideoConfigVP.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {

                }

                @Override
                public void onPageScrollStateChanged(int state) {
                    switch (state) {
                        case ViewPager.SCROLL_STATE_IDLE:
                            int type = mVideoConfigTypes[mVideoConfigVP.getCurrentItem()];
                            if (mOldVideoConfigType != type) {
                                highlightVideoConfig(type);
                                applyVideoConfigType(type);
                            }
                            break;
                    }
                }
            });
        }
    }

    /**
     * Shows the chosen page's view for 800 ms and then hides it, and makes the views of the other
     * two types visible. Views are found by the tags set in instantiateItem, and a page that is
     * not instantiated returns null and is skipped.
     */
    private void highlightVideoConfig(int type) {
        final View configView = mVideoConfigVP.findViewWithTag(type);
        if (configView != null) {
            configView.setVisibility(View.VISIBLE);
            configView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    configView.setVisibility(View.INVISIBLE);
                }
            }, 800);
        }
        if (type == TYPE_VIDEO_CONFIG_FAST) {
            showVideoConfigViews(TYPE_VIDEO_CONFIG_SLOW, TYPE_VIDEO_CONFIG_NONE);
        } else if (type == TYPE_VIDEO_CONFIG_NONE) {
            showVideoConfigViews(TYPE_VIDEO_CONFIG_SLOW, TYPE_VIDEO_CONFIG_FAST);
        } else if (type == TYPE_VIDEO_CONFIG_SLOW) {
            showVideoConfigViews(TYPE_VIDEO_CONFIG_NONE, TYPE_VIDEO_CONFIG_FAST);
        }
    }

    private void showVideoConfigViews(int... types) {
        for (int type : types) {
            showView(mVideoConfigVP.findViewWithTag(type));
        }
    }

    private void showView(View view) {
        if (view != null) {
            view.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Sets speedRate and restarts long-video playback with the updated params. For example, NONE
     * to SLOW gives 0.5. An unknown type changes nothing but is still recorded as the old type.
     */
    private void applyVideoConfigType(int type) {
        if (mOldVideoConfigType != type) {
            switch (type) {
                case TYPE_VIDEO_CONFIG_FAST:
                    L.e(TAG, "TYPE_VIDEO_CONFIG_FAST");
                    mVideoParams.speedRate = 2.0f;
                    mPlayerview.playLongVideo(mVideoParams);
                    break;
                case TYPE_VIDEO_CONFIG_SLOW:
                    L.e(TAG, "TYPE_VIDEO_CONFIG_SLOW");
                    mVideoParams.speedRate = 0.5f;
                    mPlayerview.playLongVideo(mVideoParams);
                    break;
                case TYPE_VIDEO_CONFIG_NONE:
                    L.e(TAG, "TYPE_VIDEO_CONFIG_NONE");
                    mVideoParams.speedRate = 1.0f;
                    mPlayerview.playLongVideo(mVideoParams);
                    break;
                default:
                    break;
            }
            mOldVideoConfigType = type;
        }
    }

    /**
     * Returns the player's mute state after the call rather than the requested value, so the voice
     * button shows what the player actually applied.
     */
    private boolean applyVideoMute(boolean mute) {
        mPlayerview.setVideoMute(mute);
        return mPlayerview.isVideoMute();
    }

    /**
     * Each page is tagged with its type so highlightVideoConfig can find it. instantiateItem
     * returns the view itself, which is why isViewFromObject compares by identity.
     */
    private PagerAdapter mVideoConfigPagerAdapter = new PagerAdapter() {
        @Override
        public int getCount() {
            return mVideoConfigTypes.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Inflated without a parent. The MATCH_PARENT size is given when the view is added to
            // the container below.
            View view = LayoutInflater.from(container.getContext()).inflate(R.layout.item_video_config, null, false);
            ImageView iv = (ImageView) view.findViewById(R.id.video_cfg_iv);
            TextView tv = (TextView) view.findViewById(R.id.video_cfg_tv);
            int type = mVideoConfigTypes[position];
            view.setTag(type);
            switch (type) {
                case TYPE_VIDEO_CONFIG_FAST:
                    tv.setText("加速");
                    iv.setImageResource(R.drawable.ic_video_cfg_fast);
                    iv.setVisibility(View.VISIBLE);
                    tv.setVisibility(View.VISIBLE);
                    break;
                case TYPE_VIDEO_CONFIG_SLOW:
                    tv.setText("减速");
                    iv.setImageResource(R.drawable.ic_video_cfg_slow);
                    iv.setVisibility(View.VISIBLE);
                    tv.setVisibility(View.VISIBLE);
                    break;
                case TYPE_VIDEO_CONFIG_NONE:
                    // The normal-speed page has no icon or label, so it shows as empty.
                    iv.setVisibility(View.INVISIBLE);
                    tv.setVisibility(View.INVISIBLE);
                    break;
                default:
                    break;
            }
            container.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            return view;
        }
    };

    /**
     * Only music clicks are handled. The load and download callbacks do nothing here.
     */
    private MusicView.MusicViewEventListener musicViewEventListener = new MusicView.MusicViewEventListener() {
        @Override
        public void onLoadDataStarted() {

        }

        @Override
        public void onLoadDataSucc() {

        }

        @Override
        public void onLoadDataFailed() {

        }

        @Override
        public void onClickMusicEvent(Music music) {
            // An id of -1 stops the music and clears the choice. Any other track plays from the
            // local file for its url, keeping the current video mute state.
            if (music.id == -1) {
                mPlayerview.stopMusic();
                currMusic = null;
            } else {
                currMusic = music;
                String filePath = musicUtils.getLocalPath(music.url);
                mPlayerview.playMusicByFile(filePath, mPlayerview.isVideoMute());
            }
        }

        @Override
        public void onDownloadStarted(Music music) {

        }

        @Override
        public void onDownloadLoading(Music music, long total, long current) {

        }

        @Override
        public void onDownloadSucc(Music music, String mp3Path) {

        }

        @Override
        public void onDownloadError(Music music, Throwable throwable) {

        }

        @Override
        public void onDownloadCancelled(Music music) {

        }
    };
    //当前选中的音乐
    private Music currMusic;
    /**
     * Scratch buffers reused by isTouchInside, so a drag does not allocate on every move event.
     */
    private int[] location = new int[2];
    private Rect outRect = new Rect();

    /**
     * Also creates the LocationHelp used for weather. The order of the drawable list fixes the
     * template positions 0 to 5 that onTemplateClick and addStickerView switch on.
     */
    private void initStickerTemplates() {
        mLocationHelp = new LocationHelp(this, true);
        mLocationHelp.setOnUploadResultListener(this);

        List<Integer> weixinTpls = new ArrayList<>();
        weixinTpls.add(R.drawable.ic_sticker_2);
        weixinTpls.add(R.drawable.ic_sticker_4);
        weixinTpls.add(R.drawable.ic_sticker_3);
        weixinTpls.add(R.drawable.ic_sticker_1);
        weixinTpls.add(R.drawable.ic_sticker_6);
        weixinTpls.add(R.drawable.ic_sticker_5);
        for (int i = 0; i < weixinTpls.size(); i++) {
            TemplateItem item = new TemplateItem(weixinTpls.get(i), false);
            templateItems.add(item);
        }

        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        mTemplateRv.setLayoutManager(layoutManager);
        templateAdapter = new StickerTemplateAdapter();
        templateAdapter.setOnTemplateClickListener(this);
        mTemplateRv.setAdapter(templateAdapter);
        templateAdapter.setData(templateItems);
    }

    /**
     * For long videos the friend ids and names come from different extras and replace the earlier
     * values. The shown receiver name prefers user names, then group names, and otherwise is
     * empty: an empty uidNames with gidNames "Team" gives "Team".
     */
    private void readIntentArgs() {
        isLongVideo = args.getBoolean("key_is_long_video");
        isToWonderful = args.getBoolean("key_goto_wonderful");
        uids = args.getString("key_send_uids");
        gids = args.getString("key_send_gids");
        mRecordType = args.getInt("key_int_record_type", Constants.RECORD_TYPE_SHORT);
        uidNames = args.getString("key_send_uids_name");
        gidNames = args.getString("key_send_gids_name");
        if (isLongVideo) {
            uids = args.getString("key_send_fuid_str");
            uidNames = args.getString("key_send_fname_str");

        }
        mTopicInfo = args.getParcelable("key_send_topic_parcelable");
        notAllowChangeTopic = args.getBoolean("key_boolean_not_allow_change_topic", false);
        isForBanner = args.getBoolean("key_boolean_fc_for_banner", false);
        mShowReceiveNameStr = TextUtils.isEmpty(uidNames) ? (TextUtils.isEmpty(gidNames) ? "" : gidNames) : uidNames;
    }

    private boolean isFriendCircleType() {
        return mRecordType == Constants.RECORD_TYPE_LV_FRIEND_CIRCLE;
    }

    /**
     * The cover is captured only once, at the first rendering start. Video size changes update
     * videoSize, which openMagicEditor passes to every editor.
     */
    private void initPlayerListeners() {
        mPlayerview.setClickable(false);
        mPlayerview.setPlayButtonView(btnPlay);
        mPlayerview.setLooping(true, true);
        mPlayerview.addUiChangeListener(new VideoUiChangeListener() {
            @Override
            public void onVideoUiChange(int what) {
                switch (what) {
                    case VideoUiChangeListener.TYPE_TO_RENDERING_START://设置封面图
                        if (TextUtils.isEmpty(mCoverImgPath)) {
                            Bitmap cBmp = mPlayerview.getScreenshot();
                            mCoverImgPath = BitmapUtils.bitmap2File(cBmp);
                            ImageLoader.loadImage(PreviewActivity.this, mCoverImgPath, mPlayerview.getCoverViewForImage());
                        }
                        break;
                    case VideoUiChangeListener.TYPE_TO_VIDEOSIZE_CHANGE://更新视频尺寸
                        videoSize.set(mPlayerview.getVideoWidth(), mPlayerview.getVideoHeight());
                        break;
                }
            }
        });
    }


    /**
     * Passes the current topic to the search screen. The chosen topic comes back through
     * onActivityResult under REQUEST_SEARCH_TOPIC_TAG.
     */
    @OnClick(R.id.pre_tv_topic)
    public void onTopicClicked(View view) {
        if (notAllowChangeTopic) {
            L.d(TAG, "不允许改变话题");
        } else {
            Bundle args = new Bundle();
            args.putParcelable("key_send_topic_parcelable", mTopicInfo);
            SearchTopicTagActivity.jumpTo(this, Constants.REQUEST_SEARCH_TOPIC_TAG, args);
        }
    }

    /**
     * Keeps mTopicInfo in step with the label: a null topic shows the prompt text and clears the
     * field. Non-friend-circle types hide the label and leave the field alone.
     */
    private void updateTopicView(TopicInfo topicInfo) {
        if (!isFriendCircleType()) {
            mTvTopic.setVisibility(View.GONE);
        } else {
            mTvTopic.setVisibility(View.VISIBLE);
            if (topicInfo == null) {
                mTvTopic.setSelected(false);
                mTvTopic.setText("#添加一个话题吧");
                mTopicInfo = null;
            } else {
                mTvTopic.setSelected(true);
                String name = topicInfo.name;
                mTvTopic.setText("#" + name);
                mTopicInfo = topicInfo;
            }
            refreshPermissionIcon();
        }
    }

    /**
     * Permission type 2 empties the @ list with a toast, since @ is refused under that type.
     * Values other than 0, 1 and 2 leave the icon unchanged.
     */
    private void refreshPermissionIcon() {
        if (!isFriendCircleType()) {
            mIVPermission.setVisibility(View.INVISIBLE);
            mRvAts.setVisibility(View.INVISIBLE);
            mIvAt.setVisibility(View.INVISIBLE);
        } else {
            mIVPermission.setVisibility(View.VISIBLE);
            mIvAt.setVisibility(View.VISIBLE);
            mRvAts.setVisibility(View.VISIBLE);
            switch (getPermissionType()) {
                case 0:
                    mIVPermission.setImageResource(R.drawable.ic_can_all);
                    break;
                case 1:
                    mIVPermission.setImageResource(R.drawable.ic_only_friends);
                    break;
                case 2:
                    mIVPermission.setImageResource(R.drawable.ic_only_me);
                    if (mAtsDatas.size() > 0) {
                        showToast(getString(R.string.pre_at_nonsupport_tip));
                        mAtsDatas.clear();
                        mAtsAdapter.onDataUpdate(mAtsDatas);
                    }
                    break;
            }
        }
    }

    /**
     * Read from HuluConfig. onSetPermission writes it, so the value is shared beyond this screen.
     */
    private int getPermissionType() {
        return HuluConfig.getViewFcPermission();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //如果禁止了用户的操作，比如引导
        if (guideBlocksBack) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * The frame status goes back to INIT together with disposing the extraction.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        HuluConfig.setPreview(false);
        if (mPlayerview != null) {
            mPlayerview.stop();
        }
        LongVideoUploadMgr.INSTANCE.unRegisterLvPojCallback("PreviewActivity");
        if (mEditHelper != null) {
            mEditHelper.release();
            mEditHelper = null;
        }
        if (mFrameCut != null) {
            mFrameCut.dispose();
            mFrameCutStatus = FrameCutStatus.INIT;
        }
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(CommonEvent<Integer> commentEvent) {
        if (commentEvent.equals("event_send_video")) {
            // taken once delivered, or the next preview would close as it registers
            EventBus.getDefault().removeStickyEvent(commentEvent);
            finish();
        }
    }


    /**
     * Re-enables send, then starts playback unless one of the dialog fragments checked by
     * hasVisibleDialogFrag is showing, so video does not play behind an open dialog.
     */
    @Override
    public void onResume() {
        super.onResume();
        mBtnSend.setEnabled(true);
        if (!hasVisibleDialogFrag()) {
            L.e(TAG, "onResume 顶部没有可视Frags");
            playLongVideo();
        } else {
            L.e(TAG, "onResume 顶部有可视Frags 不能播放");
        }
    }

    /**
     * 判断是否有指定类型的可视Fragment
     */
    private boolean hasVisibleDialogFrag() {
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        if (fragments != null) {
            for (Fragment fragment : fragments) {
                if (fragment != null && fragment.isVisible()
                        && (fragment instanceof EditMyVideoFrag
                        || fragment instanceof EditTagFragment
                        || fragment instanceof DialogForLocCityFrag
                        || fragment instanceof DialogPermissonFrag
                )) return true;
            }
        }
        return false;
    }

    /**
     * Playback stops here and restarts in onResume.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (mPlayerview != null) {
            mPlayerview.stop();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        LongVideoUploadMgr.INSTANCE.setReceiverImgListener(null);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        L.i(TAG, "onActivityResult,resultCode==" + resultCode);
        // Only RESULT_OK results are handled. For REQUEST_SELECT_PERSON the whole @ list is
        // replaced, entries that are not SelectBean are skipped, and a null array leaves the list
        // unchanged. For REQUEST_SEARCH_TOPIC_TAG a topic with an empty name counts as no topic.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case Constants.REQUEST_SELECT_PERSON://选择@好友
                    Parcelable[] atsArray = data.getParcelableArrayExtra("key_send_person_map");
                    if (atsArray != null) {
                        mAtsDatas.clear();
                        for (Parcelable p : atsArray) {
                            if (p instanceof SelectBean) {
                                SelectBean atsPerson = (SelectBean) p;
                                mAtsDatas.add(atsPerson);
                            }
                        }
                        mAtsAdapter.onDataUpdate(mAtsDatas);
                    }
                    break;
                case Constants.REQUEST_SEARCH_TOPIC_TAG://选择话题
                    TopicInfo topicInfo = data.getParcelableExtra("info");
                    if (TextUtils.isEmpty(topicInfo.name)) {
                        updateTopicView((TopicInfo) null);
                    } else {
                        updateTopicView(topicInfo);
                    }
                    break;
            }
        }
    }

    /**
     * Created in initAtsRecycler, which onCreate runs after refreshPermissionIcon. That earlier
     * call only touches this adapter when mAtsDatas is non-empty, and the list is still empty at
     * that point.
     */
    private CommonRcvAdapter<SelectBean> mAtsAdapter;

    private void initAtsRecycler() {
        // Reverse layout, so the avatars fill from the right-hand end of the row.
        mRvAts.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, true));
        mAtsAdapter = new CommonRcvAdapter<SelectBean>() {
            @Override
            @NonNull
            protected CommonRcvAdapter.ItemView<SelectBean> getItemView(int viewType) {
                return new CommonRcvAdapter.ItemView() {
                    private ImageView mImag;

                    @Override
                    public void onBindViewHolder(Object data, int position, int type) {
                        bindAvatar((SelectBean) data, position, type);
                    }

                    @Override
                    public int getLayoutResId(int type) {
                        return R.layout.item_per_at_person;
                    }

                    @Override
                    public void initViews(View itemView, int type) {
                        // The item layout's root view is the ImageView itself.
                        mImag = (ImageView) itemView;
                    }

                    public void bindAvatar(SelectBean data, int position, int type) {
                        ImageLoader.loadAvatar(PreviewActivity.this, data.avatar, mImag);
                    }
                };
            }
        };
        mRvAts.setAdapter(mAtsAdapter);
    }


    /**
     * The play button only acts for long videos. Send is throttled through SpeedControl under the
     * key sendVideo. The @ button is refused under permission type 2. The permission button opens
     * the dialog, stops playback, then records the current params.
     */
    @OnClick({R.id.btn_play, R.id.btn_send_jump, R.id.btn_back1, R.id.iv_at_friend, R.id.iv_permission})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_play:
                if (isLongVideo) {
                    btnPlay.setVisibility(View.INVISIBLE);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mPlayerview.playLongVideo(mVideoParams);
                        }
                    });

                }
                break;
            case R.id.btn_send_jump:
                if (SpeedControl.getInstance().check("sendVideo")) {
                    trySendVideo();
                }
                break;
            case R.id.btn_back1:
                onBackPressed();
                break;
            case R.id.iv_at_friend://@好友
                if (getPermissionType() == 2) {
                    showToast(getString(R.string.pre_at_nonsupport_tip));
                } else {
                    // Records the current speed, mute and music into mVideoParams before leaving
                    // for the picker.
                    applyVideoParams();
                    openFriendPicker();
                }
                break;
            case R.id.iv_permission://权限设置
                DialogPermissonFrag frag = DialogPermissonFrag.instance(new Bundle());
                showFragment(frag, "setPermisson");
                frag.setCallback(this);
                if (mPlayerview != null) {
                    mPlayerview.stop();
                }
                applyVideoParams();
                break;
        }
    }

    /**
     * Each button toggles its panel. Weather is requested lazily the first time the template strip
     * opens, so the weather sticker can use it. The music list loads only while its recycler has
     * no children.
     */
    @OnClick({R.id.btn_add_music, R.id.btn_water_mark})
    public void bottomEffectClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_water_mark:
                //点击了贴纸图标
                if (mTemplateRv.getVisibility() == View.VISIBLE) {
                    setToolbarVisible(true);
                } else {
                    setToolbarVisible(false);
                    if (cityWeather == null) {
                        requestLocationWeather();
                    }
                    mTemplateRv.setVisibility(View.VISIBLE);//贴纸模板
                }
                break;

            case R.id.btn_add_music:
                if (musicLayout.getVisibility() == View.VISIBLE) {
                    setToolbarVisible(true);
                } else {
                    setToolbarVisible(false);
                    musicLayout.setVisibility(View.VISIBLE);
                    if (musicLayout.musicRv != null && musicLayout.musicRv.getChildCount() < 1) {
                        musicLayout.loadData();
                    }
                }
                break;
        }
    }

    @OnClick({R.id.btn_magic_text, R.id.btn_magic_pen, R.id.btn_effects})
    public void onMagicClick(View v) {
        // Effect resources must be downloaded first. Then playback stops, and if the frames are
        // not ready a loading dialog shows until FrameCutObserver opens the editor.
        if (!isResourceReady()) {
            showToast("资源未准备好，请稍后重试");
        } else {
            mPlayerview.stop();
            if (!prepareFrameCut(v.getId())) {
                showLoading();
            } else {
                openMagicEditor(v.getId());
            }
        }
    }

    /**
     * Returns true only when DownloadRecordVideoEffectUtils reports the download as complete.
     */
    private boolean isResourceReady() {
        if (!DownloadRecordVideoEffectUtils.isLoadComplete()) {
            // Not downloaded yet: the download starts now, so a later tap finds the resources.
            new DownloadRecordVideoEffectUtils(null).querySpecialEffect();
            return false;
        }
        return true;
    }

    /**
     * All three editors get the same size, frame path and cover. magic_type is 2 for text, 1 for
     * pen and 3 for effect, and only text also gets isSecondEdit. applyVideoParams runs first so
     * the editor sees the current settings.
     */
    private void openMagicEditor(int id) {
        // Closes the loading dialog that onMagicClick showed while frames were being extracted.
        closeLoadingDialog();
        mTemplateRv.setVisibility(View.INVISIBLE);
        Bundle args;
        switch (id) {
            case R.id.btn_magic_text:
                args = new Bundle();
                applyVideoParams();
                args.putInt("magic_video_width", videoSize.x);
                args.putInt("magic_video_height", videoSize.y);
                args.putString("video_frames_path", mFramesPath);
                args.putInt("magic_type", 2);
                args.putString("video_cover", mCoverImgPath);

                if (mEditHelper.isMagicTextAdded()) {
                    args.putBoolean("isSecondEdit", true);
                } else {
                    args.putBoolean("isSecondEdit", false);
                }
                showFragment(MAGIC_TEXT, EditMagicTextFrag.class, args);
                currMagicFragmentTag = MAGIC_TEXT;
                break;
            case R.id.btn_magic_pen:
                args = new Bundle();
                applyVideoParams();
                args.putInt("magic_video_width", videoSize.x);
                args.putInt("magic_video_height", videoSize.y);
                args.putString("video_frames_path", mFramesPath);
                args.putInt("magic_type", 1);
                args.putString("video_cover", mCoverImgPath);
                showFragment(MAGIC_PEN, EditMagicPenFrag.class, args);
                currMagicFragmentTag = MAGIC_PEN;
                break;
            case R.id.btn_effects:
                setToolbarVisible(true);
                args = new Bundle();
                applyVideoParams();
                args.putInt("magic_video_width", videoSize.x);
                args.putInt("magic_video_height", videoSize.y);
                args.putString("video_frames_path", mFramesPath);
                args.putInt("magic_type", 3);
                args.putString("video_cover", mCoverImgPath);
                showFragment(MAGIC_EFFECT, EditMagicEffectFrag.class, args);
                currMagicFragmentTag = MAGIC_EFFECT;
                break;
        }
    }

    /**
     * Filled by the player's size-change callback. It stays 0x0 until that first event.
     */
    private final Point videoSize = new Point();
    private FrameCutStatus mFrameCutStatus = FrameCutStatus.INIT;

    /**
     * INIT becomes DOING when extraction starts. DOING becomes SUCCEED, or goes back to INIT on
     * error. onDestroy also resets it to INIT.
     */
    private enum FrameCutStatus {
        INIT, SUCCEED, DOING
    }

    /**
     * Returns true only when the frames already exist. In INIT it starts extraction and returns
     * false, and in DOING it only shows a toast. Only one extraction runs at a time, and the
     * button that started it decides which editor opens. A tap on another button during DOING does
     * not change that.
     */
    private boolean prepareFrameCut(int id) {
        boolean result = false;
        switch (mFrameCutStatus) {
            case SUCCEED:
                result = true;
                break;
            case DOING:
                showToast("正在处理，请稍后...");
                break;
            case INIT:
                mFrameCut = ETLFrameObservable.create(mLVideoKey);
                mFrameCut.subscribe(new FrameCutObserver(id));
                mFrameCutStatus = FrameCutStatus.DOING;
                break;
        }
        return result;
    }

    private class FrameCutObserver implements ETLFrameObservable.ETLObserver {

        private long startTime;
        private int viewId;

        /**
         * Keeps the id of the button that started extraction, and the start time for the timing
         * toast.
         */
        FrameCutObserver(int id) {
            viewId = id;
            startTime = System.currentTimeMillis();
        }

        /**
         * Records SUCCEED and the frame path before opening the editor, which reads mFramesPath.
         * The elapsed seconds use integer division, so 2500 ms shows as 2. The editor is skipped
         * if the activity is finishing.
         */
        @Override
        public void onSuccess(String key, File frameDir) {
            if (HuLuApplication.getInstance().isOpenLog())
                showToast("抽帧成功，耗时-->" + (System.currentTimeMillis() - startTime) / 1000 + "s");
            mFrameCutStatus = FrameCutStatus.SUCCEED;
            mFramesPath = frameDir.getAbsolutePath();
            if (!PreviewActivity.this.isFinishing()) {
                openMagicEditor(viewId);
            }
        }

        /**
         * Going back to INIT lets the next tap on a magic button start extraction again.
         */
        @Override
        public void onError(String key) {
            if (HuLuApplication.getInstance().isOpenLog())
                showToast("抽帧失败，耗时-->" + (System.currentTimeMillis() - startTime) / 1000 + "s");
            closeLoadingDialog();
            mFrameCutStatus = FrameCutStatus.INIT;
        }
    }

    /**
     * Copies the current UI state into the shared params. The sticker path and music id are only
     * overwritten when a value exists, while speed and mute are always read fresh from the player.
     */
    private void applyVideoParams() {
        if (!TextUtils.isEmpty(stickerImagePath)) {
            mVideoParams.stickerPath = stickerImagePath;
        }
        mVideoParams.speedRate = mPlayerview.getSpeed();
        mVideoParams.mute = mPlayerview.isVideoMute();
        if (currMusic != null)
            mVideoParams.musicId = currMusic.id;
    }

    /**
     * All three views toggle the same mute state, and the button's selected state mirrors what
     * applyVideoMute returns.
     */
    @OnClick({R.id.ll_video_voice, R.id.btn_video_voice, R.id.iv_dd_hint})
    public void onVoiceClick(View v) {
        mVideoVoiceSwitchBtn.setSelected(applyVideoMute(!mVideoVoiceSwitchBtn.isSelected()));
    }

    /**
     * This guards against double sends. The flag goes back to false on the mixer failure, mixer
     * cancel and resource failure paths, and when type 100 hands the video to the picker, which
     * sends it. The other successful paths finish the page with it still true.
     */
    private void trySendVideo() {
        if (isVideoSend) {
            showToast("正在发送中...");
        } else {
            isVideoSend = true;
            sendByRecordType();
        }
    }

    /**
     * Friend-circle sending captures the sticker layer first, so that applyVideoParams inside
     * startMagicMixtureOrSend picks up the new stickerImagePath.
     */
    private void sendByRecordType() {
        switch (mRecordType) {
            case Constants.RECORD_TYPE_LONG_ADD_FRIEND_REQ:
            case Constants.RECORD_TYPE_LONG_ADD_FRIEND_REPLY:
                sendLongVideoForAddFriend();
                break;
            case Constants.RECORD_TYPE_LV_FRIEND_CIRCLE://好友圈视频
                if (stickerAdded) {
                    captureStickerImage();
                }
                startMagicMixtureOrSend();
                break;
            case Constants.RECORD_TYPE_SHORT://拍摄页视频：选好友后由选择页发送
                isVideoSend = false;
                openSendPicker();
                break;
        }
    }

    /**
     * Forwards the original extras unchanged, so the picker receives the same video key and
     * recipients.
     */
    private void openSendPicker() {
        Intent intent = new Intent(PreviewActivity.this, SendFriendActivityV2.class);
        intent.putExtras(args);
        startActivity(intent);
    }

    /**
     * Opens the picker in selection-only mode, without groups, preloaded with the current @ list.
     * The result arrives under REQUEST_SELECT_PERSON.
     */
    private void openFriendPicker() {
        Bundle bundle = new Bundle();
        bundle.putString("key_title", "选择好友");
        bundle.putBoolean("key_is_not_show_friend", true);
        bundle.putBoolean("key_is_show_group", false);
        bundle.putBoolean("key_is_only_select", true);
        bundle.putParcelableArray("key_send_person_map", getSelectedPersons());
        Intent intent = new Intent(PreviewActivity.this, SendFriendActivityV2.class);
        intent.putExtras(bundle);
        startActivityForResult(intent, Constants.REQUEST_SELECT_PERSON);
    }

    /**
     * Returns null when the list is empty, not an empty array.
     */
    private SelectBean[] getSelectedPersons() {
        SelectBean[] selectedPersons = null;
        if (!mAtsDatas.isEmpty()) {
            selectedPersons = new SelectBean[mAtsDatas.size()];
            int index = 0;
            for (SelectBean sel : mAtsDatas) {
                selectedPersons[index++] = sel;
            }
        }
        return selectedPersons;
    }

    /**
     * REQUEST_CODE_STORAGE is the request code that ties these two annotated callbacks to the
     * permission request.
     */
    @PermissionSuccess(FileUtils.REQUEST_CODE_STORAGE)
    public void onRequestSuccess() {
        // Saves the video from the key_video_un_enc extra, not from mLVideoKey.
        LocalFileMger.getInstance().saveVideo(this, args.getString("key_video_un_enc"));
    }

    @PermissionFail(FileUtils.REQUEST_CODE_STORAGE)
    public void onRequestFail() {
        showToast(getString(R.string.save_fail_hint));
    }

    /**
     * The fragment under currMagicFragmentTag is cast to EditMyVideoFrag, and any exception from
     * the lookup, the cast or closeMyRender is swallowed so the back press still completes.
     */
    @Override
    public void onBackPressed() {
        L.e("onBackPressed", "onBackPressed-->PreviewActivity");
        try {
            EditMyVideoFrag frag = (EditMyVideoFrag) getSupportFragmentManager().findFragmentByTag(currMagicFragmentTag);
            if (frag != null) {
                frag.closeMyRender();
            }
        } catch (Exception e) {
            //关闭render时的异常忽略，不影响返回
        }
        IFStatisticsHandler.getInstance().onErrorActionEvent("20002", "视频预览页返回，视频作废");
        closeLoadingDialog();
        super.onBackPressed();
    }

    @Override
    public void onSetPermission(int permissionType) {
        HuluConfig.setViewFcPermission(permissionType);
        refreshPermissionIcon();
    }

    /**
     * Runs after super.finish. The pending task is deleted only when nothing is being sent.
     * Add-friend types also clear the IM chat entry, and short recordings are never cleaned up
     * here.
     */
    @Override
    public void finish() {
        super.finish();
        if (isFriendCircleType() && (!isVideoSend)) {
            LongVideoUploadMgr.INSTANCE.deleteTask(mLVideoKey);
        }
        if (isFriendRecordType() && (!isVideoSend)) {
            LongVideoUploadMgr.INSTANCE.clearIMChat(mLVideoKey);
            LongVideoUploadMgr.INSTANCE.deleteTask(mLVideoKey);
        }
    }

    private boolean isFriendRecordType() {
        return mRecordType == Constants.RECORD_TYPE_LONG_ADD_FRIEND_REPLY || mRecordType == Constants.RECORD_TYPE_LONG_ADD_FRIEND_REQ;
    }

    private void closeLoadingDialog() {
        closeLoading();
    }


    /**
     * The magic rows are always shown. The action layout appears for friend-circle and short
     * recordings, and the receiver name for both add-friend types.
     */
    public void initViews() {
        mLlMagicPen.setVisibility(View.VISIBLE);
        mLlMagicText.setVisibility(View.VISIBLE);
        mLlMagicFilter.setVisibility(View.VISIBLE);
        mShowReceiveName.setVisibility(View.GONE);
        mActionLayout.setVisibility(View.GONE);
        switch (mRecordType) {
            case Constants.RECORD_TYPE_LV_FRIEND_CIRCLE:
                mActionLayout.setVisibility(View.VISIBLE);
                break;
            case Constants.RECORD_TYPE_LONG_ADD_FRIEND_REPLY:
                mShowReceiveName.setText(mShowReceiveNameStr);
                mShowReceiveName.setVisibility(View.VISIBLE);
                break;
            case Constants.RECORD_TYPE_LONG_ADD_FRIEND_REQ:
                mShowReceiveName.setText(mShowReceiveNameStr);
                mShowReceiveName.setVisibility(View.VISIBLE);
                break;
            case Constants.RECORD_TYPE_SHORT:
                mActionLayout.setVisibility(View.VISIBLE);
                break;
        }
    }


    public void onForceGuide() {
        if (HuluConfig.hasGuideTaskDone()) {
            guideBlocksBack = false;
            hlHit.setVisibility(View.GONE);
        } else {
            guideBlocksBack = true;
            hlHit.setVisibility(View.VISIBLE);
            // The guide's send button dismisses the overlay, unblocks back, and starts the normal
            // send path.
            ivGuidSend.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    guideBlocksBack = false;
                    hlHit.setVisibility(View.GONE);
                    trySendVideo();
                }
            });
        }

    }


    public void playLongVideo() {
        mPlayerview.playLongVideo(mVideoParams);
    }

    /**
     * Created on show and set to null on dismiss. The methods that touch it are synchronized.
     * updateMixerProgress posts to the UI thread and checks the field again there, since a dismiss
     * may have nulled it in between.
     */
    private ComposeDialog mMixerDialog;

    /**
     * The cancel callback dismisses the dialog, cancels the mixture, and restarts playback after
     * 500 ms.
     */
    private synchronized void showMixerDialog() {
        L.e(TAG, "showMixerDialog");
        if (mMixerDialog == null) {
            mMixerDialog = new ComposeDialog();
            mMixerDialog.setCallback(new ComposeDialog.ComposeHintCallback() {
                @Override
                public void cancelComposse() {
                    L.e(TAG, "cancelComposse");
                    dismissMixerDialog();
                    mMixerVideoHelper.cancelMixture();
                    HuLuApplication.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            playLongVideo();
                        }
                    }, 500);
                }
            });
        }
        if (!mMixerDialog.isVisible())
            mMixerDialog.show(this, getSupportFragmentManager(), "MixerDialog");
    }

    private synchronized void updateMixerProgress(final int progress) {
        L.e(TAG, "updateMixerDialogProgress-->" + progress);
        if (mMixerDialog != null) {
            HuLuApplication.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mMixerDialog != null) {
                        mMixerDialog.updateProgress(progress);
                    }
                }
            });
        }
    }

    private synchronized void dismissMixerDialog() {
        L.e(TAG, "dismissMixerDialog");
        if (mMixerDialog != null) {
            if (mMixerDialog.isVisible())
                mMixerDialog.dismiss();
            mMixerDialog = null;
        }
    }

    /**
     * A single helper per activity, so its isStartMixture flag spans every send attempt.
     */
    private MixerVideoHelper mMixerVideoHelper = new MixerVideoHelper();

    /**
     * Mixing runs only when magicString is non-empty. Otherwise the original key goes straight to
     * the resource-zip step.
     */
    private void startMagicMixtureOrSend() {
        applyVideoParams();
        if (mVideoParams != null && mVideoParams.magicString != null && !mVideoParams.magicString.isEmpty()) {
            mMixerVideoHelper.startMixture();
        } else {
            generateMagicRes();
        }
    }

    /**
     * The pending task is looked up inside the asynchronous callback using mLVideoKey, which after
     * a successful mix is the output key.
     */
    private void generateMagicRes() {
        VideoMagicSDKHelpWarp.asynGenMagicResZip(mVideoParams, mLVideoKey, new VideoMagicSDKHelpWarp.ResCallback() {
            @Override
            public void onResult(String zipPath, String resURI) {
                L.e(TAG, "onResult zipPath==>" + zipPath + "###resURI==>" + resURI);
                VideoBean pendingTask = LongVideoUploadMgr.INSTANCE.getPendingTask(mLVideoKey);
                onMagicResReady(zipPath, resURI, pendingTask);
            }
        });
    }

    /**
     * An empty zip path keeps the page open and resets isVideoSend so the user can retry.
     * Otherwise the task gets the @ ids, thumbnail, permission, optional topic, source flag "1" or
     * "0", effect url and zip path, is marked finished and is run, and the page finishes whether
     * or not a task was found.
     */
    private void onMagicResReady(final String zipPath, final String resURI, final VideoBean pendingTask) {
        if (TextUtils.isEmpty(zipPath)) {
            showToast("资源处理失败，请重试...");
            IFStatisticsHandler.getInstance().onErrorActionEvent("20003", "视频发送失败，资源处理失败");
            isVideoSend = false;
        } else {
            if (pendingTask != null) {
                //设置@人信息
                pendingTask.ats = joinAtsIds();
                pendingTask.thumbCache = mCoverImgPath;
                pendingTask.friendsPermission = getPermissionType();//同步发送视频的权限值
                if (mTopicInfo != null) {
                    pendingTask.addExtData("TOPIC_ID", mTopicInfo.id);
                    pendingTask.addExtData("TOPIC_NAME", mTopicInfo.name);
                }
                pendingTask.addExtData("FC_SOURCE", isForBanner ? "1" : "0");
                CommonDB.instance.saveVideoEffectUrl(new VideoEffectUrlInfo(pendingTask.getKey(), resURI));
                pendingTask.addExtData("ZIP_FILE_PATH", zipPath);
                pendingTask.isMediaResFinished = true;
                LongVideoUploadMgr.INSTANCE.runPendingTask(pendingTask);
                EventBus.getDefault().post(new CommonEvent<>("event_to_friend_circle", isToWonderful));
            } else {
                L.e(TAG, "sendLongFriendsCircle pendingTask is null!!!");
                IFStatisticsHandler.getInstance().onErrorActionEvent("20003", "视频发送失败，sendLongFriendsCircle pendingTask is null!!!");
                showToast("发送异常！！！");
            }
            finish();
        }
    }


    /**
     * 添加好友与回复视频走此流程
     */
    private void sendLongVideoForAddFriend() {
        // The reply type also posts event_add_friend_response and opens the chat for the task key,
        // while the request type only runs the task. The page finishes in every case.
        VideoBean pendingTask = LongVideoUploadMgr.INSTANCE.getPendingTask(mLVideoKey);
        if (pendingTask != null) {
            pendingTask.uids = uids;
            LongVideoUploadMgr.INSTANCE.runPendingTask(pendingTask);
            if (mRecordType == Constants.RECORD_TYPE_LONG_ADD_FRIEND_REPLY) {
                //返回聊天界面
                EventBus.getDefault().post(new CommonEvent<>("event_add_friend_response", true));
                openChat(pendingTask.getKey());
            } else if (mRecordType == Constants.RECORD_TYPE_LONG_ADD_FRIEND_REQ) {
            }
        } else {
            L.e(TAG, "sendLongVideoForAddFriend pendingTask is null!!!");
            IFStatisticsHandler.getInstance().onErrorActionEvent("20003", "视频发送失败，sendLongVideoForAddFriend pendingTask is null!!!");
        }
        finish();
    }


    /**
     * Comma-joins the @ ids in list order: ids "7" and "9" give "7,9", and an empty list gives "".
     */
    private String joinAtsIds() {
        String result = "";
        for (SelectBean sb : mAtsDatas) {
            result = TextUtils.isEmpty(result) ? sb.id : (result + "," + sb.id);
        }
        return result;
    }

    /**
     * 打开聊天
     */
    private void openChat(String replyVideoKey) {
        // Chat type 1 with the id parsed from uids. The red-packet value is copied from the
        // original extras and is 0 when absent.
        Bundle bundle = new Bundle();
        bundle.putShort("key_chat_type", (short) 1);
        bundle.putLong("key_chat_id", Long.parseLong(uids));
        bundle.putString("key_chat_name", uidNames);
        bundle.putString("key_from_reply_friend_video_key", replyVideoKey);
        bundle.putLong("key_request_friend_redpacket", getIntent().getExtras().getLong("key_request_friend_redpacket"));
        MsgManager.INSTANCE.startChatActivity(this, bundle);
    }

    /**
     * Every tap first clears mStickersLayout. If the slot's view was null, a new sticker is
     * created, otherwise the slot is nulled, so tapping the same template twice removes it. Text
     * templates (positions 0, 1 and 2) apply stickerText again unless it equals one of the two
     * default strings.
     */
    @Override
    public void onTemplateClick(int position) {
        templatePosition = position;
        mStickersLayout.removeAllViews();
        if (position == 0) {
            view2 = null;
            view3 = null;
            view4 = null;
            view5 = null;
            view6 = null;
            if (view1 == null) {
                view1 = StickerView1.newInstance(this);
                addStickerView(view1, position, ViewGroup.LayoutParams.WRAP_CONTENT);
                if (!TextUtils.isEmpty(stickerText)) {
                    if (!stickerText.equals("iFme")
                            && !stickerText.equals("I'M VERY HAPPY TO SEE THIS.")) {
                        view1.setTitleText(stickerText);
                    }
                }
                stickerAdded = true;
            } else {
                view1 = null;
                stickerAdded = false;
            }
        } else if (position == 1) {
            view1 = null;
            view2 = null;
            view3 = null;
            view5 = null;
            view6 = null;
            if (view4 == null) {
                view4 = StickerView4.newInstance(this);
                addStickerView(view4, position, ViewGroup.LayoutParams.WRAP_CONTENT);
                view4.setCityTv(getCityText());
                if (!TextUtils.isEmpty(stickerText)) {
                    if (!stickerText.equals("iFme")
                            && !stickerText.equals("I'M VERY HAPPY TO SEE THIS.")) {
                        view4.setTextTv(stickerText);
                    }
                }
                stickerAdded = true;
            } else {
                view4 = null;
                stickerAdded = false;
            }
        } else if (position == 2) {
            view1 = null;
            view2 = null;
            view3 = null;
            view4 = null;
            view5 = null;
            if (view6 == null) {
                view6 = StickerView6.newInstance(this);
                addStickerView(view6, position, ViewGroup.LayoutParams.WRAP_CONTENT);
                view6.setCityText(getCityText());
                if (!TextUtils.isEmpty(stickerText)) {
                    if (!stickerText.equals("iFme")
                            && !stickerText.equals("I'M VERY HAPPY TO SEE THIS.")) {
                        view6.setTextTv(stickerText);
                    }
                }
                stickerAdded = true;
            } else {
                view6 = null;
                stickerAdded = false;
            }
        } else if (position == 3) {
            view1 = null;
            view3 = null;
            view4 = null;
            view5 = null;
            view6 = null;
            if (view2 == null) {
                view2 = StickerView2.newInstance(this);
                addStickerView(view2, position, ViewGroup.LayoutParams.WRAP_CONTENT);
                view2.setCityTv(getCityText());
                stickerAdded = true;
            } else {
                view2 = null;
                stickerAdded = false;
            }
        } else if (position == 4) {
            view1 = null;
            view2 = null;
            view3 = null;
            view4 = null;
            view6 = null;
            if (view5 == null) {
                // Without weather data a fixed default is stored in cityWeather.
                // onCityUploadResult only fills a null field, so a real result arriving later does
                // not replace this default.
                if (cityWeather == null) {
                    //没有天气数据时使用默认值
                    CityWeather cw = new CityWeather();
                    cw.city = "";
                    cw.wendu = "37";
                    cw.weather = "SUNNY";
                    cityWeather = cw;
                }

                view5 = StickerView5.newInstance(this);
                addStickerView(view5, position, ViewGroup.LayoutParams.WRAP_CONTENT);
                view5.updateWeather(cityWeather);
                stickerAdded = true;
            } else {
                view5 = null;
                stickerAdded = false;
            }
        } else if (position == 5) {
            view1 = null;
            view2 = null;
            view4 = null;
            view5 = null;
            view6 = null;
            if (view3 == null) {
                view3 = StickerView3.newInstance(this);
                addStickerView(view3, position, ViewGroup.LayoutParams.WRAP_CONTENT);
                stickerAdded = true;
            } else {
                view3 = null;
                stickerAdded = false;
            }

        }
        updateTemplateSelection(position, stickerAdded);
    }

    /**
     * Clears every item's selection and then marks only the given position, and only when
     * isSelected is true. The sticker button mirrors the same flag.
     */
    private void updateTemplateSelection(int position, boolean isSelected) {
        for (int i = 0; i < templateItems.size(); i++) {
            templateItems.get(i).isSeleted = false;
        }
        if (isSelected) {
            templateItems.get(position).isSeleted = true;
        }
        templateAdapter.notifyDataSetChanged();
        diaryBtn.setSelected(isSelected);//设置贴纸按钮是否选中
    }

    /**
     * Prefers the weather's city and falls back to the configured city location, passing either
     * through CityUtils.convertCity.
     */
    private String getCityText() {
        String textCity = HuluConfig.getCityLocation();
        if (cityWeather != null) {
            textCity = CityUtils.convertCity(cityWeather.city);
        } else {
            textCity = CityUtils.convertCity(textCity);
        }
        return textCity;
    }

    /**
     * Places the sticker 200 dp below the top, centred horizontally, and makes this activity its
     * touch listener so it can be dragged. Only positions 0 to 2 also get setEditListener,
     * matching the text templates that onEditClick handles.
     */
    private void addStickerView(View view, int position, int height) {
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, height);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        layoutParams.setMargins(0, (int) SystemUtils.dp2px(this, 200.0f), 0, 0);
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        view.setLayoutParams(layoutParams);
        view.setOnTouchListener(this);

        switch (position) {
            case 0:
                ((StickerView1) view).setListener(this);
                ((StickerView1) view).setEditListener(this);
                break;
            case 1:
                ((StickerView4) view).setListener(this);
                ((StickerView4) view).setEditListener(this);
                break;
            case 2:
                ((StickerView6) view).setListener(this);
                ((StickerView6) view).setEditListener(this);
                break;
            case 3:
                ((StickerView2) view).setListener(this);
                break;
            case 4:
                ((StickerView5) view).setListener(this);
                break;
            case 5:
                ((StickerView3) view).setListener(this);
                break;
        }
        mStickersLayout.addView(view, layoutParams);
        diaryBtn.setSelected(true);//默认选中
    }

    /**
     * The position travels through the fragment and comes back in onEditConfrim, so the text
     * reaches the right sticker view.
     */
    private void showEditTagFragment(String text, int position) {
        Bundle bundle = new Bundle();
        bundle.putString("text", text);
        bundle.putInt("position", position);
        EditTagFragment fragment = EditTagFragment.newInstance(bundle);
        fragment.setListener(this);
        showFragment(fragment, "editTag");

    }

    /**
     * The first result wins. Later results, and the default set by onTemplateClick, are kept as
     * they are.
     */
    @Override
    public void onCityUploadResult(CityWeather cityWeather) {
        if (this.cityWeather == null) {
            this.cityWeather = cityWeather;
            L.d(TAG, "onCityUploadResult  " + this.cityWeather.city + "    " + this.cityWeather.wendu + "    " + this.cityWeather.weather);
        }
    }

    @Override
    public void onCityUploadFailed(String msg) {
        showToast(msg);
    }

    /**
     * With permission, the location upload is started. Otherwise the hint dialog is shown unless
     * HuluConfig says the hint is already set, in which case a toast is shown instead.
     */
    private void requestLocationWeather() {
        if (mLocationHelp.hasPermission()) {
            mLocationHelp.uploadLocation(this, true);
        } else {
            if (!HuluConfig.getShowLocationCityHint()) {
                DialogForLocCityFrag.newInstance().show(PreviewActivity.this, getSupportFragmentManager(), "gpsHintFrag");
            } else {
                showToast("没有定位权限，获取不到天气数据哦!");
            }
        }
    }

    @Override
    public void onCityUploadError() {
        showToast("获取网络数据失败，请稍后重试");
    }

    /**
     * stickerText is stored even when no matching view exists, so a template created later picks
     * it up.
     */
    @Override
    public void onEditConfrim(String text, int position) {
        if (position == 0 && view1 != null) {
            view1.setTitleText(text);
        } else if (position == 1 && view4 != null) {
            view4.setTextTv(text);
        } else if (position == 2 && view6 != null) {
            view6.setTextTv(text);
        }
        stickerText = text;
    }

    /**
     * Run just before mixing. The dashed outline of the current sticker is turned off around
     * getDrawingCache and turned back on afterwards, and the bitmap is written to stickerImagePath
     * as a PNG.
     */
    private void captureStickerImage() {
        mStickersLayout.setDrawingCacheEnabled(true);

        //去掉虚线框再截图
        mStickersLayout.buildDrawingCache();
        if (templatePosition == 0 && view1 != null) {
            view1.changeDash(false);
        } else if (templatePosition == 1 && view4 != null) {
            view4.changeDash(false);
        } else if (templatePosition == 2 && view6 != null) {
            view6.changeDash(false);
        } else if (templatePosition == 3 && view2 != null) {
            view2.changeDash(false);
        } else if (templatePosition == 4 && view5 != null) {
            view5.changeDash(false);
        } else if (templatePosition == 5 && view3 != null) {
            view3.changeDash(false);
        }

        Bitmap bitmap = mStickersLayout.getDrawingCache();

        //加回虚线框
        if (templatePosition == 0 && view1 != null) {
            view1.changeDash(true);
        } else if (templatePosition == 1 && view4 != null) {
            view4.changeDash(true);
        } else if (templatePosition == 2 && view6 != null) {
            view6.changeDash(true);
        } else if (templatePosition == 3 && view2 != null) {
            view2.changeDash(true);
        } else if (templatePosition == 4 && view5 != null) {
            view5.changeDash(true);
        } else if (templatePosition == 5 && view3 != null) {
            view3.changeDash(true);
        }

        stickerImagePath = BitmapUtils.bitmap2PNGFile(bitmap);
    }

    /**
     * Clears every sticker slot, not just the given position, and deselects all templates.
     */
    @Override
    public void onRemoveClick(int position) {
        mStickersLayout.removeAllViews();
        view1 = null;
        view2 = null;
        view3 = null;
        view4 = null;
        view5 = null;
        view6 = null;
        stickerAdded = false;
        updateTemplateSelection(position, false);
    }

    /**
     * Only the text templates at positions 0, 1 and 2 can be edited. Other positions are ignored.
     */
    @Override
    public void onEditClick(int position) {
        switch (position) {
            case 0:
                if (view1 != null) {
                    showEditTagFragment(view1.getTitleText(), position);
                }
                break;
            case 1:
                if (view4 != null) {
                    showEditTagFragment(view4.getTextTv(), position);
                }
                break;
            case 2:
                if (view6 != null) {
                    showEditTagFragment(view6.getTextTv(), position);
                }
                break;
        }
    }

    /**
     * Only touches inside the sticker are consumed. A DOWN records the grab offset and each MOVE
     * repositions the sticker, so touches outside it fall through to the layers below.
     */
    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        boolean isTouched = false;
        if (isTouchInside(view, motionEvent)) {
            switch (motionEvent.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    dX = view.getX() - motionEvent.getRawX();
                    dY = view.getY() - motionEvent.getRawY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    view.setX(motionEvent.getRawX() + dX);
                    view.setY(motionEvent.getRawY() + dY);
                    break;
            }
            isTouched = true;
        }
        return isTouched;
    }

    /**
     * The view's drawing rect is moved into screen coordinates and compared with the raw touch
     * point. For example, a 200x80 view at screen (100,400) contains the raw touch (150,420).
     */
    private boolean isTouchInside(View view, MotionEvent motionEvent) {
        boolean isTouchInside = false;
        if (view != null) {
            view.getDrawingRect(outRect);
            view.getLocationOnScreen(location);
            outRect.offset(location[0], location[1]);
            isTouchInside = outRect.contains((int) motionEvent.getRawX(), (int) motionEvent.getRawY());
        }
        return isTouchInside;
    }

    /**
     * Syncs the selected state of the pen, text and effect buttons with what the helper reports
     * has been added.
     */
    public void onEditPlayKindsChanged() {
        magicPenBtn.setSelected(mEditHelper.isMagicPaintAdded());
        magicTextBtn.setSelected(mEditHelper.isMagicTextAdded());
        effectsBtn.setSelected(mEditHelper.isMagicFilterAdded());

        L.d(TAG, mVideoParams.textConfig.toString());
    }

    /**
     * Closes every open fragment of the four magic-editor types, not just the most recent one.
     */
    public void onMagicTextCancle() {
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            if (fragment != null) {
                if (fragment instanceof EditMagicTextFrag) {
                    ((EditMagicTextFrag) fragment).close();
                } else if (fragment instanceof MagicTextEditFrag) {
                    ((MagicTextEditFrag) fragment).close();
                } else if (fragment instanceof EditMagicPenFrag) {
                    ((EditMagicPenFrag) fragment).close();
                } else if (fragment instanceof EditMagicEffectFrag) {
                    ((EditMagicEffectFrag) fragment).close();
                }
            }
        }
    }
}
