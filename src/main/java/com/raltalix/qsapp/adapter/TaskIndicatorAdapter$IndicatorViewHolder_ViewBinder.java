/*
 * Binds an IndicatorViewHolder for Butter Knife by handing the target, finder and source to the
 * matching ViewBinding, which does the view lookups and is returned as the Unbinder.
 */
package com.raltalix.qsapp.adapter;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class TaskIndicatorAdapter$IndicatorViewHolder_ViewBinder implements ViewBinder<TaskIndicatorAdapter.IndicatorViewHolder> {
  @Override
  public Unbinder bind(Finder finder, TaskIndicatorAdapter.IndicatorViewHolder target, Object source) {
    return new TaskIndicatorAdapter$IndicatorViewHolder_ViewBinding<>(target, finder, source);
  }
}
