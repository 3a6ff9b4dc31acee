/*
 * Creates the binding that attaches the game video holder's views and its click handler for a
 * given target and source.
 */
package com.raltalix.qsapp.adapter.holder;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class CVVideoGameVH_ViewBinder implements ViewBinder<CVVideoGameVH> {
    @Override
    public Unbinder bind(Finder finder, CVVideoGameVH target, Object source) {
        return new CVVideoGameVH_ViewBinding<>(target, finder, source);
    }
}
