/*
 * Hands Butter Knife a new StickerView6_ViewBinding for each bind request; that constructor does
 * the lookups and click wiring.
 */
package com.raltalix.qsapp.view.stickers;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class StickerView6_ViewBinder implements ViewBinder<StickerView6> {
    @Override
    public Unbinder bind(Finder finder, StickerView6 target, Object source) {
        return new StickerView6_ViewBinding<>(target, finder, source);
    }
}
