/*
 * Creates a CommentLayout_ViewBinding, which fills the target's bound view fields from source and
 * returns it as the Unbinder.
 */
package com.raltalix.qsapp.view;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class CommentLayout_ViewBinder implements ViewBinder<CommentLayout> {
    @Override public Unbinder bind(Finder finder, CommentLayout target, Object source) {
        return new CommentLayout_ViewBinding<>(target, finder, source);
    }
}
