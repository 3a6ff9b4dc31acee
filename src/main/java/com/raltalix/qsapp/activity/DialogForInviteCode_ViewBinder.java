/*
 * Builds the DialogForInviteCode_ViewBinding for a dialog and returns it as the Unbinder.
 */
package com.raltalix.qsapp.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class DialogForInviteCode_ViewBinder implements ViewBinder<DialogForInviteCode> {
  @Override
  public Unbinder bind(Finder finder, DialogForInviteCode target, Object source) {
    return new com.raltalix.qsapp.activity.DialogForInviteCode_ViewBinding<>(target, finder, source);
  }
}
