/*
 * Hands a red-packet record row holder to its binding class, whose constructor looks up its views
 * and hooks up its click handling.
 */
package com.raltalix.qsapp.features.game.adapter;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class NyedRecordsAdapter$RecordViewHolder_ViewBinder implements ViewBinder<NyedRecordsAdapter.RecordViewHolder> {
  @Override
  public Unbinder bind(Finder finder, NyedRecordsAdapter.RecordViewHolder target, Object source) {
    return new NyedRecordsAdapter$RecordViewHolder_ViewBinding<>(target, finder, source);
  }
}
