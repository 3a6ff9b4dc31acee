/*
 * Creates the binding that attaches the result screen's annotated views and click handlers to the
 * given activity.
 */
package com.raltalix.qsapp.features.game;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class NyedResultActivity_ViewBinder implements ViewBinder<NyedResultActivity> {
  @Override public Unbinder bind(Finder finder, NyedResultActivity target, Object source) {
    return new NyedResultActivity_ViewBinding<>(target, finder, source);
  }
}
