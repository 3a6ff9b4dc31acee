/*
 * Binds EditSingleLineFrag. The constructor stores the edit box, clear button, layout and spacer
 * line on the fragment. It sends clicks from the clear button and both toolbar views to the
 * fragment's onClick(View). The three clickable views are kept here so unbind() can remove their
 * listeners after nulling the fragment's fields.
 */
package com.raltalix.qsapp.fragment;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.raltalix.qsapp.BaseFragment_ViewBinding;
import com.raltalix.qsapp.R;

public class EditSingleLineFrag_ViewBinding<T extends EditSingleLineFrag> extends BaseFragment_ViewBinding<T> {
  private View btnCancelView;
  /**
   * The toolbar views are not fields of the fragment, so this binding holds the only references
   * used to detach their listeners.
   */
  private View toolbarLeftView;
  private View toolbarRightView;

  public EditSingleLineFrag_ViewBinding(final T target, Finder finder, Object source) {
    super(target, finder, source);

    target.etUsername = finder.findRequiredViewAsType(source, R.id.edit_view, "field 'etUsername'", EditText.class);
    View view = finder.findRequiredView(source, R.id.btn_cancel_modefiy, "field 'btnCancel' and method 'onClick'");
    target.btnCancel = finder.castView(view, R.id.btn_cancel_modefiy, "field 'btnCancel'", ImageView.class);
    btnCancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.layout = finder.findRequiredViewAsType(source, R.id.layout, "field 'layout'", LinearLayout.class);
    target.line = finder.findRequiredView(source, R.id.line, "field 'line'");
    // The toolbar ids are looked up in the same source, and a missing one fails binding with the
    // quoted method description.
    view = finder.findRequiredView(source, R.id.toolbar_left_view, "method 'onClick'");
    toolbarLeftView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.toolbar_right_view, "method 'onClick'");
    toolbarRightView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    // target is copied before super.unbind() so the clears below use this local.
    T target = this.target;

    super.unbind();

    target.etUsername = null;
    target.btnCancel = null;
    target.layout = null;
    target.line = null;

    btnCancelView.setOnClickListener(null);
    btnCancelView = null;
    toolbarLeftView.setOnClickListener(null);
    toolbarLeftView = null;
    toolbarRightView.setOnClickListener(null);
    toolbarRightView = null;
  }
}
