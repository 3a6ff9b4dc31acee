/*
 * Binds the fragment's list, empty view and refresh layout, and routes taps on the iv_icon view to
 * its onClick. Unbind nulls those fields and detaches the click listener from the icon.
 */
package com.raltalix.qsapp.features.friendcircle.school;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.dinuscxj.refresh.RecyclerRefreshLayout;
import com.raltalix.qsapp.BaseFragment_ViewBinding;
import com.raltalix.qsapp.R;

public class FcSchoolVideoListFrag_ViewBinding<T extends FcSchoolVideoListFrag> extends BaseFragment_ViewBinding<T> {
  /**
   * Held only so unbind can remove the click listener set on it.
   */
  private View iconView;

  public FcSchoolVideoListFrag_ViewBinding(final T target, Finder finder, Object source) {
    super(target, finder, source);

    target.mRecyclerView = finder.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    target.mEmptyView = finder.findRequiredViewAsType(source, R.id.empty_view, "field 'mEmptyView'", RelativeLayout.class);
    target.mSwipeRefreshLayout = finder.findRequiredViewAsType(source, R.id.swipeRefreshLayout, "field 'mSwipeRefreshLayout'", RecyclerRefreshLayout.class);
    View view;
    // Required like the fields above: binding throws if iv_icon is absent, and the message names
    // the method 'onClick'.
    view = finder.findRequiredView(source, R.id.iv_icon, "method 'onClick'");
    iconView = view;
    // Butterknife's debouncing listener filters rapid repeat clicks before onClick runs, and
    // onClick then applies its own one-second gap.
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

    target.mRecyclerView = null;
    target.mEmptyView = null;
    target.mSwipeRefreshLayout = null;

    iconView.setOnClickListener(null);
    iconView = null;
  }
}
