/*
 * Hook the binding library calls for DialogRedRechargeFrag; it creates a
 * DialogRedRechargeFrag_ViewBinding, which is the Unbinder handed back.
 */
package com.raltalix.qsapp.fragment;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class DialogRedRechargeFrag_ViewBinder implements ViewBinder<DialogRedRechargeFrag> {
  @Override public Unbinder bind(Finder finder, DialogRedRechargeFrag target, Object source) {
    return new DialogRedRechargeFrag_ViewBinding<>(target, finder, source);
  }
}
