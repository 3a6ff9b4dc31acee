/*
 * Creates the binding object that attaches TransFormView's marked fields and click handler to
 * views found through the given Finder.
 */
package com.raltalix.qsapp.features.videoeffect.transform;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class TransFormView_ViewBinder implements ViewBinder<TransFormView> {
  @Override
  public Unbinder bind(Finder finder, TransFormView target, Object source) {
    return new TransFormView_ViewBinding<>(target, finder, source);
  }
}
