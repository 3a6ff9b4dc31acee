/*
 * Binds the fragment's list view and sends debounced taps on the back control to the fragment's
 * onClick, on top of what the base fragment binding sets up. unbind calls the base unbind first
 * and then clears the list field and the back listener.
 */
package com.raltalix.qsapp.features.ucenter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.raltalix.qsapp.BaseFragment_ViewBinding;
import com.raltalix.qsapp.R;

public class MostLikeMeFrag_ViewBinding<T extends MostLikeMeFrag> extends BaseFragment_ViewBinding<T> {
  private View ubackView;

  public MostLikeMeFrag_ViewBinding(final T target, Finder finder, Object source) {
    super(target, finder, source);

    target.rv = finder.findRequiredViewAsType(source, R.id.rv_most_like, "field 'rv'", RecyclerView.class);
    View view;
    view = finder.findRequiredView(source, R.id.uback, "method 'onClick'");
    ubackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    // The target is captured before super.unbind so that its fields can still be cleared after the
    // base class finishes.
    MostLikeMeFrag target = (MostLikeMeFrag) this.target;

    super.unbind();

    target.rv = null;

    // The back listener holds the fragment, so it is detached before the view reference is
    // dropped.
    ubackView.setOnClickListener(null);
    ubackView = null;
  }
}
