/*
 * Connects the views of the ChatVideoActivity layout to the activity's fields and its click
 * handler. The constructor looks up each id in source through the Finder and stores the view, cast
 * where a specific type is needed, into a field of target. For seventeen clickable views it also
 * installs a DebouncingOnClickListener that forwards to target.onClick, and keeps each of those
 * views in a private field so unbind can detach its listener later. unbind clears every target
 * field, removes the listeners and drops target, and it may run only once because a second call
 * throws IllegalStateException.
 */
package com.raltalix.qsapp.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Chronometer;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.raltalix.qsapp.R;
import com.raltalix.qsapp.view.CircleView;
import com.raltalix.qsapp.main.view.RingView;
import com.raltalix.qsapp.view.CameraGestureView;
import com.raltalix.qsapp.view.FcDetailLayout;
import com.raltalix.qsapp.view.HLLoopRecyclerView2;
import com.raltalix.qsapp.view.MaxHeightLinearLayout;
import com.lsjwzh.widget.recyclerviewpager.RecyclerViewPager;

/**
 * Generic over T so a subclass of ChatVideoActivity can be bound with the same code; every field
 * written here is declared on the ChatVideoActivity type.
 */
public class ChatVideoActivity_ViewBinding<T extends ChatVideoActivity> implements Unbinder {
    /**
     * Non-null from construction until unbind sets it to null, and unbind uses that null to detect
     * a repeated call.
     */
    protected T target;

    /**
     * Each of these seventeen fields holds one view that received a click listener in the
     * constructor, so unbind can call setOnClickListener(null) on it. Four of them (save video,
     * beauty, add friend, send video text) have no matching field on target and are reachable only
     * here.
     */
    private View viewOpenEditVtextPanel;
    private View viewCloseEditVtextPanel;
    private View viewEnterChat;
    private View viewCollapseThumb;
    private View viewScollHint;
    private View viewSeeMore;
    private View viewChangeView;
    private View viewRecordVideoMain;
    private View viewEffect;
    private View viewName;
    private View viewNameBottom;
    private View viewSwitchFront;
    private View viewSwitchMeiyan;
    private View viewSaveVideo;
    private View viewBeauty;
    private View viewAddFriend;
    private View viewSendVideoText;

