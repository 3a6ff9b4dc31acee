/*
 * Butter Knife view binder for TelPersonsFrag: bind hands the target and source to
 * TelPersonsFrag_ViewBinding, which does the lookups and serves as the returned Unbinder.
 */
package com.raltalix.qsapp.features.friend.frag;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class TelPersonsFrag_ViewBinder implements ViewBinder<TelPersonsFrag> {
  @Override public Unbinder bind(Finder finder, TelPersonsFrag target, Object source) {
    return new TelPersonsFrag_ViewBinding<>(target, finder, source);
  }
}
