/*
 * ButterKnife binding that fills StarListActivity's recyclerview field and sends clicks on the
 * back icon to target.onClick. Unbind clears the field and removes the listener.
 */
package com.raltalix.qsapp.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.raltalix.qsapp.R;

public class StarListActivity_ViewBinding<T extends StarListActivity> implements Unbinder {
  protected T target;

  private View viewIvBack;

  public StarListActivity_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    // Required lookups: a layout missing either id fails to bind.
    target.recyclerview = finder.findRequiredViewAsType(source, R.id.star_grid_recycler, "field 'recyclerview'", RecyclerView.class);
    view = finder.findRequiredView(source, R.id.iv_back, "method 'onClick'");
    // The back icon is kept only here, so that unbind can remove its listener.
    viewIvBack = view;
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
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.recyclerview = null;

    // If the listener were not removed, the view would keep calling into the activity after
    // unbind.
    viewIvBack.setOnClickListener(null);
    viewIvBack = null;

    this.target = null;
  }
}
