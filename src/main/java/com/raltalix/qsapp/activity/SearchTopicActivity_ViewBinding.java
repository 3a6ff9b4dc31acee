/*
 * Binds SearchTopicActivity's views and clicks: the constructor looks up each required view in
 * source, assigns it to the activity's fields, and routes taps on done, clear and back to the
 * activity's onClick. unbind reverses this, nulling the fields and detaching listeners; a second
 * call finds target null and throws IllegalStateException.
 */
package com.raltalix.qsapp.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.raltalix.qsapp.R;

public class SearchTopicActivity_ViewBinding<T extends SearchTopicActivity> implements Unbinder {
  protected T target;

  /**
   * The three clickable views are kept so unbind can remove their listeners; the back view has no
   * matching activity field.
   */
  private View tvSearchDoneView;

  private View ivSearchClearView;

  private View ivBackView;

  public SearchTopicActivity_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    target.etSearch = finder.findRequiredViewAsType(source, R.id.et_search, "field 'etSearch'", EditText.class);
    // A required lookup fails when the id is absent from the layout; the description string names
    // the field and method for that error.
    view = finder.findRequiredView(source, R.id.tv_search_done, "field 'tvDone' and method 'onClick'");
    target.tvDone = finder.castView(view, R.id.tv_search_done, "field 'tvDone'", TextView.class);
    tvSearchDoneView = view;
    // The debouncing listener drops taps that come too soon after another, then hands the view to
    // the shared onClick, which switches on its id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.layoutNoData = finder.findRequiredView(source, R.id.layout_nodata, "field 'layoutNoData'");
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
    target.rvHot = finder.findRequiredViewAsType(source, R.id.rv_hot, "field 'rvHot'", RecyclerView.class);
    target.layoutHot = finder.findRequiredView(source, R.id.layout_hot, "field 'layoutHot'");
    view = finder.findRequiredView(source, R.id.iv_back, "method 'onClick'");
    ivBackView = view;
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

    target.etSearch = null;
    target.tvDone = null;
    target.layoutNoData = null;
    target.rvResult = null;
    target.ivClear = null;
    target.rvHot = null;
    target.layoutHot = null;

    // Listeners are cleared before the references are dropped so the views no longer call into the
    // activity.
    tvSearchDoneView.setOnClickListener(null);
    tvSearchDoneView = null;
    ivSearchClearView.setOnClickListener(null);
    ivSearchClearView = null;
    ivBackView.setOnClickListener(null);
    ivBackView = null;

    this.target = null;
  }
}
