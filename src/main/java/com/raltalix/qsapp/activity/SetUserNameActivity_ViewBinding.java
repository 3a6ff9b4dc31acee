/*
 * Wires SetUserNameActivity to its layout. The constructor looks up each required view by id,
 * stores btn, ed, iv_clear and avatar on the activity, and attaches click listeners that all
 * forward to onClickView. The four clickable views are also kept here, so unbind can detach their
 * listeners and drop the activity's references.
 */
package com.raltalix.qsapp.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.raltalix.qsapp.R;

public class SetUserNameActivity_ViewBinding<T extends SetUserNameActivity> implements Unbinder {
  protected T target;

  /**
   * This field and the next three each hold one clickable view, kept only so unbind can remove the
   * listener set on it.
   */
  private View view2131559095;

  private View view2131559089;

  private View view2131559093;

  private View view2131559090;

  public SetUserNameActivity_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is not in the layout, and the description names the field
    // and method that need the view.
    view = finder.findRequiredView(source, R.id.set_username_btn, "field 'btn' and method 'onClickView'");
    target.btn = finder.castView(view, R.id.set_username_btn, "field 'btn'", TextView.class);
    view2131559095 = view;
    // DebouncingOnClickListener drops repeated clicks that arrive before its reset runs, so a
    // burst of taps reaches onClickView once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickView(p0);
      }
    });
    target.ed = finder.findRequiredViewAsType(source, R.id.set_username_ed, "field 'ed'", EditText.class);
    view = finder.findRequiredView(source, R.id.iv_clear, "field 'iv_clear' and method 'onClickView'");
    target.iv_clear = view;
    view2131559093 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickView(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.avatar, "field 'avatar' and method 'onClickView'");
    target.avatar = finder.castView(view, R.id.avatar, "field 'avatar'", ImageView.class);
    view2131559089 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickView(p0);
      }
    });
    // tv_set_head has no field on the activity. It is looked up only to attach the click listener.
    view = finder.findRequiredView(source, R.id.tv_set_head, "method 'onClickView'");
    view2131559090 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickView(p0);
      }
    });
  }

  /**
   * Calling unbind a second time throws IllegalStateException, because the first call nulls target
   * at the end.
   */
  @Override  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.btn = null;
    target.ed = null;
    target.iv_clear = null;
    target.avatar = null;

    view2131559095.setOnClickListener(null);
    view2131559095 = null;
    view2131559093.setOnClickListener(null);
    view2131559093 = null;
    view2131559089.setOnClickListener(null);
    view2131559089 = null;
    view2131559090.setOnClickListener(null);
    view2131559090 = null;

    this.target = null;
  }
}
