/*
 * Wires a video-player fragment to its inflated layout and later tears that wiring down again,
 * using ButterKnife's Finder to look up views in a source object. The constructor resolves every
 * required view by id, casts it to its declared widget type and stores it in a field of the target
 * fragment. For eighteen of those views it also installs a debouncing click listener that forwards
 * to the fragment's single onClick method, and it keeps each of those eighteen views in a private
 * field of its own. unbind reverses both steps: it nulls the fragment's view fields, then detaches
 * the listeners through the private fields and clears them. The constructor has to run before
 * unbind, because unbind dereferences those private fields.
 */
package com.raltalix.qsapp.fragment;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.raltalix.qsapp.BaseFragment_ViewBinding;
import com.raltalix.qsapp.R;
import com.raltalix.qsapp.camera.widget.CirCleFrameLayout;
import com.raltalix.qsapp.main.view.MessageCircleView;
import com.raltalix.qsapp.main.view.MessageRingView;
import com.raltalix.qsapp.player.CustomVideoPlayerView;
import com.raltalix.qsapp.view.FcVideoInteractiveView;

/**
 * T is bound to FcVideoPlayerFragV3, so every field written here must exist on that fragment with
 * a type that the cast in the constructor can satisfy.
 */
public class FcVideoPlayerFragV3_ViewBinding<T extends FcVideoPlayerFragV3> extends BaseFragment_ViewBinding<T> {
    /**
     * Each private View field below keeps one view that got a click listener, so unbind can reach
     * it without going through the target. The fragment's own field may already have been cleared
     * at that point.
     */
    private View view2131558819;
    private View view2131558408;
    private View view2131559828;
    private View view2131558414;
    private View view2131560115;
    private View view2131560118;
    private View view2131558820;
    private View view2131560122;
    private View view2131560123;
    private View view2131558930;
    private View view2131558931;
    private View view2131558932;
    private View view2131558933;
    private View view2131560124;
    /**
     * Plays the same role as the numbered fields, but for the root view. The root view is stored
     * on the target as a plain View.
     */
    private View rootViewTemp;
    private View view2131559850;
    private View view2131559852;
    private View view2131560119;

