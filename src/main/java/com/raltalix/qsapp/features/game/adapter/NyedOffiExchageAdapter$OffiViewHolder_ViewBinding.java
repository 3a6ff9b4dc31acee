/*
 * Assigns the money, hint and layout views of a NyedOffiExchageAdapter row holder from its layout
 * by id, and unbind nulls them again. No click listeners are attached here, because the holder
 * registers its own. After unbind, target is null, so a second call throws.
 */
package com.raltalix.qsapp.features.game.adapter;

import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.raltalix.qsapp.R;

public class NyedOffiExchageAdapter$OffiViewHolder_ViewBinding<T extends NyedOffiExchageAdapter.OffiViewHolder> implements Unbinder {
  protected T target;

  public NyedOffiExchageAdapter$OffiViewHolder_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    target.mTvMoney = finder.findRequiredViewAsType(source, R.id.tv_money, "field 'mTvMoney'", TextView.class);
    target.mTvHint = finder.findRequiredViewAsType(source, R.id.tv_hint, "field 'mTvHint'", TextView.class);
    target.rlLayout = finder.findRequiredViewAsType(source, R.id.rl_layout, "field 'rlLayout'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTvMoney = null;
    target.mTvHint = null;
    target.rlLayout = null;

    this.target = null;
  }
}
