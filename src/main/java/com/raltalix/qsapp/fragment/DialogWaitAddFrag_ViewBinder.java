/*
 * Butter Knife entry point that builds the DialogWaitAddFrag_ViewBinding for a fragment and hands
 * it back as its Unbinder.
 */
package com.raltalix.qsapp.fragment;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class DialogWaitAddFrag_ViewBinder implements ViewBinder<DialogWaitAddFrag> {
  @Override public Unbinder bind(Finder finder, DialogWaitAddFrag target, Object source) {
    return new DialogWaitAddFrag_ViewBinding<>(target, finder, source);
  }
}
