/*
 * Factory for SettingsFrag's bindings: each bind call hands target, finder and source straight to
 * a new SettingsFrag_ViewBinding.
 */
package com.raltalix.qsapp.fragment;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

/**
 * Builds the view binding for SettingsFrag.
 */
public final class SettingsFrag_ViewBinder implements ViewBinder<SettingsFrag> {
  @Override
  public Unbinder bind(Finder finder, SettingsFrag target, Object source) {
    return new SettingsFrag_ViewBinding<>(target, finder, source);
  }
}
