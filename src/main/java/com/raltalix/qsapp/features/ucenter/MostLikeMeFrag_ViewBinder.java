/*
 * Builds the fragment's view binding, which is returned as the Unbinder the fragment later uses to
 * release its views.
 */
package com.raltalix.qsapp.features.ucenter;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class MostLikeMeFrag_ViewBinder implements ViewBinder<MostLikeMeFrag> {
  @Override
  public Unbinder bind(final Finder finder, final MostLikeMeFrag target, Object source) {
    return new MostLikeMeFrag_ViewBinding<>(target, finder, source);
  }
}
