/*
 * Fills a StarListViewHolder's title and nested RecyclerView fields from the views with the
 * matching ids, failing when either is missing. It holds the holder until unbind clears both
 * fields.
 */
package com.raltalix.qsapp.adapter;

import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.raltalix.qsapp.R;

public class StarListAdapter$StarListViewHolder_ViewBinding<T extends StarListAdapter.StarListViewHolder> implements Unbinder {
  protected T target;

  public StarListAdapter$StarListViewHolder_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    target.title = finder.findRequiredViewAsType(source, R.id.star_title, "field 'title'", TextView.class);
    target.mRecyclerView = finder.findRequiredViewAsType(source, R.id.item_recycler_view, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Unbinding twice throws, since the holder reference is dropped on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.title = null;
    target.mRecyclerView = null;

    this.target = null;
  }
}
