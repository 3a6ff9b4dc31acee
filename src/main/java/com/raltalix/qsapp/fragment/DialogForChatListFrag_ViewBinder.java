/*
 * Creates the binding that fills a DialogForChatListFrag's topDialogView and infoView and routes
 * its five buttons to onClickActionButton.
 */
package com.raltalix.qsapp.fragment;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class DialogForChatListFrag_ViewBinder implements ViewBinder<DialogForChatListFrag> {
  @Override
  public Unbinder bind(Finder finder, DialogForChatListFrag target, Object source) {
    return new DialogForChatListFrag_ViewBinding<>(target, finder, source);
  }
}
