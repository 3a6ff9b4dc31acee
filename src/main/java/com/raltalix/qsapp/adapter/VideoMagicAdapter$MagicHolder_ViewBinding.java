/*
 * Fills a MagicHolder's six view fields by resource id in the constructor and clears them in
 * unbind. It wires no click listeners. Every lookup is required, so a missing id throws at bind
 * time.
 */
package com.raltalix.qsapp.adapter;

import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.raltalix.qsapp.R;
import com.raltalix.qsapp.view.CornerView;
import com.raltalix.qsapp.view.RadiusImageView;

public class VideoMagicAdapter$MagicHolder_ViewBinding<T extends VideoMagicAdapter.MagicHolder> implements Unbinder {
  protected T target;

  public VideoMagicAdapter$MagicHolder_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    target.ivMagicType = finder.findRequiredViewAsType(source, R.id.iv_magic_play_type, "field 'ivMagicType'", RadiusImageView.class);
    target.tvMagicType = finder.findRequiredViewAsType(source, R.id.tv_magic_play_type, "field 'tvMagicType'", TextView.class);
    target.container = finder.findRequiredViewAsType(source, R.id.container_magic_type, "field 'container'", FrameLayout.class);
    target.ivMask = finder.findRequiredViewAsType(source, R.id.mask_magic_effect_editing, "field 'ivMask'", ImageView.class);
    // Fetched as a plain View with no class check; bindData only calls setSelected on it.
    target.viewStroke = finder.findRequiredView(source, R.id.view_stroke, "field 'viewStroke'");
    target.mCorner = finder.findRequiredViewAsType(source, R.id.corner, "field 'mCorner'", CornerView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // target is already null after a first unbind, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.ivMagicType = null;
    target.tvMagicType = null;
    target.container = null;
    target.ivMask = null;
    target.viewStroke = null;
    target.mCorner = null;

    this.target = null;
  }
}