    /**
     * Binds everything eagerly in one pass, with source as the object that finder searches. Every
     * lookup uses a findRequired variant, so a missing id or a view of the wrong class stops
     * binding with an exception whose message carries the quoted field or method description.
     */
    public ChatVideoActivity_ViewBinding(final T target, Finder finder, Object source) {
        this.target = target;

        // Scratch variable reused for every view that needs both a field and a listener. It is
        // overwritten before each use, so only the private view fields keep a lasting reference.
        View view;
        // findRequiredViewAsType both finds the view and casts it to the class argument, for
        // example RelativeLayout for rootView, so that class must fit the field's declared type.
        target.rootView = finder.findRequiredViewAsType(source, R.id.root_view, "field 'rootView'", RelativeLayout.class);
        target.tvHint = finder.findRequiredViewAsType(source, R.id.tv_hint, "field 'tvHint'", TextView.class);
        target.effectHint1 = finder.findRequiredViewAsType(source, R.id.effect_hint1, "field 'effectHint1'", ImageView.class);
        target.effectHint2 = finder.findRequiredViewAsType(source, R.id.effect_hint2, "field 'effectHint2'", ImageView.class);
        target.hlHint = finder.findRequiredViewAsType(source, R.id.hl_hint, "field 'hlHint'", RelativeLayout.class);
        target.ivVideoHint = finder.findRequiredViewAsType(source, R.id.iv_video_hint, "field 'ivVideoHint'", ImageView.class);
        target.mRvVideoInfo = finder.findRequiredViewAsType(source, R.id.video_info_rv, "field 'mRvVideoInfo'", RecyclerView.class);
        // Pattern for click targets: find the view once, write it to the target field (uncast
        // here, so as a plain View), remember it in viewOpenEditVtextPanel for unbind, then attach
        // the listener.
        view = finder.findRequiredView(source, R.id.btn_open_edit_vtext_panel, "field 'btnSwitchTextLayout' and method 'onClick'");
        target.btnSwitchTextLayout = view;
        viewOpenEditVtextPanel = view;
        // DebouncingOnClickListener ignores further clicks that arrive before it re-enables itself
        // on the main thread, so a quick double tap reaches onClick once. doClick passes the
        // clicked view p0 to the shared target.onClick, which has to tell the buttons apart by id.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // The close button routes into the same onClick as the open button, so the activity must
        // branch on R.id.btn_close_edit_vtext_panel to tell them apart.
        view = finder.findRequiredView(source, R.id.btn_close_edit_vtext_panel, "field 'btnSwitchTextLayout1' and method 'onClick'");
        target.btnSwitchTextLayout1 = view;
        viewCloseEditVtextPanel = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.etEditVideoText = finder.findRequiredViewAsType(source, R.id.et_edit_video_text, "field 'etEditVideoText'", EditText.class);
        // No class argument means no cast, so this field receives the view as a plain View.
        target.layoutSendVideoText = finder.findRequiredView(source, R.id.layout_send_video_text, "field 'layoutSendVideoText'");
        target.videoTextLoadingBar = finder.findRequiredView(source, R.id.video_text_loading_view, "field 'videoTextLoadingBar'");
        target.recyclerViewForSendText = finder.findRequiredViewAsType(source, R.id.recyclerView_for_send_text, "field 'recyclerViewForSendText'", RecyclerView.class);
        target.recyclerViewForPlayText = finder.findRequiredViewAsType(source, R.id.recyclerView_for_play_text, "field 'recyclerViewForPlayText'", HLLoopRecyclerView2.class);
        target.containerForSendText = finder.findRequiredView(source, R.id.container_for_send_text, "field 'containerForSendText'");
        target.containerForPlayText = finder.findRequiredViewAsType(source, R.id.container_for_play_text, "field 'containerForPlayText'", MaxHeightLinearLayout.class);
        target.bottomContainer = finder.findRequiredView(source, R.id.bottom_record_btn_layout, "field 'bottomContainer'");
        target.tvCollapseHint = finder.findRequiredViewAsType(source, R.id.tv_collapse_hint, "field 'tvCollapseHint'", TextView.class);
        target.faceTrackLoading = finder.findRequiredViewAsType(source, R.id.tv_facetracking, "field 'faceTrackLoading'", TextView.class);
        target.mCameraGestureView = finder.findRequiredViewAsType(source, R.id.chat_camera_gesture_view, "field 'mCameraGestureView'", CameraGestureView.class);
        target.btnUnreadText = finder.findRequiredViewAsType(source, R.id.tv_unread_text, "field 'btnUnreadText'", TextView.class);
        // The id and the field name differ: the view with id btn_enter_chat is stored as
        // unreadTextContainer.
        view = finder.findRequiredView(source, R.id.btn_enter_chat, "field 'unreadTextContainer' and method 'onClick'");
        target.unreadTextContainer = view;
        viewEnterChat = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.layoutFcDetail = finder.findRequiredViewAsType(source, R.id.layout_fcdetail, "field 'layoutFcDetail'", FcDetailLayout.class);
        target.mTopRecyclerView = finder.findRequiredViewAsType(source, R.id.recyclerViewPager, "field 'mTopRecyclerView'", RecyclerViewPager.class);
        target.mBottomCoverContainer = finder.findRequiredView(source, R.id.bottom_cover_container, "field 'mBottomCoverContainer'");
        target.mBottomRecyclerView = finder.findRequiredViewAsType(source, R.id.bottom_recycler_view, "field 'mBottomRecyclerView'", RecyclerView.class);
        target.maskViewForLongVideo = finder.findRequiredView(source, R.id.mask_layer_for_long_video, "field 'maskViewForLongVideo'");
        view = finder.findRequiredView(source, R.id.btn_collapse_thumb, "field 'btnCollapse' and method 'onClick'");
        target.btnCollapse = view;
        viewCollapseThumb = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.containerForMore = finder.findRequiredView(source, R.id.container_more_action, "field 'containerForMore'");
        target.ivScollHint = finder.findRequiredViewAsType(source, R.id.iv_scoll_hint, "field 'ivScollHint'", ImageView.class);
        // When a clickable view also needs a specific type, castView produces the typed reference
        // for the field, while the uncast reference goes into viewScollHint for listener removal.
        // Both refer to the same object.
        view = finder.findRequiredView(source, R.id.hl_scoll_hint, "field 'hlScollHint' and method 'onClick'");
        target.hlScollHint = finder.castView(view, R.id.hl_scoll_hint, "field 'hlScollHint'", RelativeLayout.class);
        viewScollHint = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.btn_see_more, "field 'btnSeeMore' and method 'onClick'");
        target.btnSeeMore = view;
        viewSeeMore = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.iv_change_view, "field 'ivChangeView' and method 'onClick'");
        target.ivChangeView = view;
        viewChangeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // The Chronometer and the layouts that follow are field-only bindings with no click
        // handling, so unbind only nulls them.
        target.timerView = finder.findRequiredViewAsType(source, R.id.video_record_timer_view, "field 'timerView'", Chronometer.class);
        target.ivPoint = finder.findRequiredViewAsType(source, R.id.iv_point, "field 'ivPoint'", ImageView.class);
        target.llTimer = finder.findRequiredView(source, R.id.ll_timer, "field 'llTimer'");
        target.layoutRecord = finder.findRequiredView(source, R.id.layout_record, "field 'layoutRecord'");
        target.layoutBottomAction = finder.findRequiredView(source, R.id.layout_bottom_action, "field 'layoutBottomAction'");
        target.layoutStatus = finder.findRequiredView(source, R.id.layout_status, "field 'layoutStatus'");
        view = finder.findRequiredView(source, R.id.btn_record_video_main, "field 'btnRecord' and method 'onClick'");
        target.btnRecord = view;
        viewRecordVideoMain = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.btn_effect, "field 'btnEffect' and method 'onClick'");
        target.btnEffect = view;
        viewEffect = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.name_view, "field 'nameView' and method 'onClick'");
        target.nameView = finder.castView(view, R.id.name_view, "field 'nameView'", TextView.class);
        viewName = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.name_view_bottom, "field 'nameViewBottom' and method 'onClick'");
        target.nameViewBottom = finder.castView(view, R.id.name_view_bottom, "field 'nameViewBottom'", TextView.class);
        viewNameBottom = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.specificTip = finder.findRequiredViewAsType(source, R.id.specific_tip, "field 'specificTip'", TextView.class);
        view = finder.findRequiredView(source, R.id.btn_switch_front, "field 'btnSwitchFront' and method 'onClick'");
        target.btnSwitchFront = finder.castView(view, R.id.btn_switch_front, "field 'btnSwitchFront'", ImageView.class);
        viewSwitchFront = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.layoutAboutRecord = finder.findRequiredView(source, R.id.layout_about_record, "field 'layoutAboutRecord'");
        target.ringView = finder.findRequiredViewAsType(source, R.id.ic_ring_view, "field 'ringView'", RingView.class);
        // The CircleView at id ic_circle_view is stored in the field vstart3.
        target.vstart3 = finder.findRequiredViewAsType(source, R.id.ic_circle_view, "field 'vstart3'", CircleView.class);
        target.filterRv = finder.findRequiredViewAsType(source, R.id.filter_rv, "field 'filterRv'", RecyclerView.class);
        target.layoutTx = finder.findRequiredViewAsType(source, R.id.layout_tx, "field 'layoutTx'", LinearLayout.class);
        view = finder.findRequiredView(source, R.id.btn_switch_meiyan, "field 'isMeiYanView' and method 'onClick'");
        target.isMeiYanView = view;
        viewSwitchMeiyan = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // From here on the views have a method binding only. target gets no field, each view lives
        // solely in its private view field, and the description string names just 'onClick'.
        view = finder.findRequiredView(source, R.id.btn_save_video, "method 'onClick'");
        viewSaveVideo = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.btn_beauty, "method 'onClick'");
        viewBeauty = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.tv_add_friend, "method 'onClick'");
        viewAddFriend = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.btn_send_video_text, "method 'onClick'");
        viewSendVideoText = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    /**
     * Reverses the constructor in three steps: target fields first, then listeners, then target
     * itself. Call it at most once per binding.
     */
    @Override
    public void unbind() {
        T target = this.target;
        // this.target is nulled at the end of this method, so a second unbind stops here instead
        // of touching fields twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Drops the activity's references to the view hierarchy. The four method-only views have
        // no field on target, so they do not appear in this list.
        target.rootView = null;
        target.tvHint = null;
        target.effectHint1 = null;
        target.effectHint2 = null;
        target.hlHint = null;
        target.ivVideoHint = null;
        target.mRvVideoInfo = null;
        target.btnSwitchTextLayout = null;
        target.btnSwitchTextLayout1 = null;
        target.etEditVideoText = null;
        target.layoutSendVideoText = null;
        target.videoTextLoadingBar = null;
        target.recyclerViewForSendText = null;
        target.recyclerViewForPlayText = null;
        target.containerForSendText = null;
        target.containerForPlayText = null;
        target.bottomContainer = null;
        target.tvCollapseHint = null;
        target.faceTrackLoading = null;
        target.mCameraGestureView = null;
        target.btnUnreadText = null;
        target.unreadTextContainer = null;
        target.layoutFcDetail = null;
        target.mTopRecyclerView = null;
        target.mBottomCoverContainer = null;
        target.mBottomRecyclerView = null;
        target.maskViewForLongVideo = null;
        target.btnCollapse = null;
        target.containerForMore = null;
        target.ivScollHint = null;
        target.hlScollHint = null;
        target.btnSeeMore = null;
        target.ivChangeView = null;
        target.timerView = null;
        target.ivPoint = null;
        target.llTimer = null;
        target.layoutRecord = null;
        target.layoutBottomAction = null;
        target.layoutStatus = null;
        target.btnRecord = null;
        target.btnEffect = null;
        target.nameView = null;
        target.nameViewBottom = null;
        target.specificTip = null;
        target.btnSwitchFront = null;
        target.layoutAboutRecord = null;
        target.ringView = null;
        target.vstart3 = null;
        target.filterRv = null;
        target.layoutTx = null;
        target.isMeiYanView = null;

        // Each listener is an anonymous class that captured target, so clearing it breaks the
        // view-to-activity reference, and the private field is then nulled as well.
        viewOpenEditVtextPanel.setOnClickListener(null);
        viewOpenEditVtextPanel = null;
        viewCloseEditVtextPanel.setOnClickListener(null);
        viewCloseEditVtextPanel = null;
        viewEnterChat.setOnClickListener(null);
        viewEnterChat = null;
        viewCollapseThumb.setOnClickListener(null);
        viewCollapseThumb = null;
        viewScollHint.setOnClickListener(null);
        viewScollHint = null;
        viewSeeMore.setOnClickListener(null);
        viewSeeMore = null;
        viewChangeView.setOnClickListener(null);
        viewChangeView = null;
        viewRecordVideoMain.setOnClickListener(null);
        viewRecordVideoMain = null;
        viewEffect.setOnClickListener(null);
        viewEffect = null;
        viewName.setOnClickListener(null);
        viewName = null;
        viewNameBottom.setOnClickListener(null);
        viewNameBottom = null;
        viewSwitchFront.setOnClickListener(null);
        viewSwitchFront = null;
        viewSwitchMeiyan.setOnClickListener(null);
        viewSwitchMeiyan = null;
        viewSaveVideo.setOnClickListener(null);
        viewSaveVideo = null;
        viewBeauty.setOnClickListener(null);
        viewBeauty = null;
        viewAddFriend.setOnClickListener(null);
        viewAddFriend = null;
        viewSendVideoText.setOnClickListener(null);
        viewSendVideoText = null;

        // Done last so that a repeated unbind reaches the null check and throws.
        this.target = null;
    }
}
