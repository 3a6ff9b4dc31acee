/*
 * Gives ButterKnife its binder for BaseDialogFragment by building a BaseDialogFragment_ViewBinding
 * from the target, finder and source it receives.
 */
package com.raltalix.qsapp;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class BaseDialogFragment_ViewBinder implements ViewBinder<BaseDialogFragment> {
    @Override
    public Unbinder bind(Finder finder, final BaseDialogFragment target, Object source) {
        return new BaseDialogFragment_ViewBinding<>(target, finder, source);
    }
}
