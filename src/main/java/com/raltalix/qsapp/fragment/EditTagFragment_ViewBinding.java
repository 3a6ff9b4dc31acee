/*
 * Binds EditTagFragment. The constructor stores the text field, close and confirm icons and
 * counter label on the fragment. It routes close and confirm clicks to the fragment's
 * onClick(View), which switches on the view id. unbind() nulls those fields and detaches both
 * click listeners through the views kept here.
 */
package com.raltalix.qsapp.fragment;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.raltalix.qsapp.BaseFragment_ViewBinding;
import com.raltalix.qsapp.R;

public class EditTagFragment_ViewBinding<T extends EditTagFragment> extends BaseFragment_ViewBinding<T> {
  private View ivCloseView;
  private View ivConfrimView;

  /**
   * A missing id or a view of the wrong class fails binding, and the quoted text names the
   * affected field.
   */
  public EditTagFragment_ViewBinding(final T target, Finder finder, Object source) {
    super(target, finder, source);

    target.etText = finder.findRequiredViewAsType(source, R.id.et_text, "field 'etText'", EditText.class);
    View view = finder.findRequiredView(source, R.id.iv_close, "field 'ivClose' and method 'onClick'");
    target.ivClose = finder.castView(view, R.id.iv_close, "field 'ivClose'", ImageView.class);
    ivCloseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tvTitleHint = finder.findRequiredViewAsType(source, R.id.tv_title_hint, "field 'tvTitleHint'", TextView.class);
    view = finder.findRequiredView(source, R.id.iv_confrim, "field 'ivConfrim' and method 'onClick'");
    target.ivConfrim = finder.castView(view, R.id.iv_confrim, "field 'ivConfrim'", ImageView.class);
    ivConfrimView = view;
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

    target.etText = null;
    target.ivClose = null;
    target.tvTitleHint = null;
    target.ivConfrim = null;

    ivCloseView.setOnClickListener(null);
    ivCloseView = null;
    ivConfrimView.setOnClickListener(null);
    ivConfrimView = null;
  }
}
