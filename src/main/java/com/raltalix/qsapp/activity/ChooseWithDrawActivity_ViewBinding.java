/*
 * ButterKnife binding for ChooseWithDrawActivity. It fills the title and the two bind options into
 * the activity, sends clicks on those options and on the toolbar back view to target.onClick, and
 * undoes all of this on unbind.
 */
package com.raltalix.qsapp.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.raltalix.qsapp.R;

public class ChooseWithDrawActivity_ViewBinding<T extends ChooseWithDrawActivity> implements Unbinder {
  protected T target;

  /**
   * The clicked views are also kept here, so unbind can remove their listeners.
   */
  private View viewTvBindWx;

  private View viewTvBindAli;

  private View viewToolbarLeftView;

  public ChooseWithDrawActivity_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    // Required lookups: a layout that lacks any of these ids makes binding fail.
    target.mToolbarTitleView = finder.findRequiredViewAsType(source, R.id.toolbar_title_view, "field 'mToolbarTitleView'", TextView.class);
    view = finder.findRequiredView(source, R.id.tv_bind_wx, "field 'tvBindWx' and method 'onClick'");
    target.tvBindWx = view;
    viewTvBindWx = view;
    // The debouncing listener ignores further taps until the main thread has run the task it posts
    // after each handled click.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_bind_ali, "field 'tvBindAli' and method 'onClick'");
    target.tvBindAli = view;
    viewTvBindAli = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The back view has no field; it is bound only for its click.
    view = finder.findRequiredView(source, R.id.toolbar_left_view, "method 'onClick'");
    viewToolbarLeftView = view;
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
    target.tvBindWx = null;
    target.tvBindAli = null;

    // Removing the listeners stops these views from calling into the activity after unbind.
    viewTvBindWx.setOnClickListener(null);
    viewTvBindWx = null;
    viewTvBindAli.setOnClickListener(null);
    viewTvBindAli = null;
    viewToolbarLeftView.setOnClickListener(null);
    viewToolbarLeftView = null;

    this.target = null;
  }
}
