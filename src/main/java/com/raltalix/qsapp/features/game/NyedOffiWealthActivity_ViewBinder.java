/*
 * Creates the view binding for a NyedOffiWealthActivity by constructing
 * NyedOffiWealthActivity_ViewBinding with the given Finder and source.
 */
package com.raltalix.qsapp.features.game;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class NyedOffiWealthActivity_ViewBinder implements ViewBinder<NyedOffiWealthActivity> {
  @Override
  public Unbinder bind(Finder finder, NyedOffiWealthActivity target, Object source) {
    return new NyedOffiWealthActivity_ViewBinding<>(target, finder, source);
  }
}
