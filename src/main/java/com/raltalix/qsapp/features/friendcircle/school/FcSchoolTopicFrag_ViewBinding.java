/*
 * Looks up the three views the fragment marks with @BindView and assigns them to its fields, then
 * sets those fields back to null in unbind, after the base binding's own unbind.
 */
package com.raltalix.qsapp.features.friendcircle.school;

import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import butterknife.internal.Finder;

import com.dinuscxj.refresh.RecyclerRefreshLayout;
import com.raltalix.qsapp.BaseFragment_ViewBinding;
import com.raltalix.qsapp.R;

public class FcSchoolTopicFrag_ViewBinding<T extends FcSchoolTopicFrag> extends BaseFragment_ViewBinding<T> {
  public FcSchoolTopicFrag_ViewBinding(T target, Finder finder, Object source) {
    super(target, finder, source);

    // Each lookup is required, so binding throws if the layout lacks one of these ids or holds a
    // view of another type there.
    target.mRecyclerView = finder.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    target.mEmptyView = finder.findRequiredViewAsType(source, R.id.empty_view, "field 'mEmptyView'", TextView.class);
    target.mSwipeRefreshLayout = finder.findRequiredViewAsType(source, R.id.swipeRefreshLayout, "field 'mSwipeRefreshLayout'", RecyclerRefreshLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;

    super.unbind();

    target.mRecyclerView = null;
    target.mEmptyView = null;
    target.mSwipeRefreshLayout = null;
  }
}
