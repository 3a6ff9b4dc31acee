/*
 * Looks up each @BindView field of a PlayerLayout3 in the inflated views through ButterKnife's
 * Finder and keeps the target; unbind sets every field back to null.
 */
package com.raltalix.qsapp.view;

import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.raltalix.qsapp.R;
import com.raltalix.qsapp.main.view.CommentRingView;

public class PlayerLayout3_ViewBinding<T extends PlayerLayout3> implements Unbinder {
  protected T target;

  public PlayerLayout3_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    // Optional lookups return null for a missing id, which fits the @Nullable fields user_info,
    // tv_at_name and hintView.
    target.user_info = finder.findOptionalView(source, R.id.layout_user_info);
    // Required lookups throw an exception naming the field when the id is missing or the view has
    // the wrong type, so binding stops there.
    target.mini_solid = finder.findRequiredViewAsType(source, R.id.mini_solid, "field 'mini_solid'", CommentRingView.class);
    target.mini_video = finder.findRequiredViewAsType(source, R.id.mini_video, "field 'mini_video'", ScalableVideoView2.class);
    target.mini_progress = finder.findRequiredViewAsType(source, R.id.mini_progress, "field 'mini_progress'", ProgressBar.class);
    target.coverView = finder.findRequiredViewAsType(source, R.id.cover_view, "field 'coverView'", ImageView.class);
    target.btn_play_video = finder.findRequiredViewAsType(source, R.id.btn_play, "field 'btn_play_video'", ImageView.class);
    target.tv_name = finder.findRequiredViewAsType(source, R.id.name_view, "field 'tv_name'", TextView.class);
    target.tv_time = finder.findRequiredViewAsType(source, R.id.time_view, "field 'tv_time'", TextView.class);
    target.tv_at_name = finder.findOptionalViewAsType(source, R.id.tv_at_name, "field 'tv_at_name'", TextView.class);
    // The record view here uses the btn_small_video_3 id.
    target.btnSmallVideo = finder.findRequiredView(source, R.id.btn_small_video_3, "field 'btnSmallVideo'");
    target.hintView = finder.findOptionalViewAsType(source, R.id.tv_record_hint, "field 'hintView'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Calling unbind twice throws, since target is cleared at the end of the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Each field is set to null so the layout stops holding references to its child views.
    target.user_info = null;
    target.mini_solid = null;
    target.mini_video = null;
    target.mini_progress = null;
    target.coverView = null;
    target.btn_play_video = null;
    target.tv_name = null;
    target.tv_time = null;
    target.tv_at_name = null;
    target.btnSmallVideo = null;
    target.hintView = null;

    this.target = null;
  }
}
