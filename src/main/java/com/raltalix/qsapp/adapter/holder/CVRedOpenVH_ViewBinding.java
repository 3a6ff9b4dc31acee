/*
 * Binds CVRedOpenVH's views after the base binding: the required recycler view goes into
 * mRecyclerView, and the see-detail layout gets a debouncing click listener that calls the
 * holder's onClick. unbind clears that field and detaches the listener.
 */
package com.raltalix.qsapp.adapter.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.raltalix.qsapp.R;

public class CVRedOpenVH_ViewBinding<T extends CVRedOpenVH> extends BaseChatDetailVH_ViewBinding<T> {
  /**
   * Kept so unbind can remove the listener, which holds the target holder.
   */
  private View view2131559906;

  public CVRedOpenVH_ViewBinding(final T target, Finder finder, Object source) {
    super(target, finder, source);

    target.mRecyclerView = finder.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    View view;
    view = finder.findRequiredView(source, R.id.layout_see_detail, "method 'onClick'");
    view2131559906 = view;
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

    view2131559906.setOnClickListener(null);
    view2131559906 = null;


  }
}
