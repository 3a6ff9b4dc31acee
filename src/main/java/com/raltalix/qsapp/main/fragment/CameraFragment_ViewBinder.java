/*
 * Hands the fragment, finder and view source to a new CameraFragment_ViewBinding, whose
 * constructor does all the binding, and returns it for later unbinding.
 */
package com.raltalix.qsapp.main.fragment;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class CameraFragment_ViewBinder implements ViewBinder<CameraFragment> {
    @Override
    public Unbinder bind(Finder finder, CameraFragment target, Object source) {
        return new CameraFragment_ViewBinding<CameraFragment>(target, finder, source);
    }
}
