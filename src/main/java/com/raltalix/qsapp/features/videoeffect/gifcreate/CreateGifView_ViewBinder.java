/*
 * ButterKnife binder whose bind creates a CreateGifView_ViewBinding for the given target, finder
 * and source.
 */
package com.raltalix.qsapp.features.videoeffect.gifcreate;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class CreateGifView_ViewBinder implements ViewBinder<CreateGifView> {
  @Override
  public Unbinder bind(Finder finder, CreateGifView target, Object source) {
    return new CreateGifView_ViewBinding<>(target, finder, source);
  }
}
