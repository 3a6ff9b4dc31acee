/*
 * Hands ButterKnife a PreviewActivity_ViewBinding for the given activity and view source; the
 * returned Unbinder later clears those bindings.
 */
package com.raltalix.qsapp.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class PreviewActivity_ViewBinder implements ViewBinder<PreviewActivity> {
  @Override public Unbinder bind(Finder finder, PreviewActivity target, Object source) {
    return new PreviewActivity_ViewBinding<>(target, finder, source);
  }
}
