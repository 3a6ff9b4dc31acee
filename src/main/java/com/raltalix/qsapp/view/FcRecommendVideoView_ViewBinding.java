/*
 * Binds three views from the source into an FcRecommendVideoView: the theme text, the
 * recommendation RecyclerView and a divider line. unbind sets those fields back to null and drops
 * the target. A second unbind call throws IllegalStateException, because target is already null by
 * then.
 */
package com.raltalix.qsapp.view;

import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.raltalix.qsapp.R;

public class FcRecommendVideoView_ViewBinding<T extends FcRecommendVideoView> implements Unbinder {
  protected T target;

  public FcRecommendVideoView_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    target.mTvTheme = finder.findRequiredViewAsType(source, R.id.tv_theme, "field 'mTvTheme'", TextView.class);
    target.mRvRecommend = finder.findRequiredViewAsType(source, R.id.rv_recommend, "field 'mRvRecommend'", RecyclerView.class);
    // The divider needs no cast, so it is bound as a plain View.
    target.line = finder.findRequiredView(source, R.id.line, "field 'line'");
  }

  @Override
  public void unbind() {
    T target = this.target;
    // After a first unbind, target is null, so any repeat call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTvTheme = null;
    target.mRvRecommend = null;
    target.line = null;

    this.target = null;
  }
}
