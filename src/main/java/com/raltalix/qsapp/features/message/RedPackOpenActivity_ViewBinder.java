/*
 * Butter Knife entry point that binds RedPackOpenActivity's views by creating a
 * RedPackOpenActivity_ViewBinding and returning it as the Unbinder.
 */
package com.raltalix.qsapp.features.message;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class RedPackOpenActivity_ViewBinder implements ViewBinder<RedPackOpenActivity> {
  @Override public Unbinder bind(Finder finder, RedPackOpenActivity target, Object source) {
    return new RedPackOpenActivity_ViewBinding<>(target, finder, source);
  }
}
