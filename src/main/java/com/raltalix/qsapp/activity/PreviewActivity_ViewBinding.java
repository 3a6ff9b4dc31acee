/*
 * Binds the preview screen for a PreviewActivity. Each view is looked up by id in the source and
 * stored in the activity's fields, and clickable views get debounced listeners that forward to the
 * activity's handlers. All lookups are required, so construction fails as soon as one id is
 * missing from the layout or a view has the wrong type. Views with listeners are also kept in
 * private fields here, because three of them have no field on the activity and unbind must still
 * detach them. unbind clears every field and listener it set, and may run only once for each
 * binding.
 */
package com.raltalix.qsapp.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.raltalix.qsapp.R;
import com.raltalix.qsapp.player.EditMagicVideoPlayerView;
import com.raltalix.qsapp.view.HintLayout;
import com.raltalix.qsapp.view.InterceptFrameLayout;
import com.raltalix.qsapp.view.MusicView;
import com.raltalix.qsapp.view.viewpagers.LoopViewPager;

public class PreviewActivity_ViewBinding<T extends PreviewActivity> implements Unbinder {
  /**
   * Non-null until unbind, which treats null here as the sign of a second call.
   */
  protected T target;

  /**
   * Each private View below keeps a clicked view only so unbind can remove its listener.
   */
  private View btnSendJumpView;

  private View ivAtFriendView;

  private View ivPermissionView;

  private View btnPlayView;

  private View btnVideoVoiceView;

  private View llVideoVoiceView;

  private View preTvTopicView;

  private View btnWaterMarkView;

  private View btnMagicTextView;

  private View btnMagicPenView;

  private View btnEffectsView;

  /**
   * Holds the view with id iv_dd_hint, whose clicks go to onVoiceClick.
   */
  private View tvVideoVoiceView;

  private View btnAddMusicView;

  /**
   * btn_back1 has no field on the activity, so this is its only reference.
   */
  private View btnBack1View;

