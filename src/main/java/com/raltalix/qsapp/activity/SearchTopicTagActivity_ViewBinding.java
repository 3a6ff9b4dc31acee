/*
 * Binds SearchTopicTagActivity's search field, result grid and clear icon, and sends taps on
 * clear, back and done to its onClick through debouncing listeners; unbind nulls the three fields,
 * detaches the listeners and throws IllegalStateException if called twice.
 */
package com.raltalix.qsapp.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.raltalix.qsapp.R;

public class SearchTopicTagActivity_ViewBinding<T extends SearchTopicTagActivity> implements Unbinder {
  protected T target;

  /**
   * Clickable views are held only to detach their listeners in unbind; back and done have no
   * activity field.
   */
  private View ivSearchClearView;

  private View ivBackView;

  private View tvSearchDoneView;

  public SearchTopicTagActivity_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    target.etSearch = finder.findRequiredViewAsType(source, R.id.et_search, "field 'etSearch'", EditText.class);
    target.rvResult = finder.findRequiredViewAsType(source, R.id.rv_result, "field 'rvResult'", RecyclerView.class);
    view = finder.findRequiredView(source, R.id.iv_search_clear, "field 'ivClear' and method 'onClick'");
    target.ivClear = finder.castView(view, R.id.iv_search_clear, "field 'ivClear'", ImageView.class);
    ivSearchClearView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.iv_back, "method 'onClick'");
    ivBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Done is bound for its click alone, unlike SearchTopicActivity, which also keeps it as
    // tvDone.
    view = finder.findRequiredView(source, R.id.tv_search_done, "method 'onClick'");
    tvSearchDoneView = view;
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
    // A null target means unbind already ran, so the check limits it to a single call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.etSearch = null;
    target.rvResult = null;
    target.ivClear = null;

    // Listeners are removed before the references are dropped so the views stop calling into the
    // activity.
    ivSearchClearView.setOnClickListener(null);
    ivSearchClearView = null;
    ivBackView.setOnClickListener(null);
    ivBackView = null;
    tvSearchDoneView.setOnClickListener(null);
    tvSearchDoneView = null;

    this.target = null;
  }
}
