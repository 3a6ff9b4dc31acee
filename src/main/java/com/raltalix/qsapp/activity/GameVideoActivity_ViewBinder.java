/*
 * Butter Knife entry point that binds a GameVideoActivity by creating its
 * GameVideoActivity_ViewBinding for the given finder and source.
 */
package com.raltalix.qsapp.activity;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class GameVideoActivity_ViewBinder implements ViewBinder<GameVideoActivity> {
    @Override public Unbinder bind(Finder finder, GameVideoActivity target, Object source) {
        return new GameVideoActivity_ViewBinding<>(target, finder, source);
    }
}
