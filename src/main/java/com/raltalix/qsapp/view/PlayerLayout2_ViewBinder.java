/*
 * Entry point ButterKnife uses for PlayerLayout2: bind returns a new PlayerLayout2_ViewBinding
 * that fills the target's fields from source.
 */
package com.raltalix.qsapp.view;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class PlayerLayout2_ViewBinder implements ViewBinder<PlayerLayout2> {
    @Override
    public Unbinder bind(final Finder finder, final PlayerLayout2 target, Object source) {
        return new PlayerLayout2_ViewBinding(target, finder, source);
    }
}
