/*
 * Connects a FriendRequestVideoActivity to its layout. The constructor looks up each required view
 * by id in source through the Finder and stores it in the activity's fields. Clicks on the play,
 * receive, back and avatar-frame views are all routed to the activity's single onClick. unbind
 * reverses that work and may run only once per instance, since it clears target and rejects a
 * second call.
 */
package com.raltalix.qsapp.features.friend;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.raltalix.qsapp.R;
import com.raltalix.qsapp.player.ExVideoPlayerView;

public class FriendRequestVideoActivity_ViewBinding<T extends FriendRequestVideoActivity> implements Unbinder {
  protected T target;

  /**
   * Each of these four views is held here so unbind can clear its click listener. The anonymous
   * listener captures target, so while it is attached the view keeps the activity reachable.
   */
  private View viewBtnPlay;

  private View viewBtnReceive;

  /**
   * The back and avatar-frame views are bound only for clicks and have no field on the activity.
   * This reference is therefore the only way unbind can detach their listener.
   */
  private View viewIvBack;

  private View viewFrameAvatar;

  public FriendRequestVideoActivity_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    // findRequiredView and its typed variants throw when the id is missing from source, and the
    // typed ones also throw when the view has another class. The quoted text names the field or
    // method in that error.
    target.mPlayerview = finder.findRequiredViewAsType(source, R.id.playerview, "field 'mPlayerview'", ExVideoPlayerView.class);
    view = finder.findRequiredView(source, R.id.btn_play, "field 'btnPlay' and method 'onClick'");
    target.btnPlay = view;
    viewBtnPlay = view;
    // All four listeners forward to the same target.onClick, which tells the views apart by the
    // View it receives. DebouncingOnClickListener filters rapid repeated clicks before doClick
    // runs.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mAvatarView = finder.findRequiredViewAsType(source, R.id.avatar_view, "field 'mAvatarView'", ImageView.class);
    target.mNameView = finder.findRequiredViewAsType(source, R.id.name_view, "field 'mNameView'", TextView.class);
    target.mTimeView = finder.findRequiredViewAsType(source, R.id.time_view, "field 'mTimeView'", TextView.class);
    target.mRlLay = finder.findRequiredView(source, R.id.rl_lay, "field 'mRlLay'");
    target.tvMoney = finder.findRequiredViewAsType(source, R.id.tv_money, "field 'tvMoney'", TextView.class);
    view = finder.findRequiredView(source, R.id.btn_receive, "field 'btnReceive' and method 'onClick'");
    // The view is fetched untyped first so the listener sits on the plain View. castView then
    // checks that it is a TextView before it goes into btnReceive.
    target.btnReceive = finder.castView(view, R.id.btn_receive, "field 'btnReceive'", TextView.class);
    viewBtnReceive = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.ivSucess = finder.findRequiredViewAsType(source, R.id.iv_sucess, "field 'ivSucess'", ImageView.class);
    target.loadingView = finder.findRequiredViewAsType(source, R.id.loading_view, "field 'loadingView'", ProgressBar.class);
    target.rlBg = finder.findRequiredView(source, R.id.rl_bg, "field 'rlBg'");
    target.mHintAdd = finder.findRequiredView(source, R.id.hint_add_friend, "field 'mHintAdd'");
    target.hintFeedBackVideo = finder.findRequiredViewAsType(source, R.id.hint_feed_back_video, "field 'hintFeedBackVideo'", TextView.class);
    view = finder.findRequiredView(source, R.id.iv_back, "method 'onClick'");
    viewIvBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.frame_avatar, "method 'onClick'");
    viewFrameAvatar = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second call finds target already null and throws instead of touching views that were
    // released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mPlayerview = null;
    target.btnPlay = null;
    target.mAvatarView = null;
    target.mNameView = null;
    target.mTimeView = null;
    target.mRlLay = null;
    target.tvMoney = null;
    target.btnReceive = null;
    target.ivSucess = null;
    target.loadingView = null;
    target.rlBg = null;
    target.mHintAdd = null;
    target.hintFeedBackVideo = null;

    // Clearing the listeners drops the link from these views back to the activity that each
    // anonymous listener holds through target.
    viewBtnPlay.setOnClickListener(null);
    viewBtnPlay = null;
    viewBtnReceive.setOnClickListener(null);
    viewBtnReceive = null;
    viewIvBack.setOnClickListener(null);
    viewIvBack = null;
    viewFrameAvatar.setOnClickListener(null);
    viewFrameAvatar = null;

    this.target = null;
  }
}
