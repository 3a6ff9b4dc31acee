/*
 * Wires a recharge-rank row holder to its views. The constructor looks up each required view by id
 * in source and stores it in the matching holder field. unbind clears those fields and then drops
 * the holder, so the target reference also marks the binding as used up and unbind works only
 * once.
 */
package com.raltalix.qsapp.features.game.adapter;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.raltalix.qsapp.R;
import com.raltalix.qsapp.view.RoundImageView;

public class NyedRecharAdapter$ScoreViewHolder_ViewBinding<T extends NyedRecharAdapter.ScoreViewHolder> implements Unbinder {
  protected T target;

  public NyedRecharAdapter$ScoreViewHolder_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    // Each lookup fails at bind time if the layout lacks the id or the view is not of the
    // requested type; the quoted text names the field in that failure message.
    target.head = finder.findRequiredViewAsType(source, R.id.avatar, "field 'head'", RoundImageView.class);
    target.receiveMoeny = finder.findRequiredViewAsType(source, R.id.tv_receive_money, "field 'receiveMoeny'", TextView.class);
    target.name = finder.findRequiredViewAsType(source, R.id.tv_name, "field 'name'", TextView.class);
    target.tvRank = finder.findRequiredViewAsType(source, R.id.tv_rank, "field 'tvRank'", TextView.class);
    // line and llLay are plain View fields, so no type check is requested for them.
    target.line = finder.findRequiredView(source, R.id.line2, "field 'line'");
    target.image1 = finder.findRequiredViewAsType(source, R.id.iv_image1, "field 'image1'", ImageView.class);
    target.image2 = finder.findRequiredViewAsType(source, R.id.iv_image2, "field 'image2'", ImageView.class);
    target.layout = finder.findRequiredViewAsType(source, R.id.ll_layout, "field 'layout'", LinearLayout.class);
    target.from = finder.findRequiredViewAsType(source, R.id.from, "field 'from'", TextView.class);
    target.llLay = finder.findRequiredView(source, R.id.ll_lay, "field 'llLay'");
  }

  @Override
  public void unbind() {
    T target = this.target;
    // The last step below nulls target, so a second unbind lands here and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.head = null;
    target.receiveMoeny = null;
    target.name = null;
    target.tvRank = null;
    target.line = null;
    target.image1 = null;
    target.image2 = null;
    target.layout = null;
    target.from = null;
    target.llLay = null;

    this.target = null;
  }
}
