/*
 * Binds a DynamicViewHolder by passing the holder, finder and source to a new
 * DynamicViewHolder_ViewBinding, which fills the fields and is returned as the Unbinder.
 */
package com.raltalix.qsapp.features.game.adapter;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class TaskRecordAdapter$DynamicViewHolder_ViewBinder implements ViewBinder<TaskRecordAdapter.DynamicViewHolder> {
  @Override
  public Unbinder bind(Finder finder, TaskRecordAdapter.DynamicViewHolder target, Object source) {
    return new TaskRecordAdapter$DynamicViewHolder_ViewBinding<>(target, finder, source);
  }
}
