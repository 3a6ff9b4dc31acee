/*
 * Fills a RechargeViewHolder's five fields from views found by id in its row, throwing if an id is
 * missing or a view has the wrong type. unbind nulls them and drops the target, so a second unbind
 * throws.
 */
package com.raltalix.qsapp.features.game.adapter;

import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.raltalix.qsapp.R;
import com.raltalix.qsapp.view.RoundImageView;

public class NyedGameTopAdapter$RechargeViewHolder_ViewBinding<T extends NyedGameTopAdapter.RechargeViewHolder> implements Unbinder {
  protected T target;

  public NyedGameTopAdapter$RechargeViewHolder_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    // head and the avatar of DynamicAdapter rows both come from the same avatar id and
    // RoundImageView type.
    target.head = finder.findRequiredViewAsType(source, R.id.avatar, "field 'head'", RoundImageView.class);
    target.receiveMoeny = finder.findRequiredViewAsType(source, R.id.tv_receive_money, "field 'receiveMoeny'", TextView.class);
    target.name = finder.findRequiredViewAsType(source, R.id.tv_name, "field 'name'", TextView.class);
    target.time = finder.findRequiredViewAsType(source, R.id.tv_time, "field 'time'", TextView.class);
    target.from = finder.findRequiredViewAsType(source, R.id.from, "field 'from'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.head = null;
    target.receiveMoeny = null;
    target.name = null;
    target.time = null;
    target.from = null;

    this.target = null;
  }
}