    /**
     * Binding order follows the calls below. If a required id is absent from source, Finder fails
     * with an exception, and that exception's message carries the quoted description, so binding
     * stops partway. Any fields bound before the failure stay set, and no listener from a later
     * line is installed.
     */
    public FcVideoPlayerFragV3_ViewBinding(final T target, Finder finder, Object source) {
        super(target, finder, source);
        // findRequiredViewAsType looks up the view and casts it in one call. A wrong widget type
        // fails here instead of later at the first use in the fragment.
        target.mVideoPlayerView = finder.findRequiredViewAsType(source, R.id.playerview, "field 'mVideoPlayerView'", CustomVideoPlayerView.class);
        View view;
        // The description names both the field and the handler. A lookup failure then points at
        // the annotation that needs the view.
        view = finder.findRequiredView(source, R.id.btn_play, "field 'mBtnPlay' and method 'onClick'");
        // mBtnPlay is typed as a plain View, so no cast step is needed, unlike the castView calls
        // used for the other clickable views.
        target.mBtnPlay = view;
        // Kept separately so unbind can remove the listener after it has nulled target.mBtnPlay.
        view2131558819 = view;
        // DebouncingOnClickListener filters rapid repeat taps, so a fast double tap on play
        // reaches onClick once rather than twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                // Every listener passes the clicked view to the same onClick, so that method has
                // to tell the eighteen sources apart by the view it receives.
                target.onClick(p0);
            }
        });
        target.mCoverView = finder.findRequiredViewAsType(source, R.id.cover_view, "field 'mCoverView'", ImageView.class);
        target.mUpHint = finder.findRequiredViewAsType(source, R.id.up_hint, "field 'mUpHint'", ImageView.class);
        target.mPullHint = finder.findRequiredViewAsType(source, R.id.pull_hint, "field 'mPullHint'", ImageView.class);
        target.mScrollHint = finder.findRequiredViewAsType(source, R.id.scroll_hint, "field 'mScrollHint'", ImageView.class);
        // Clickable views that need a narrower type take two steps: findRequiredView returns the
        // raw View for the listener, and castView checks it against ImageView for the field.
        view = finder.findRequiredView(source, R.id.avatar_view, "field 'mAvatarView' and method 'onClick'");
        target.mAvatarView = finder.castView(view, R.id.avatar_view, "field 'mAvatarView'", ImageView.class);
        view2131558408 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // Views below that get no listener are only looked up and cast. They need no private
        // field, and unbind merely nulls them on the target.
        target.mFrameAvatar = finder.findRequiredViewAsType(source, R.id.frame_avatar, "field 'mFrameAvatar'", FrameLayout.class);
        target.mNameView = finder.findRequiredViewAsType(source, R.id.name_view, "field 'mNameView'", TextView.class);
        target.mFcAuthRange = finder.findRequiredViewAsType(source, R.id.fc_auth_range, "field 'mFcAuthRange'", ImageView.class);
        target.mTimeView = finder.findRequiredViewAsType(source, R.id.time_view, "field 'mTimeView'", TextView.class);
        view = finder.findRequiredView(source, R.id.btn_more_action, "field 'mBtnMoreAction' and method 'onClick'");
        target.mBtnMoreAction = finder.castView(view, R.id.btn_more_action, "field 'mBtnMoreAction'", ImageView.class);
        view2131559828 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.btn_cancel, "field 'mBtnCancel' and method 'onClick'");
        target.mBtnCancel = finder.castView(view, R.id.btn_cancel, "field 'mBtnCancel'", TextView.class);
        view2131558414 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // The forward icon is bound without a handler, while the listener sits on its surrounding
        // layout on the next lines.
        target.mIvForward = finder.findRequiredViewAsType(source, R.id.iv_forward, "field 'mIvForward'", ImageView.class);
        view = finder.findRequiredView(source, R.id.layout_forward, "field 'mLayoutForward' and method 'onClick'");
        target.mLayoutForward = finder.castView(view, R.id.layout_forward, "field 'mLayoutForward'", LinearLayout.class);
        view2131560115 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // Here the listener is on the image itself, not on mLayoutSave, which is bound right after
        // it with no handler.
        view = finder.findRequiredView(source, R.id.iv_download, "field 'mIvDownload' and method 'onClick'");
        target.mIvDownload = finder.castView(view, R.id.iv_download, "field 'mIvDownload'", ImageView.class);
        view2131560118 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.mLayoutSave = finder.findRequiredViewAsType(source, R.id.layout_save, "field 'mLayoutSave'", LinearLayout.class);
        view = finder.findRequiredView(source, R.id.iv_back, "field 'mIvBack' and method 'onClick'");
        target.mIvBack = finder.castView(view, R.id.iv_back, "field 'mIvBack'", ImageView.class);
        view2131558820 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // mLayoutRevoke gets a field but no click listener. Unlike the delete and report layouts,
        // it never reaches onClick through this binding.
        target.mLayoutRevoke = finder.findRequiredViewAsType(source, R.id.layout_revoke, "field 'mLayoutRevoke'", LinearLayout.class);
        target.mIvDelete = finder.findRequiredViewAsType(source, R.id.iv_delete, "field 'mIvDelete'", ImageView.class);
        view = finder.findRequiredView(source, R.id.layout_delete, "field 'mLayoutDelete' and method 'onClick'");
        target.mLayoutDelete = finder.castView(view, R.id.layout_delete, "field 'mLayoutDelete'", LinearLayout.class);
        view2131560122 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.mIvReport = finder.findRequiredViewAsType(source, R.id.iv_report, "field 'mIvReport'", ImageView.class);
        view = finder.findRequiredView(source, R.id.action_report, "field 'mActionReport' and method 'onClick'");
        target.mActionReport = finder.castView(view, R.id.action_report, "field 'mActionReport'", LinearLayout.class);
        view2131560123 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.mLlBottom = finder.findRequiredViewAsType(source, R.id.ll_bottom, "field 'mLlBottom'", LinearLayout.class);
        target.mLine = finder.findRequiredViewAsType(source, R.id.line, "field 'mLine'", FrameLayout.class);
        target.mTvText = finder.findRequiredViewAsType(source, R.id.tv_text, "field 'mTvText'", TextView.class);
        // Starts a run of five share-target rows, each bound as a LinearLayout with its own
        // listener and its own private field. All five route to the one onClick.
        view = finder.findRequiredView(source, R.id.ll_circle_friend, "field 'mLlCircleFriend' and method 'onClick'");
        target.mLlCircleFriend = finder.castView(view, R.id.ll_circle_friend, "field 'mLlCircleFriend'", LinearLayout.class);
        view2131558930 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.ll_qq_space, "field 'mLlQqSpace' and method 'onClick'");
        target.mLlQqSpace = finder.castView(view, R.id.ll_qq_space, "field 'mLlQqSpace'", LinearLayout.class);
        view2131558931 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.ll_webchat_friend, "field 'mLlWebchatFriend' and method 'onClick'");
        target.mLlWebchatFriend = finder.castView(view, R.id.ll_webchat_friend, "field 'mLlWebchatFriend'", LinearLayout.class);
        view2131558932 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.ll_qq_friend, "field 'mLlQqFriend' and method 'onClick'");
        target.mLlQqFriend = finder.castView(view, R.id.ll_qq_friend, "field 'mLlQqFriend'", LinearLayout.class);
        view2131558933 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.ll_sina_weibo, "field 'mLlSinaWeibo' and method 'onClick'");
        target.mLlSinaWeibo = finder.castView(view, R.id.ll_sina_weibo, "field 'mLlSinaWeibo'", LinearLayout.class);
        view2131560124 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // The next run binds display-only views, among them the ring and circle message views and
        // two video containers, all with no handlers.
        target.mLayoutDismiss = finder.findRequiredViewAsType(source, R.id.layout_dismiss, "field 'mLayoutDismiss'", RelativeLayout.class);
        target.mRingView = finder.findRequiredViewAsType(source, R.id.ringView, "field 'mRingView'", MessageRingView.class);
        target.mCircleView = finder.findRequiredViewAsType(source, R.id.circleView, "field 'mCircleView'", MessageCircleView.class);
        target.mSmallVideoContainer = finder.findRequiredViewAsType(source, R.id.smallVideoContainer, "field 'mSmallVideoContainer'", CirCleFrameLayout.class);
        target.mMaskSmallVideo = finder.findRequiredViewAsType(source, R.id.mask_small_video, "field 'mMaskSmallVideo'", ImageView.class);
        target.mChatVideoContainer = finder.findRequiredViewAsType(source, R.id.chatVideoContainer, "field 'mChatVideoContainer'", FrameLayout.class);
        // The root view is clickable too, so a tap that no clickable child consumes still reaches
        // onClick with the root as its argument.
        view = finder.findRequiredView(source, R.id.root_view, "field 'mRootView' and method 'onClick'");
        target.mRootView = view;
        rootViewTemp = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.mInteractiveView = finder.findRequiredViewAsType(source, R.id.interactive, "field 'mInteractiveView'", FcVideoInteractiveView.class);
        // llShare is bound with findRequiredView and no cast, so the fragment field has to be
        // declared as View or a supertype of it.
        target.llShare = finder.findRequiredView(source, R.id.ll_share, "field 'llShare'");
        target.mRlTopLayout = finder.findRequiredViewAsType(source, R.id.rl_top_layout, "field 'mRlTopLayout'", RelativeLayout.class);
        target.mBrowsNum = finder.findRequiredViewAsType(source, R.id.brows_num, "field 'mBrowsNum'", TextView.class);
        target.mTextLayout = finder.findRequiredViewAsType(source, R.id.text_layout, "field 'mTextLayout'", ImageView.class);
        target.mHeadListBottom = finder.findRequiredViewAsType(source, R.id.head_list_bottom, "field 'mHeadListBottom'", LinearLayout.class);
        target.rlCare = finder.findRequiredViewAsType(source, R.id.rl_care, "field 'rlCare'", LinearLayout.class);
        target.mTextTopic = finder.findRequiredViewAsType(source, R.id.text_topic, "field 'mTextTopic'", TextView.class);
        // The topic and school frames are clickable, while the text views inside them are bound
        // only for display.
        view = finder.findRequiredView(source, R.id.fl_topic, "field 'mFlTopic' and method 'onClick'");
        target.mFlTopic = finder.castView(view, R.id.fl_topic, "field 'mFlTopic'", FrameLayout.class);
        view2131559850 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.mTvSchool = finder.findRequiredViewAsType(source, R.id.tv_school, "field 'mTvSchool'", TextView.class);
        view = finder.findRequiredView(source, R.id.fl_school, "field 'mFlSchool' and method 'onClick'");
        target.mFlSchool = finder.castView(view, R.id.fl_school, "field 'mFlSchool'", FrameLayout.class);
        view2131559852 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.mTvHintIcon = finder.findRequiredViewAsType(source, R.id.tv_hint_icon, "field 'mTvHintIcon'", TextView.class);
        target.mLlBottomLayout = finder.findRequiredViewAsType(source, R.id.ll_bottom_layout, "field 'mLlBottomLayout'", LinearLayout.class);
        target.mIvShareHint = finder.findRequiredViewAsType(source, R.id.iv_share_hint, "field 'mIvShareHint'", ImageView.class);
        target.mTvCircleReward = finder.findRequiredViewAsType(source, R.id.tv_circle_reward, "field 'mTvCircleReward'", TextView.class);
        target.mTvQzoneReward = finder.findRequiredViewAsType(source, R.id.tv_qzone_reward, "field 'mTvQzoneReward'", TextView.class);
        target.mFlHqa = finder.findRequiredViewAsType(source, R.id.fl_hqa, "field 'mFlHqa'", FrameLayout.class);
        target.mIvCollect = finder.findRequiredViewAsType(source, R.id.iv_collect, "field 'mIvCollect'", ImageView.class);
        target.mTvCollect = finder.findRequiredViewAsType(source, R.id.tv_collect, "field 'mTvCollect'", TextView.class);
        // mLayoutCollect, like mBtnPlay and mRootView, is stored as a plain View. The collect icon
        // and label bound just above it have no listener of their own.
        view = finder.findRequiredView(source, R.id.layout_collect, "field 'mLayoutCollect' and method 'onClick'");
        target.mLayoutCollect = view;
        view2131560119 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    /**
     * Meant to run once per binding, after the constructor has finished. A second call would reach
     * the private fields after they were set to null.
     */
    @Override
    public void unbind() {
        // The target is copied into a local before super.unbind(). The field clearing below then
        // works from that copy, whatever the base unbind does to this.target.
        T target = this.target;
        super.unbind();
        // Nulling each view field on the fragment drops its references to the view hierarchy.
        // After this, any fragment code that touches these fields sees null.
        target.mVideoPlayerView = null;
        target.mBtnPlay = null;
        target.mCoverView = null;
        target.mUpHint = null;
        target.mPullHint = null;
        target.mScrollHint = null;
        target.mAvatarView = null;
        target.mFrameAvatar = null;
        target.mNameView = null;
        target.mFcAuthRange = null;
        target.mTimeView = null;
        target.mBtnMoreAction = null;
        target.mBtnCancel = null;
        target.mIvForward = null;
        target.mLayoutForward = null;
        target.mIvDownload = null;
        target.mLayoutSave = null;
        target.mIvBack = null;
        target.mLayoutRevoke = null;
        target.mIvDelete = null;
        target.mLayoutDelete = null;
        target.mIvReport = null;
        target.mActionReport = null;
        target.mLlBottom = null;
        target.mLine = null;
        target.mTvText = null;
        target.mLlCircleFriend = null;
        target.mLlQqSpace = null;
        target.mLlWebchatFriend = null;
        target.mLlQqFriend = null;
        target.mLlSinaWeibo = null;
        target.mLayoutDismiss = null;
        target.mRingView = null;
        target.mCircleView = null;
        target.mSmallVideoContainer = null;
        target.mMaskSmallVideo = null;
        target.mChatVideoContainer = null;
        target.mRootView = null;
        target.mInteractiveView = null;
        target.llShare = null;
        target.mRlTopLayout = null;
        target.mBrowsNum = null;
        target.mTextLayout = null;
        target.mHeadListBottom = null;
        target.rlCare = null;
        target.mTextTopic = null;
        target.mFlTopic = null;
        target.mTvSchool = null;
        target.mFlSchool = null;
        target.mTvHintIcon = null;
        target.mLlBottomLayout = null;
        target.mIvShareHint = null;
        target.mTvCircleReward = null;
        target.mTvQzoneReward = null;
        target.mFlHqa = null;
        target.mIvCollect = null;
        target.mTvCollect = null;
        target.mLayoutCollect = null;

        // Listeners are removed through the private fields, not the target's fields, because the
        // target's fields are already null at this point. Each view is set to a null listener
        // before its field is cleared, so the view no longer keeps the anonymous listener and,
        // through it, the fragment.
        view2131558819.setOnClickListener(null);
        view2131558819 = null;
        view2131558408.setOnClickListener(null);
        view2131558408 = null;
        view2131559828.setOnClickListener(null);
        view2131559828 = null;
        view2131558414.setOnClickListener(null);
        view2131558414 = null;
        view2131560115.setOnClickListener(null);
        view2131560115 = null;
        view2131560118.setOnClickListener(null);
        view2131560118 = null;
        view2131558820.setOnClickListener(null);
        view2131558820 = null;
        view2131560122.setOnClickListener(null);
        view2131560122 = null;
        view2131560123.setOnClickListener(null);
        view2131560123 = null;
        view2131558930.setOnClickListener(null);
        view2131558930 = null;
        view2131558931.setOnClickListener(null);
        view2131558931 = null;
        view2131558932.setOnClickListener(null);
        view2131558932 = null;
        view2131558933.setOnClickListener(null);
        view2131558933 = null;
        view2131560124.setOnClickListener(null);
        view2131560124 = null;
        // The root view is detached like the others. Its field name differs, but it follows the
        // same rule of clearing the listener before the reference.
        rootViewTemp.setOnClickListener(null);
        rootViewTemp = null;
        view2131559850.setOnClickListener(null);
        view2131559850 = null;
        view2131559852.setOnClickListener(null);
        view2131559852 = null;
        // The collect layout is the last of the eighteen. Once it is cleared, none of the private
        // fields refers to a view.
        view2131560119.setOnClickListener(null);
        view2131560119 = null;
    }
}
