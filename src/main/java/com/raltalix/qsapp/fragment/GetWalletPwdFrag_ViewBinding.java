/*
 * Binds GetWalletPwdFrag's six annotated views from the dialog layout and routes its close and
 * dismiss buttons to onClick through debouncing listeners. unbind nulls the fields and detaches
 * the listeners.
 */
package com.raltalix.qsapp.fragment;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.raltalix.qsapp.BaseDialogFragment_ViewBinding;
import com.raltalix.qsapp.R;
import com.raltalix.qsapp.view.passwdview.GridPasswordView;

public class GetWalletPwdFrag_ViewBinding<T extends GetWalletPwdFrag> extends BaseDialogFragment_ViewBinding<T> {
  private View btnCloseView;

  private View btnDismissView;

  public GetWalletPwdFrag_ViewBinding(final T target, Finder finder, Object source) {
    super(target, finder, source);

    View view;
    // Each lookup is required, so a layout lacking any of these ids fails here instead of leaving
    // a null field for onActivityCreated.
    target.edittext = finder.findRequiredViewAsType(source, R.id.editPwd, "field 'edittext'", GridPasswordView.class);
    target.dialogView = finder.findRequiredView(source, R.id.dialog, "field 'dialogView'");
    target.rootView = finder.findRequiredView(source, R.id.dialogLayout, "field 'rootView'");
    target.needMoney = finder.findRequiredViewAsType(source, R.id.needMoney, "field 'needMoney'", TextView.class);
    target.btnSetPaySettings = finder.findRequiredViewAsType(source, R.id.btn_check_for_pay, "field 'btnSetPaySettings'", CheckBox.class);
    target.layoutSetWithOut = finder.findRequiredView(source, R.id.layout_set_without, "field 'layoutSetWithOut'");
    // The click targets are stored only for unbind; the fragment holds no field for them.
    view = finder.findRequiredView(source, R.id.btn_close, "method 'onClick'");
    btnCloseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.btnDismiss, "method 'onClick'");
    btnDismissView = view;
    // Both buttons reach the same onClick, which hides the keyboard and then dismisses.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override public void unbind() {
    // The fields are nulled after super.unbind so the dialog keeps no views after teardown.
    GetWalletPwdFrag target = (GetWalletPwdFrag) this.target;

    super.unbind();

    target.edittext = null;
    target.dialogView = null;
    target.rootView = null;
    target.needMoney = null;
    target.btnSetPaySettings = null;
    target.layoutSetWithOut = null;

    // Detaching the listeners releases their references to the target before the views are
    // dropped.
    btnCloseView.setOnClickListener(null);
    btnCloseView = null;
    btnDismissView.setOnClickListener(null);
    btnDismissView = null;
  }
}
