/*
 * Creates the ButterKnife binding for ChatRedOpenAdapter.RedOpenHolder: bind passes the target,
 * finder and source to a new ChatRedOpenAdapter$RedOpenHolder_ViewBinding, which does the view
 * lookups and is returned as the Unbinder.
 */
package com.raltalix.qsapp.adapter;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class ChatRedOpenAdapter$RedOpenHolder_ViewBinder implements ViewBinder<ChatRedOpenAdapter.RedOpenHolder> {
  @Override public Unbinder bind(Finder finder, ChatRedOpenAdapter.RedOpenHolder target, Object source) {
    return new ChatRedOpenAdapter$RedOpenHolder_ViewBinding<>(target, finder, source);
  }
}
