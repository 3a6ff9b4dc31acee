/*
 * ButterKnife binding for FcMsgActivity. It fills the tab strip and the view pager into the
 * activity and wires the toolbar back view to target.onClick; unbind reverses both.
 */
package com.raltalix.qsapp.activity;

import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.raltalix.qsapp.R;
import com.raltalix.qsapp.view.SlidingTabLayout;

public class FcMsgActivity_ViewBinding<T extends FcMsgActivity> implements Unbinder {
  protected T target;

  private View viewToolbarLeftView;

  public FcMsgActivity_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    // Both lookups are required: a layout lacking either id makes binding fail instead of leaving
    // a null field.
    target.mSlidingTabLayout = finder.findRequiredViewAsType(source, R.id.sliding_tabs_layout, "field 'mSlidingTabLayout'", SlidingTabLayout.class);
    target.mViewPager = finder.findRequiredViewAsType(source, R.id.view_pager, "field 'mViewPager'", ViewPager.class);
    // The back view is kept only in this binding, so that unbind can remove its click listener.
    view = finder.findRequiredView(source, R.id.toolbar_left_view, "method 'onClick'");
    viewToolbarLeftView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Calling unbind twice throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mSlidingTabLayout = null;
    target.mViewPager = null;

    viewToolbarLeftView.setOnClickListener(null);
    viewToolbarLeftView = null;

    this.target = null;
  }
}
