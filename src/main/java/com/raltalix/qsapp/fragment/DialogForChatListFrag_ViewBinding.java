/*
 * Binds a DialogForChatListFrag to its layout: the top and info views are stored into the
 * fragment's fields and also get click listeners, while delchat, cancel and layout_dismiss only
 * get listeners. Every listener is debounced and calls onClickActionButton, which switches on the
 * view id. Each found view is kept in a field of this class so unbind can detach its listener and
 * release it.
 */
package com.raltalix.qsapp.fragment;

import android.view.View;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.raltalix.qsapp.BaseDialogFragment_ViewBinding;
import com.raltalix.qsapp.R;

public class DialogForChatListFrag_ViewBinding<T extends DialogForChatListFrag> extends BaseDialogFragment_ViewBinding<T> {
  private View view2131558566;

  private View view2131560102;

  private View view2131560112;

  private View view2131560109;

  private View view2131560111;

  public DialogForChatListFrag_ViewBinding(final T target, Finder finder, Object source) {
    super(target, finder, source);

    View view;
    // Throws if the view is missing; castView then throws if it is not a TextView, so the fragment
    // field is set only for a matching view.
    view = finder.findRequiredView(source, R.id.top, "field 'topDialogView' and method 'onClickActionButton'");
    target.topDialogView = finder.castView(view, R.id.top, "field 'topDialogView'", TextView.class);
    view2131558566 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickActionButton(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.info, "field 'infoView' and method 'onClickActionButton'");
    target.infoView = finder.castView(view, R.id.info, "field 'infoView'", TextView.class);
    view2131560102 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickActionButton(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.delchat, "method 'onClickActionButton'");
    view2131560112 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickActionButton(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.cancel, "method 'onClickActionButton'");
    view2131560109 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickActionButton(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.layout_dismiss, "method 'onClickActionButton'");
    view2131560111 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickActionButton(p0);
      }
    });
  }

  @Override
  public void unbind() {
    // Read before super.unbind(), so the field clears below use the target held at that point
    // whatever the base class does.
    T target = this.target;
    super.unbind();
    // Clearing these keeps the fragment from holding the views after unbind.
    target.topDialogView = null;
    target.infoView = null;

    // The fields are nulled after detaching, so unbind must run at most once.
    view2131558566.setOnClickListener(null);
    view2131558566 = null;
    view2131560102.setOnClickListener(null);
    view2131560102 = null;
    view2131560112.setOnClickListener(null);
    view2131560112 = null;
    view2131560109.setOnClickListener(null);
    view2131560109 = null;
    view2131560111.setOnClickListener(null);
    view2131560111 = null;
  }
}
