/*
 * Binds DialogForInviteCode on top of the base dialog binding. super binds the base class's views
 * first, then the code field and the confirm view are looked up, and confrim and btn_close get
 * debouncing listeners that forward to target.onClick. unbind undoes the base binding, then nulls
 * this class's fields and detaches both listeners.
 */
package com.raltalix.qsapp.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.raltalix.qsapp.BaseDialogFragment_ViewBinding;
import com.raltalix.qsapp.R;

public class DialogForInviteCode_ViewBinding<T extends DialogForInviteCode> extends BaseDialogFragment_ViewBinding<T> {
  private View view2131559324;

  private View view2131558416;

  public DialogForInviteCode_ViewBinding(final T target, Finder finder, Object source) {
    super(target, finder, source);

    View view;
    target.etCode = finder.findRequiredViewAsType(source, R.id.et_ifcode, "field 'etCode'", EditText.class);
    view = finder.findRequiredView(source, R.id.confrim, "field 'confrim' and method 'onClick'");
    target.confrim = finder.castView(view, R.id.confrim, "field 'confrim'", TextView.class);
    view2131559324 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // btn_close is bound only for its click, with no field on the dialog.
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
    // target is read into a local before super.unbind() runs, and all clearing below uses this
    // local instead of this.target.
    DialogForInviteCode target = (DialogForInviteCode) this.target;
    super.unbind();

    target.etCode = null;
    target.confrim = null;

    view2131559324.setOnClickListener(null);
    view2131559324 = null;
    view2131558416.setOnClickListener(null);
    view2131558416 = null;
  }
}