  /**
   * source is whatever the Finder searches for views; target receives both the views and the click
   * callbacks.
   */
  public PreviewActivity_ViewBinding(final T target, Finder finder,
      Object source) {
    this.target = target;

    View view;
    // The quoted text names the field in the exception raised when the id is not found.
    target.rootView = finder.findRequiredView(source, R.id.root_view, "field 'rootView'");
    // The AsType form also checks the view's class; for example, R.id.stickers_layout must be a
    // RelativeLayout.
    target.mStickersLayout = finder.findRequiredViewAsType(source, R.id.stickers_layout, "field 'mStickersLayout'", RelativeLayout.class);
    target.mPlayerview = finder.findRequiredViewAsType(source, R.id.video_view, "field 'mPlayerview'", EditMagicVideoPlayerView.class);
    target.topLayout = finder.findRequiredView(source, R.id.top_layout, "field 'topLayout'");
    target.bottomLayout = finder.findRequiredView(source, R.id.bottom_layout, "field 'bottomLayout'");
    // The description names both a field and a method, because this one view fills a field and
    // also receives a listener.
    view = finder.findRequiredView(source, R.id.btn_send_jump, "field 'mBtnSend' and method 'onClick'");
    target.mBtnSend = view;
    btnSendJumpView = view;
    // The debouncing listener drops further clicks until the main thread re-enables it, so a
    // double tap on send calls onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mShowReceiveName = finder.findRequiredViewAsType(source, R.id.pre_tv_show_name, "field 'mShowReceiveName'", TextView.class);
    target.mActionLayout = finder.findRequiredView(source, R.id.action_layout, "field 'mActionLayout'");
    target.ivHint = finder.findRequiredViewAsType(source, R.id.iv_hint, "field 'ivHint'", ImageView.class);
    view = finder.findRequiredView(source, R.id.iv_at_friend, "field 'mIvAt' and method 'onClick'");
    // The uncast view keeps the listener, and the cast copy goes into the ImageView field.
    target.mIvAt = finder.castView(view, R.id.iv_at_friend, "field 'mIvAt'", ImageView.class);
    ivAtFriendView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.iv_permission, "field 'mIVPermission' and method 'onClick'");
    target.mIVPermission = finder.castView(view, R.id.iv_permission, "field 'mIVPermission'", ImageView.class);
    ivPermissionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mRvAts = finder.findRequiredViewAsType(source, R.id.pre_rv_at_imgs, "field 'mRvAts'", RecyclerView.class);
    target.hlHit = finder.findRequiredViewAsType(source, R.id.hl_hint, "field 'hlHit'", HintLayout.class);
    target.ivGuidSend = finder.findRequiredViewAsType(source, R.id.iv_guid_send, "field 'ivGuidSend'", ImageView.class);
    target.musicLayout = finder.findRequiredViewAsType(source, R.id.layout_music_select, "field 'musicLayout'", MusicView.class);
    target.coverView = finder.findRequiredViewAsType(source, R.id.cover_view, "field 'coverView'", ImageView.class);
    view = finder.findRequiredView(source, R.id.btn_play, "field 'btnPlay' and method 'onClick'");
    target.btnPlay = view;
    btnPlayView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.ivSendHint = finder.findRequiredViewAsType(source, R.id.iv_send_hint, "field 'ivSendHint'", ImageView.class);
    target.mTemplateRv = finder.findRequiredViewAsType(source, R.id.rv_sticker_template, "field 'mTemplateRv'", RecyclerView.class);
    target.mPreIntercept = finder.findRequiredViewAsType(source, R.id.pre_if_vp, "field 'mPreIntercept'", InterceptFrameLayout.class);
    target.mVideoConfigVP = finder.findRequiredViewAsType(source, R.id.pre_vp_video_config, "field 'mVideoConfigVP'", LoopViewPager.class);
    // btn_video_voice, ll_video_voice and iv_dd_hint all call onVoiceClick with the clicked
    // view.
    view = finder.findRequiredView(source, R.id.btn_video_voice, "field 'mVideoVoiceSwitchBtn' and method 'onVoiceClick'");
    target.mVideoVoiceSwitchBtn = view;
    btnVideoVoiceView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onVoiceClick(p0);
      }
    });
    // Shares onVoiceClick with btn_video_voice, so the handler tells them apart only by the view
    // passed in.
    view = finder.findRequiredView(source, R.id.ll_video_voice, "field 'mLayoutVoice' and method 'onVoiceClick'");
    target.mLayoutVoice = view;
    llVideoVoiceView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onVoiceClick(p0);
      }
    });
    // Taps on the topic text go to their own handler, onTopicClicked.
    view = finder.findRequiredView(source, R.id.pre_tv_topic, "field 'mTvTopic' and method 'onTopicClicked'");
    target.mTvTopic = finder.castView(view, R.id.pre_tv_topic, "field 'mTvTopic'", TextView.class);
    preTvTopicView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onTopicClicked(p0);
      }
    });
    // The water mark button, stored in the field diaryBtn, shares bottomEffectClicked with
    // btn_add_music, so that handler must tell them apart by the view it receives.
    view = finder.findRequiredView(source, R.id.btn_water_mark, "field 'diaryBtn' and method 'bottomEffectClicked'");
    target.diaryBtn = finder.castView(view, R.id.btn_water_mark, "field 'diaryBtn'", ImageButton.class);
    btnWaterMarkView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.bottomEffectClicked(p0);
      }
    });
    // btn_magic_text, btn_magic_pen and btn_effects all call onMagicClick with the clicked view.
    view = finder.findRequiredView(source, R.id.btn_magic_text, "field 'magicTextBtn' and method 'onMagicClick'");
    target.magicTextBtn = finder.castView(view, R.id.btn_magic_text, "field 'magicTextBtn'", ImageButton.class);
    btnMagicTextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onMagicClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.btn_magic_pen, "field 'magicPenBtn' and method 'onMagicClick'");
    target.magicPenBtn = finder.castView(view, R.id.btn_magic_pen, "field 'magicPenBtn'", ImageButton.class);
    btnMagicPenView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onMagicClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.btn_effects, "field 'effectsBtn' and method 'onMagicClick'");
    target.effectsBtn = finder.castView(view, R.id.btn_effects, "field 'effectsBtn'", ImageButton.class);
    btnEffectsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onMagicClick(p0);
      }
    });
    // These containers are bound without listeners.
    target.mLlMagicPen = finder.findRequiredViewAsType(source, R.id.ll_magic_pen, "field 'mLlMagicPen'", LinearLayout.class);
    target.mLlMagicText = finder.findRequiredViewAsType(source, R.id.ll_magic_text, "field 'mLlMagicText'", LinearLayout.class);
    target.mLlMagicFilter = finder.findRequiredView(source, R.id.ll_magic_filter, "field 'mLlMagicFilter'");
    target.containerEditMagicEffect = finder.findRequiredView(source, R.id.container_edit_magic_effect, "field 'containerEditMagicEffect'");
    // Bound for the click only; no activity field receives this view.
    view = finder.findRequiredView(source, R.id.btn_back1, "method 'onClick'");
    btnBack1View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Also bound for the click only, and it shares bottomEffectClicked with btn_water_mark.
    view = finder.findRequiredView(source, R.id.btn_add_music, "method 'bottomEffectClicked'");
    btnAddMusicView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.bottomEffectClicked(p0);
      }
    });
    // Bound for the click only; the view is kept in tvVideoVoiceView despite its id.
    view = finder.findRequiredView(source, R.id.iv_dd_hint, "method 'onVoiceClick'");
    tvVideoVoiceView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onVoiceClick(p0);
      }
    });
  }

  /**
   * Fields on the activity are cleared first, then the listeners are detached, and target is
   * cleared last so a second call fails.
   */
  @Override public void unbind() {
    T target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // After this, each of these activity fields reads as null.
    target.rootView = null;
    target.mStickersLayout = null;
    target.mPlayerview = null;
    target.topLayout = null;
    target.bottomLayout = null;
    target.mBtnSend = null;
    target.mShowReceiveName = null;
    target.mActionLayout = null;
    target.ivHint = null;
    target.mIvAt = null;
    target.mIVPermission = null;
    target.mRvAts = null;
    target.hlHit = null;
    target.ivGuidSend = null;
    target.musicLayout = null;
    target.coverView = null;
    target.btnPlay = null;
    target.ivSendHint = null;
    target.mTemplateRv = null;
    target.mPreIntercept = null;
    target.mVideoConfigVP = null;
    target.mVideoVoiceSwitchBtn = null;
    target.mLayoutVoice = null;
    target.mTvTopic = null;
    target.diaryBtn = null;
    target.magicTextBtn = null;
    target.magicPenBtn = null;
    target.effectsBtn = null;
    target.mLlMagicPen = null;
    target.mLlMagicText = null;
    target.mLlMagicFilter = null;
    target.containerEditMagicEffect = null;

    // Listeners are removed through the private references, which also cover the three views that
    // have no activity field.
    btnSendJumpView.setOnClickListener(null);
    btnSendJumpView = null;
    ivAtFriendView.setOnClickListener(null);
    ivAtFriendView = null;
    ivPermissionView.setOnClickListener(null);
    ivPermissionView = null;
    btnPlayView.setOnClickListener(null);
    btnPlayView = null;
    btnVideoVoiceView.setOnClickListener(null);
    btnVideoVoiceView = null;
    llVideoVoiceView.setOnClickListener(null);
    llVideoVoiceView = null;
    preTvTopicView.setOnClickListener(null);
    preTvTopicView = null;
    btnWaterMarkView.setOnClickListener(null);
    btnWaterMarkView = null;
    btnMagicTextView.setOnClickListener(null);
    btnMagicTextView = null;
    btnMagicPenView.setOnClickListener(null);
    btnMagicPenView = null;
    btnEffectsView.setOnClickListener(null);
    btnEffectsView = null;
    btnBack1View.setOnClickListener(null);
    btnBack1View = null;
    btnAddMusicView.setOnClickListener(null);
    btnAddMusicView = null;
    tvVideoVoiceView.setOnClickListener(null);
    tvVideoVoiceView = null;

    // Marks this binding as cleared for the check at the top of unbind.
    this.target = null;
  }
}
