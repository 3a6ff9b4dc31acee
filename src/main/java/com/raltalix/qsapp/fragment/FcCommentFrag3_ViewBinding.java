/*
 * Extends the base fragment binding with the fragment's own views: it looks up the RecyclerView
 * and both empty-state hints by id, and on unbind clears them after the base class has unbound.
 */
package com.raltalix.qsapp.fragment;

import android.support.v7.widget.RecyclerView;

import butterknife.internal.Finder;

import com.raltalix.qsapp.BaseFragment_ViewBinding;
import com.raltalix.qsapp.R;

public class FcCommentFrag3_ViewBinding<T extends FcCommentFrag3> extends BaseFragment_ViewBinding<T> {
  public FcCommentFrag3_ViewBinding(T target, Finder finder, Object source) {
    super(target, finder, source);

    target.mRecyclerView = finder.findRequiredViewAsType(source, R.id.interactionRecyclerView, "field 'mRecyclerView'", RecyclerView.class);
    target.ivHint = finder.findRequiredView(source, R.id.iv_nodata_hint, "field 'ivHint'");
    target.tvHint = finder.findRequiredView(source, R.id.tv_no_msg_hint, "field 'tvHint'");
  }

  @Override
  public void unbind() {
    T target = this.target;
    // target is copied first, so its fields can still be cleared whatever super.unbind() does to
    // this.target.
    super.unbind();

    target.mRecyclerView = null;
    target.ivHint = null;
    target.tvHint = null;
  }
}
