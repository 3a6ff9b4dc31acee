/*
 * Fills the view fields of DialogInputPwdFrag from its layout and routes taps on the outer
 * dialogLayout and the find-password link to its onClick. Every lookup is required, so a layout
 * missing any of these ids fails at bind time instead of leaving a null field. The click views are
 * kept separately so that unbind can remove their listeners.
 */
package com.raltalix.qsapp.fragment;

import android.view.View;
import android.widget.TextView;

import butterknife.internal.Finder;

import com.raltalix.qsapp.BaseDialogFragment_ViewBinding;
import com.raltalix.qsapp.R;
import com.raltalix.qsapp.view.passwdview.GridPasswordView;

public class DialogInputPwdFrag_ViewBinding<T extends DialogInputPwdFrag> extends BaseDialogFragment_ViewBinding<T> {
  private View dialogLayoutClickView;

  private View findPwdClickView;

  public DialogInputPwdFrag_ViewBinding(final T target, Finder finder, Object source) {
    super(target, finder, source);

    View view;
    target.title = finder.findRequiredViewAsType(source, R.id.title_view, "field 'title'", TextView.class);
    target.pwdView = finder.findRequiredViewAsType(source, R.id.editPwd, "field 'pwdView'", GridPasswordView.class);
    view = finder.findRequiredView(source, R.id.dialogLayout, "field 'dialogLayout' and method 'onClick'");
    target.dialogLayout = view;
    dialogLayoutClickView = view;
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.errorTv = finder.findRequiredViewAsType(source, R.id.tv_error, "field 'errorTv'", TextView.class);
    // The find-password view is both the findPwd field and a click source, so the same object is
    // stored twice and unbind clears each role.
    view = finder.findRequiredView(source, R.id.wallet_getback, "field 'findPwd' and method 'onClick'");
    target.findPwd = view;
    findPwdClickView = view;
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    // Takes the target into a local before super.unbind(), then nulls each bound field and
    // detaches both listeners, leaving the fragment with no view references.
    DialogInputPwdFrag target = this.target;

    super.unbind();
    target.title = null;
    target.pwdView = null;
    target.dialogLayout = null;
    target.errorTv = null;
    target.findPwd = null;
    dialogLayoutClickView.setOnClickListener(null);
    dialogLayoutClickView = null;
    findPwdClickView.setOnClickListener(null);
    findPwdClickView = null;
  }
}
