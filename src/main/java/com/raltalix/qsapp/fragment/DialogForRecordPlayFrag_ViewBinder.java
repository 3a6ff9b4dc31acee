/*
 * Factory that builds the binding object for a DialogForRecordPlayFrag, passing the target, finder
 * and source straight through.
 */
package com.raltalix.qsapp.fragment;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class DialogForRecordPlayFrag_ViewBinder implements ViewBinder<DialogForRecordPlayFrag> {
  @Override
  public Unbinder bind(Finder finder, DialogForRecordPlayFrag target, Object source) {
    return new DialogForRecordPlayFrag_ViewBinding(target, finder, source);
  }
}
