/*
 * Attaches click listeners to btn_recharge_gift_money and btn_close in the DialogGiftTopUpFrag
 * layout, each forwarding to target.onClick. Both views are kept in private fields because no
 * target fields hold them, and unbind needs them to remove the listeners.
 */
package com.raltalix.qsapp.fragment;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.raltalix.qsapp.BaseDialogFragment_ViewBinding;
import com.raltalix.qsapp.R;

@SuppressWarnings("ALL")
public class DialogGiftTopUpFrag_ViewBinding<T extends DialogGiftTopUpFrag> extends BaseDialogFragment_ViewBinding<T> {
  private View view2131560142;

  private View view2131558416;

  public DialogGiftTopUpFrag_ViewBinding(final T target, Finder finder, Object source) {
    super(target, finder, source);

    View view;
    view = finder.findRequiredView(source, R.id.btn_recharge_gift_money, "method 'onClick'");
    view2131560142 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.btn_close, "method 'onClick'");
    view2131558416 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    // No target fields are bound here, so unbind only clears the two stored views' listeners after
    // the base class unbinds.
    super.unbind();

    view2131560142.setOnClickListener(null);
    view2131560142 = null;
    view2131558416.setOnClickListener(null);
    view2131558416 = null;
  }
}
