/*
 * Binds the reward list fragment's RecyclerView and empty-hint view on top of the base fragment's
 * bindings. unbind first runs the base unbind and then nulls these two fields on the same target,
 * so the fragment must not use them after unbinding.
 */
package com.raltalix.qsapp.fragment;

import android.support.v7.widget.RecyclerView;

import butterknife.internal.Finder;

import com.raltalix.qsapp.BaseFragment_ViewBinding;
import com.raltalix.qsapp.R;

public class FcRewardListFrg_ViewBinding<T extends FcRewardListFrg> extends BaseFragment_ViewBinding<T> {
  public FcRewardListFrg_ViewBinding(T target, Finder finder, Object source) {
    super(target, finder, source);

    target.mRecyclerView = finder.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    target.emptyHint = finder.findRequiredView(source, R.id.ll_empty_hint, "field 'emptyHint'");
  }

  @Override
  public void unbind() {
    T target = this.target;
    super.unbind();

    target.mRecyclerView = null;
    target.emptyHint = null;
  }
}
