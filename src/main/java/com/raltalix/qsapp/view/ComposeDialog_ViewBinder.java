/*
 * Creates a ComposeDialog_ViewBinding, which binds the dialog's views and its cancel click from
 * source and returns it as the Unbinder.
 */
package com.raltalix.qsapp.view;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class ComposeDialog_ViewBinder implements ViewBinder<ComposeDialog> {
    @Override public Unbinder bind(Finder finder, ComposeDialog target, Object source) {
        return new ComposeDialog_ViewBinding<>(target, finder, source);
    }
}
