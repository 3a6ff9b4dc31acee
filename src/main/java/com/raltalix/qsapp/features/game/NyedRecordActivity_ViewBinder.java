/*
 * Creates the binding that attaches the record screen's views and back-button handler to the given
 * activity.
 */
package com.raltalix.qsapp.features.game;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class NyedRecordActivity_ViewBinder implements ViewBinder<NyedRecordActivity> {
    @Override
    public Unbinder bind(Finder finder, NyedRecordActivity target, Object source) {
        return new NyedRecordActivity_ViewBinding<>(target, finder, source);
    }
}
