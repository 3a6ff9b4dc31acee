/*
 * Lets ButterKnife bind a StarListActivity: bind builds a StarListActivity_ViewBinding from the
 * target, finder and source and returns it as the Unbinder.
 */
package com.raltalix.qsapp.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class StarListActivity_ViewBinder implements ViewBinder<StarListActivity> {
    @Override
    public Unbinder bind(Finder finder, StarListActivity target, Object source) {
        return new StarListActivity_ViewBinding<>(target, finder, source);
    }
}
