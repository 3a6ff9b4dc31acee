/*
 * Butter Knife's entry point for FcTopicActivity: bind builds a FcTopicActivity_ViewBinding, which
 * does the view lookups and click wiring.
 */
package com.raltalix.qsapp.features.friendcircle.topic;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

// Generated code from Butter Knife. Do not modify!
public final class FcTopicActivity_ViewBinder implements ViewBinder<FcTopicActivity> {
  @Override
  public Unbinder bind(Finder finder, FcTopicActivity target, Object source) {
    return new FcTopicActivity_ViewBinding<>(target, finder, source);
  }
}
