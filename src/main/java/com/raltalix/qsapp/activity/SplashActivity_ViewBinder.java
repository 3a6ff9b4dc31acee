/*
 * Lets ButterKnife bind a SplashActivity: bind builds a SplashActivity_ViewBinding from the
 * target, finder and source and returns it as the Unbinder.
 */
package com.raltalix.qsapp.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class SplashActivity_ViewBinder implements ViewBinder<SplashActivity> {
    @Override public Unbinder bind(Finder finder, SplashActivity target, Object source) {
        return new SplashActivity_ViewBinding<>(target, finder, source);
    }
}
