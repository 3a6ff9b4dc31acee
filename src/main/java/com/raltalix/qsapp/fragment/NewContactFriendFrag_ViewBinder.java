/*
 * Creates the NewContactFriendFrag_ViewBinding that assigns a NewContactFriendFrag's recyclerView
 * from the given source.
 */
package com.raltalix.qsapp.fragment;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class NewContactFriendFrag_ViewBinder implements ViewBinder<NewContactFriendFrag> {
  @Override
  public Unbinder bind(Finder finder, NewContactFriendFrag target, Object source) {
    return new NewContactFriendFrag_ViewBinding<>(target, finder, source);
  }
}
