/*
 * Entry point ButterKnife uses for PlayerLayout3: bind returns a new PlayerLayout3_ViewBinding
 * that fills the target's fields from source.
 */
package com.raltalix.qsapp.view;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class PlayerLayout3_ViewBinder implements ViewBinder<PlayerLayout3> {
    @Override
    public Unbinder bind(final Finder finder, final PlayerLayout3 target, Object source) {
        return new PlayerLayout3_ViewBinding(target, finder, source);
    }
}
