/*
 * Lets ButterKnife bind ReportSchool's annotated views and click handlers by creating a
 * ReportSchool_ViewBinding for the given target and source.
 */
package com.raltalix.qsapp.features.report;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class ReportSchool_ViewBinder implements ViewBinder<ReportSchool> {
  @Override public Unbinder bind(Finder finder, ReportSchool target, Object source) {
    return new ReportSchool_ViewBinding<>(target, finder, source);
  }
}
