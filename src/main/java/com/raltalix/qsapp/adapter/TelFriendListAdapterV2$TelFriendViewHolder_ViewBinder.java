/*
 * Supplies ButterKnife with a factory for TelFriendListAdapterV2.TelFriendViewHolder that returns
 * a binding which fills the holder's views from the given source.
 */
package com.raltalix.qsapp.adapter;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class TelFriendListAdapterV2$TelFriendViewHolder_ViewBinder implements ViewBinder<TelFriendListAdapterV2.TelFriendViewHolder> {
  @Override
  public Unbinder bind(Finder finder, TelFriendListAdapterV2.TelFriendViewHolder target, Object source) {
    return new TelFriendListAdapterV2$TelFriendViewHolder_ViewBinding<>(target, finder, source);
  }
}
