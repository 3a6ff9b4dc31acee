/*
 * Gives ButterKnife a factory for GiftViewHolder bindings. bind builds the object that fills the
 * holder's views and returns it as the Unbinder that later clears them.
 */
package com.raltalix.qsapp.adapter;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class GiftListAdapter$GiftViewHolder_ViewBinder implements ViewBinder<GiftListAdapter.GiftViewHolder> {
    @Override public Unbinder bind(Finder finder, GiftListAdapter.GiftViewHolder target, Object source) {
        return new GiftListAdapter$GiftViewHolder_ViewBinding<>(target, finder, source);
    }
}
