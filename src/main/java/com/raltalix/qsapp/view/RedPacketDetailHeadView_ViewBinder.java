/*
 * Binds a RedPacketDetailHeadView for ButterKnife by building the matching ViewBinding, which does
 * the lookups and serves as the Unbinder.
 */
package com.raltalix.qsapp.view;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class RedPacketDetailHeadView_ViewBinder implements ViewBinder<RedPacketDetailHeadView> {
  @Override public Unbinder bind(Finder finder, RedPacketDetailHeadView target, Object source) {
    return new RedPacketDetailHeadView_ViewBinding<>(target, finder, source);
  }
}
