/*
 * When ButterKnife binds a RecordFcActivity, creates its RecordFcActivity_ViewBinding, which also
 * serves as the returned Unbinder.
 */
package com.raltalix.qsapp.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class RecordFcActivity_ViewBinder implements ViewBinder<RecordFcActivity> {
  @Override
  public Unbinder bind(Finder finder, RecordFcActivity target, Object source) {
    return new RecordFcActivity_ViewBinding<>(target, finder, source);
  }
}
