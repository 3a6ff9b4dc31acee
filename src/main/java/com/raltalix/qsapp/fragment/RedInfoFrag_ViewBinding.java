/*
 * Binds RedInfoFrag's mRecyclerView from recycler_view and sends debounced clicks on btn_close to
 * onClick, which triggers the activity's back handling. Both ids are required, so a layout without
 * them fails at bind time. unbind clears the field and the close listener.
 */
package com.raltalix.qsapp.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.raltalix.qsapp.BaseFragment_ViewBinding;
import com.raltalix.qsapp.R;

public class RedInfoFrag_ViewBinding<T extends RedInfoFrag> extends BaseFragment_ViewBinding<T> {
  private View closeView;

  public RedInfoFrag_ViewBinding(final T target, Finder finder, Object source) {
    super(target, finder, source);

    target.mRecyclerView = finder.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    View view;
    view = finder.findRequiredView(source, R.id.btn_close, "method 'onClick'");
    closeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    super.unbind();

    target.mRecyclerView = null;

    closeView.setOnClickListener(null);
    closeView = null;
  }
}
