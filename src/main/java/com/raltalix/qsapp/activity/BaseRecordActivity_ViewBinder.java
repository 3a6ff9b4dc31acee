/*
 * Creates a BaseRecordActivity_ViewBinding for the target, passing the finder and source on to it.
 */
package com.raltalix.qsapp.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class BaseRecordActivity_ViewBinder implements ViewBinder<BaseRecordActivity> {
  @Override public Unbinder bind(Finder finder, BaseRecordActivity target, Object source) {
    return new BaseRecordActivity_ViewBinding<>(target, finder, source);
  }
}
