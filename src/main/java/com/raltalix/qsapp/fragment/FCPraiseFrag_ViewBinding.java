/*
 * Adds to the base fragment binding the required RecyclerView and the LinearLayout llEmptyHint of
 * FCPraiseFrag. unbind copies target to a local, calls super.unbind, then uses that copy to null
 * both fields.
 */
package com.raltalix.qsapp.fragment;

import android.support.v7.widget.RecyclerView;
import android.widget.LinearLayout;

import butterknife.internal.Finder;

import com.raltalix.qsapp.BaseFragment_ViewBinding;
import com.raltalix.qsapp.R;

public class FCPraiseFrag_ViewBinding<T extends FCPraiseFrag> extends BaseFragment_ViewBinding<T> {
  public FCPraiseFrag_ViewBinding(T target, Finder finder, Object source) {
    super(target, finder, source);

    target.mRecyclerView = finder.findRequiredViewAsType(source, R.id.interactionRecyclerView, "field 'mRecyclerView'", RecyclerView.class);
    target.llEmptyHint = finder.findRequiredViewAsType(source, R.id.ll_empty_hint, "field 'llEmptyHint'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;

    super.unbind();

    target.mRecyclerView = null;
    target.llEmptyHint = null;
  }
}
