/*
 * Binds the gift panel fragment on top of the base fragment's bindings. It stores the root layout,
 * both RecyclerViews and the hint text on the fragment, and sends clicks on gift_close to the
 * fragment's onClick. unbind runs the base unbind, nulls those four fields and removes the close
 * listener.
 */
package com.raltalix.qsapp.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.raltalix.qsapp.BaseFragment_ViewBinding;
import com.raltalix.qsapp.R;

public class FcSubGiftFrag_ViewBinding<T extends FcSubGiftFrag> extends BaseFragment_ViewBinding<T> {
  /**
   * Kept only so that unbind can remove the listener, because the fragment has no field for the
   * close button.
   */
  private View giftCloseView;

  public FcSubGiftFrag_ViewBinding(final T target, Finder finder, Object source) {
    super(target, finder, source);

    View view;
    target.root_view = finder.findRequiredViewAsType(source, R.id.root_view, "field 'root_view'", RelativeLayout.class);
    target.listRecyclerView = finder.findRequiredViewAsType(source, R.id.id_recyclerview_list, "field 'listRecyclerView'", RecyclerView.class);
    target.bottomRecyclerView = finder.findRequiredViewAsType(source, R.id.id_recyclerview_bottom, "field 'bottomRecyclerView'", RecyclerView.class);
    target.hintText = finder.findRequiredViewAsType(source, R.id.tv_hint, "field 'hintText'", TextView.class);
    // Found as a plain view because only its click is bound, not a field.
    view = finder.findRequiredView(source, R.id.gift_close, "method 'onClick'");
    giftCloseView = view;
    // The debouncing listener drops taps that come in quick succession, so a double tap reaches
    // onClick once.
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

    target.root_view = null;
    target.listRecyclerView = null;
    target.bottomRecyclerView = null;
    target.hintText = null;

    giftCloseView.setOnClickListener(null);
    giftCloseView = null;
  }
}
