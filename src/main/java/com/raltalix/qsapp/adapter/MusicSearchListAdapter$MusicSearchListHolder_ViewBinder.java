/*
 * Entry point for music search rows: each bind call returns a new binding that fills the holder's
 * four view fields.
 */
package com.raltalix.qsapp.adapter;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class MusicSearchListAdapter$MusicSearchListHolder_ViewBinder implements ViewBinder<MusicSearchListAdapter.MusicSearchListHolder> {
  @Override
  public Unbinder bind(Finder finder, MusicSearchListAdapter.MusicSearchListHolder target,
      Object source) {
    return new MusicSearchListAdapter$MusicSearchListHolder_ViewBinding<>(target, finder, source);
  }
}
