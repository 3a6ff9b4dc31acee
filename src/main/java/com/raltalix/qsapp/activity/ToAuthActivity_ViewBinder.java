package com.raltalix.qsapp.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

/**
 * Lets ButterKnife bind a ToAuthActivity: bind builds a ToAuthActivity_ViewBinding from the
 * target, finder and source and returns it as the Unbinder.
 */
public final class ToAuthActivity_ViewBinder implements ViewBinder<ToAuthActivity> {
    @Override public Unbinder bind(Finder finder, ToAuthActivity target, Object source) {
        return new ToAuthActivity_ViewBinding<>(target, finder, source);
    }
}
