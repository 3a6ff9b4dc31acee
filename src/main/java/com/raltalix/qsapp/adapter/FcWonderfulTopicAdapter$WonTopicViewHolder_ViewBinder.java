/*
 * Butter Knife entry point for the topic view holder: bind builds a ViewBinding, which fills the
 * holder's view fields at once and is returned as the Unbinder.
 */
package com.raltalix.qsapp.adapter;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class FcWonderfulTopicAdapter$WonTopicViewHolder_ViewBinder implements ViewBinder<FcWonderfulTopicAdapter.WonTopicViewHolder> {
  @Override public Unbinder bind(Finder finder, FcWonderfulTopicAdapter.WonTopicViewHolder target,
      Object source) {
    return new FcWonderfulTopicAdapter$WonTopicViewHolder_ViewBinding<>(target, finder, source);
  }
}
