/*
 * Connects the eleven view fields of a NyedTopViewHolder to views in its item layout, and later
 * clears them. The constructor runs first and assigns every field. Unbind then nulls the same
 * fields and drops the holder reference, so each binding can be released only once.
 */
package com.raltalix.qsapp.features.game.adapter;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.raltalix.qsapp.R;
import com.raltalix.qsapp.view.RoundImageView;

public class NyedTopAdapter$NyedTopViewHolder_ViewBinding<T extends NyedTopAdapter.NyedTopViewHolder> implements Unbinder {
  protected T target;

  public NyedTopAdapter$NyedTopViewHolder_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    // Each lookup searches source by resource id and fails at once if the id is missing; the typed
    // variant also casts the view, so the layout and the field types must agree.
    target.mLlLayout = finder.findRequiredViewAsType(source, R.id.ll_layout, "field 'mLlLayout'", RelativeLayout.class);
    target.mAvatar = finder.findRequiredViewAsType(source, R.id.avatar, "field 'mAvatar'", RoundImageView.class);
    target.mTvMoney = finder.findRequiredViewAsType(source, R.id.tv_money, "field 'mTvMoney'", TextView.class);
    target.mTvText = finder.findRequiredViewAsType(source, R.id.tv_text, "field 'mTvText'", TextView.class);
    target.image1 = finder.findRequiredViewAsType(source, R.id.iv_img, "field 'image1'", ImageView.class);
    target.image2 = finder.findRequiredViewAsType(source, R.id.iv_image, "field 'image2'", ImageView.class);
    target.llLay = finder.findRequiredView(source, R.id.ll_lay, "field 'llLay'");
    target.tvName = finder.findRequiredViewAsType(source, R.id.tv_rank, "field 'tvName'", TextView.class);
    target.line = finder.findRequiredView(source, R.id.line2, "field 'line'");
    target.mAddFriend = finder.findRequiredViewAsType(source, R.id.tv_add_friend, "field 'mAddFriend'", TextView.class);
    target.ivImageBg = finder.findRequiredViewAsType(source, R.id.iv_image_bg, "field 'ivImageBg'", ImageView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind finds target already null and throws here instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mLlLayout = null;
    target.mAvatar = null;
    target.mTvMoney = null;
    target.mTvText = null;
    target.image1 = null;
    target.image2 = null;
    target.llLay = null;
    target.tvName = null;
    target.line = null;
    target.mAddFriend = null;
    target.ivImageBg = null;

    // Clearing target last is what lets the check above catch repeated calls.
    this.target = null;
  }
}
