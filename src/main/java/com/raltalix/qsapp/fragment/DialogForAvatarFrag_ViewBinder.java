/*
 * Creates the binding that hooks a DialogForAvatarFrag's gallery and cancel buttons; the returned
 * object's unbind detaches them again.
 */
package com.raltalix.qsapp.fragment;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class DialogForAvatarFrag_ViewBinder implements ViewBinder<DialogForAvatarFrag> {
  @Override
  public Unbinder bind(Finder finder, DialogForAvatarFrag target, Object source) {
    return new DialogForAvatarFrag_ViewBinding<>(target, finder, source);
  }
}
