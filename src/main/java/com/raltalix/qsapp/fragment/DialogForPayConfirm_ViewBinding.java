/*
 * Binds DialogForPayConfirm's two amount TextViews and wires the confirm button to clickEvents.
 * unbind() nulls the fields and removes the listener.
 */
package com.raltalix.qsapp.fragment;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.raltalix.qsapp.BaseDialogFragment_ViewBinding;
import com.raltalix.qsapp.R;

public class DialogForPayConfirm_ViewBinding<T extends DialogForPayConfirm> extends BaseDialogFragment_ViewBinding<T> {
  private View viewPayConfirm;

  @UiThread
  public DialogForPayConfirm_ViewBinding(final T target, Finder finder, Object source) {
    super(target, finder, source);

    View view;
    target.tv_pay_coin = finder.findRequiredViewAsType(source, R.id.tv_pay_coin, "field 'tv_pay_coin'", TextView.class);
    target.tv_my_coin = finder.findRequiredViewAsType(source, R.id.tv_my_coin, "field 'tv_my_coin'", TextView.class);
    view = finder.findRequiredView(source, R.id.bt_pay_confirm, "method 'clickEvents'");
    viewPayConfirm = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickEvents(p0);
      }
    });
  }

  @Override
  public void unbind() {
    // The target is read into a local before super.unbind() so the two text fields can still be
    // nulled afterwards.
    DialogForPayConfirm target = this.target;

    super.unbind();
    target.tv_pay_coin = null;
    target.tv_my_coin = null;

    viewPayConfirm.setOnClickListener(null);
    viewPayConfirm = null;
  }
}
