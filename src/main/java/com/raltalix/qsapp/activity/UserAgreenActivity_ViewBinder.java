package com.raltalix.qsapp.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

/**
 * Lets ButterKnife bind a UserAgreenActivity: bind builds a UserAgreenActivity_ViewBinding from
 * the target, finder and source and returns it as the Unbinder.
 */
public final class UserAgreenActivity_ViewBinder implements ViewBinder<UserAgreenActivity> {
    @Override public Unbinder bind(Finder finder, UserAgreenActivity target, Object source) {
        return new UserAgreenActivity_ViewBinding<>(target, finder, source);
    }
}
