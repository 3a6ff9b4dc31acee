/*
 * Creates the activity's view binding by handing the target, finder and source to
 * CreateGroupActivityV2_ViewBinding, which performs all field lookups.
 */
package com.raltalix.qsapp.features.friend;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

@SuppressWarnings("all")
public final class CreateGroupActivityV2_ViewBinder implements ViewBinder<CreateGroupActivityV2> {
    @Override
    public Unbinder bind(Finder finder, CreateGroupActivityV2 target, Object source) {
        return new CreateGroupActivityV2_ViewBinding<>(target, finder, source);
    }
}
