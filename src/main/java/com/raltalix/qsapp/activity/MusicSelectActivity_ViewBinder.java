/*
 * Butter Knife entry point for MusicSelectActivity: bind returns a new
 * MusicSelectActivity_ViewBinding, which does the lookups and wiring.
 */
package com.raltalix.qsapp.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class MusicSelectActivity_ViewBinder implements ViewBinder<MusicSelectActivity> {
    @Override public Unbinder bind(Finder finder, MusicSelectActivity target, Object source) {
        return new MusicSelectActivity_ViewBinding<>(target, finder, source);
    }
}
