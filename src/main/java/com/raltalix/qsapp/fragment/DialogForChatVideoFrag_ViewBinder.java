/*
 * Butter Knife entry point: it builds a DialogForChatVideoFrag_ViewBinding for the target and
 * returns it as the Unbinder.
 */
package com.raltalix.qsapp.fragment;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class DialogForChatVideoFrag_ViewBinder implements ViewBinder<DialogForChatVideoFrag> {
  @Override public Unbinder bind(Finder finder, DialogForChatVideoFrag target, Object source) {
    return new DialogForChatVideoFrag_ViewBinding<>(target, finder, source);
  }
}
