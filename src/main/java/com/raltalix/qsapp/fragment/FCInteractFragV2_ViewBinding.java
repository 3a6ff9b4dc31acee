/*
 * Fills FCInteractFragV2's tab strip and view pager, and routes clicks on the close view to its
 * onClick; unbind undoes all three after the base unbind. All three ids are required, so a layout
 * without one of them makes the constructor throw.
 */
package com.raltalix.qsapp.fragment;

import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.raltalix.qsapp.BaseFragment_ViewBinding;
import com.raltalix.qsapp.R;
import com.raltalix.qsapp.view.SlidingTabLayout;

public class FCInteractFragV2_ViewBinding<T extends FCInteractFragV2> extends BaseFragment_ViewBinding<T> {
  private View viewClose;

  public FCInteractFragV2_ViewBinding(final T target, Finder finder, Object source) {
    super(target, finder, source);

    View view;
    // findRequiredViewAsType also checks the view's class and throws if it is not a
    // SlidingTabLayout or ViewPager.
    target.mSlidingTabLayout = finder.findRequiredViewAsType(source, R.id.sliding_tabs_layout, "field 'mSlidingTabLayout'", SlidingTabLayout.class);
    target.mViewPager = finder.findRequiredViewAsType(source, R.id.view_pager, "field 'mViewPager'", ViewPager.class);
    view = finder.findRequiredView(source, R.id.close, "method 'onClick'");
    viewClose = view;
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
    super.unbind();

    // Nulling the fields leaves the fragment holding no views from the torn-down layout.
    target.mSlidingTabLayout = null;
    target.mViewPager = null;

    viewClose.setOnClickListener(null);
    viewClose = null;
  }
}
