/*
 * Creates the EditSingleLineFrag_ViewBinding that binds the fragment's views and clicks, and
 * returns it as the Unbinder for later teardown.
 */
package com.raltalix.qsapp.fragment;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class EditSingleLineFrag_ViewBinder implements ViewBinder<EditSingleLineFrag> {
  @Override
  public Unbinder bind(Finder finder, EditSingleLineFrag target, Object source) {
    return new EditSingleLineFrag_ViewBinding<>(target, finder, source);
  }
}
