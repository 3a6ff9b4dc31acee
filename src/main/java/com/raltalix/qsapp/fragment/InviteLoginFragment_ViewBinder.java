/*
 * Creates the view binding for an InviteLoginFragment; all view lookups happen in that binding's
 * constructor.
 */
package com.raltalix.qsapp.fragment;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class InviteLoginFragment_ViewBinder implements ViewBinder<InviteLoginFragment> {
    public InviteLoginFragment_ViewBinder() {
    }

    /**
     * The returned binding is the handle later used to unbind.
     */
    public Unbinder bind(Finder finder, InviteLoginFragment target, Object source) {
        return new InviteLoginFragment_ViewBinding(target, finder, source);
    }
}
