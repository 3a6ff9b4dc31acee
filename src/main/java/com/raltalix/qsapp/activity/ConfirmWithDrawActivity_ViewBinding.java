/*
 * Wires ConfirmWithDrawActivity to its layout. The constructor looks up each annotated view by id,
 * assigns it to the matching activity field and fails if a required view is missing or has the
 * wrong type; the four clickable ids get debouncing listeners that forward to target.onClick. Each
 * clicked view is kept in a field so unbind can detach its listener. unbind nulls every field it
 * set and drops the target, so a second call throws IllegalStateException.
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

public class ConfirmWithDrawActivity_ViewBinding<T extends ConfirmWithDrawActivity> implements Unbinder {
  /**
   * Non-null from construction until unbind, and doubles as the marker that unbind has already
   * run.
   */
  protected T target;

  /**
   * These view fields exist only so unbind can remove the click listeners it attached.
   */
  private View view2131558777;

  private View view2131558780;

  private View view2131558781;

  private View view2131558498;

  public ConfirmWithDrawActivity_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    // Reused for every view that needs both a field and a listener.
    View view;
    target.mToolbarTitleView = finder.findRequiredViewAsType(source, R.id.toolbar_title_view, "field 'mToolbarTitleView'", TextView.class);
    target.ivAvatar = finder.findRequiredViewAsType(source, R.id.iv_avatar, "field 'ivAvatar'", ImageView.class);
    target.tvName = finder.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.tvWhere = finder.findRequiredViewAsType(source, R.id.tv_with_draw_where, "field 'tvWhere'", TextView.class);
    target.et = finder.findRequiredViewAsType(source, R.id.editText, "field 'et'", EditText.class);
    target.tvBalance = finder.findRequiredViewAsType(source, R.id.tv_balance, "field 'tvBalance'", TextView.class);
    // A view that is both a field and a click target is looked up once, then cast for the field
    // and reused for the listener.
    view = finder.findRequiredView(source, R.id.tv_getmoney_all, "field 'tvGetAll' and method 'onClick'");
    target.tvGetAll = finder.castView(view, R.id.tv_getmoney_all, "field 'tvGetAll'", TextView.class);
    view2131558777 = view;
    // Debouncing drops rapid repeated clicks before they reach target.onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_confirm, "field 'tvConfim' and method 'onClick'");
    target.tvConfim = finder.castView(view, R.id.tv_confirm, "field 'tvConfim'", TextView.class);
    view2131558780 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Bound as a plain View, so no cast is needed.
    target.layoutWithDraw = finder.findRequiredView(source, R.id.layout_with_draw, "field 'layoutWithDraw'");
    view = finder.findRequiredView(source, R.id.tv_done, "field 'tvDone' and method 'onClick'");
    target.tvDone = finder.castView(view, R.id.tv_done, "field 'tvDone'", TextView.class);
    view2131558781 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tvSuccessHint = finder.findRequiredViewAsType(source, R.id.tv_success_hint, "field 'tvSuccessHint'", TextView.class);
    target.layoutBalance = finder.findRequiredView(source, R.id.layout_balance, "field 'layoutBalance'");
    target.tvExceed = finder.findRequiredViewAsType(source, R.id.tv_exceed, "field 'tvExceed'", TextView.class);
    // Bound only for its click, so no activity field is set.
    view = finder.findRequiredView(source, R.id.toolbar_left_view, "method 'onClick'");
    view2131558498 = view;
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
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mToolbarTitleView = null;
    target.ivAvatar = null;
    target.tvName = null;
    target.tvWhere = null;
    target.et = null;
    target.tvBalance = null;
    target.tvGetAll = null;
    target.tvConfim = null;
    target.layoutWithDraw = null;
    target.tvDone = null;
    target.tvSuccessHint = null;
    target.layoutBalance = null;
    target.tvExceed = null;

    // Detaching the listeners keeps the views from holding on to the activity after unbind.
    view2131558777.setOnClickListener(null);
    view2131558777 = null;
    view2131558780.setOnClickListener(null);
    view2131558780 = null;
    view2131558781.setOnClickListener(null);
    view2131558781 = null;
    view2131558498.setOnClickListener(null);
    view2131558498 = null;

    // Clearing target makes a repeated unbind fail at the check above.
    this.target = null;
  }
}
