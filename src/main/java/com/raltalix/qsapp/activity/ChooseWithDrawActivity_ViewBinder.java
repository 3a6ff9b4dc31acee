/*
 * Implements Butter Knife's ViewBinder: bind returns a new ChooseWithDrawActivity_ViewBinding for
 * target, which serves as the Unbinder that later releases the bindings.
 */
package com.raltalix.qsapp.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class ChooseWithDrawActivity_ViewBinder implements ViewBinder<ChooseWithDrawActivity> {
    @Override
    public Unbinder bind(Finder finder, ChooseWithDrawActivity target, Object source) {
        return new ChooseWithDrawActivity_ViewBinding<>(target, finder, source);
    }
}
