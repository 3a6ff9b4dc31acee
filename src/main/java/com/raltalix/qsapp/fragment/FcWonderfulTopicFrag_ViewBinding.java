/*
 * Assigns FcWonderfulTopicFrag's list and refresh layout from the inflated view after the base
 * binding runs, and clears both in unbind.
 */
package com.raltalix.qsapp.fragment;

import android.support.v7.widget.RecyclerView;

import butterknife.internal.Finder;

import com.dinuscxj.refresh.RecyclerRefreshLayout;
import com.raltalix.qsapp.BaseFragment_ViewBinding;
import com.raltalix.qsapp.R;

public class FcWonderfulTopicFrag_ViewBinding<T extends FcWonderfulTopicFrag> extends BaseFragment_ViewBinding<T> {
  public FcWonderfulTopicFrag_ViewBinding(T target, Finder finder, Object source) {
    super(target, finder, source);

    // Both are required lookups, so a missing id fails the binding instead of leaving the field
    // null.
    target.mRvList = finder.findRequiredViewAsType(source, R.id.rv_list, "field 'mRvList'", RecyclerView.class);
    target.mSwipeRefreshLayout = finder.findRequiredViewAsType(source, R.id.swipeRefreshLayout, "field 'mSwipeRefreshLayout'", RecyclerRefreshLayout.class);
  }

  @Override public void unbind() {
    FcWonderfulTopicFrag target = (FcWonderfulTopicFrag) this.target;

    super.unbind();

    target.mRvList = null;
    target.mSwipeRefreshLayout = null;
  }
}
