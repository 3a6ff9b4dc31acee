/*
 * A ButterKnife ViewBinder that binds a PlayerLayout1 by creating a PlayerLayout1_ViewBinding,
 * which doubles as the returned Unbinder.
 */
package com.raltalix.qsapp.view;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class PlayerLayout1_ViewBinder implements ViewBinder<PlayerLayout1> {
  @Override
  public Unbinder bind(Finder finder, PlayerLayout1 target, Object source) {
    return new PlayerLayout1_ViewBinding<>(target, finder, source);
  }
}
