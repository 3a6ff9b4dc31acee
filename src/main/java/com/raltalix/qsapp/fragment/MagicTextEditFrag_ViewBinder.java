package com.raltalix.qsapp.fragment;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class MagicTextEditFrag_ViewBinder implements ViewBinder<MagicTextEditFrag> {
    @Override
    public Unbinder bind(Finder finder, MagicTextEditFrag target, Object source) {

        return new MagicTextEditFrag_ViewBinding<>(target, finder, source);
    }
}
