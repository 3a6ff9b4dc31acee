/*
 * Supplies the binding entry point for history row holders: each bind call creates a new binding
 * that fills the holder's views and wires its clicks.
 */
package com.raltalix.qsapp.adapter;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class HistoryTopAdapter$TopHolder_ViewBinder implements ViewBinder<HistoryTopAdapter.TopHolder> {
  @Override
  public Unbinder bind(Finder finder, HistoryTopAdapter.TopHolder target, Object source) {
    return new HistoryTopAdapter$TopHolder_ViewBinding<>(target, finder, source);
  }
}
