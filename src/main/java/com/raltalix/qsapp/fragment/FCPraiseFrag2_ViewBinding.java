/*
 * Extends the base fragment binding with the praise list's RecyclerView and two empty-state hint
 * views, all required by id. unbind reads the target before super.unbind runs, then nulls the
 * three fields.
 */
package com.raltalix.qsapp.fragment;

import android.support.v7.widget.RecyclerView;

import butterknife.internal.Finder;

import com.raltalix.qsapp.BaseFragment_ViewBinding;
import com.raltalix.qsapp.R;

public class FCPraiseFrag2_ViewBinding<T extends FCPraiseFrag2> extends BaseFragment_ViewBinding<T> {
  public FCPraiseFrag2_ViewBinding(T target, Finder finder, Object source) {
    super(target, finder, source);

    target.mRecyclerView = finder.findRequiredViewAsType(source, R.id.interactionRecyclerView, "field 'mRecyclerView'", RecyclerView.class);
    target.ivHint = finder.findRequiredView(source, R.id.iv_nodata_hint, "field 'ivHint'");
    target.tvHint = finder.findRequiredView(source, R.id.tv_no_msg_hint, "field 'tvHint'");
  }

  @Override
  public void unbind() {
    T target = this.target;
    super.unbind();

    target.mRecyclerView = null;
    target.ivHint = null;
    target.tvHint = null;
  }
}
