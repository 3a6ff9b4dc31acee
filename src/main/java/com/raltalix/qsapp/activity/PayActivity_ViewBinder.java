/*
 * Butter Knife entry point for PayActivity: bind returns a new PayActivity_ViewBinding, which does
 * the lookups and wiring.
 */
package com.raltalix.qsapp.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class PayActivity_ViewBinder implements ViewBinder<PayActivity> {
    @Override public Unbinder bind(Finder finder, PayActivity target, Object source) {
        return new PayActivity_ViewBinding<>(target, finder, source);
    }
}
