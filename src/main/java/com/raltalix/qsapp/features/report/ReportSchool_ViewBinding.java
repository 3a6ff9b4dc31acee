/*
 * Connects the ReportSchool screen's views to the target's fields and sends their clicks to the
 * target's onClickEvents. ButterKnife's Finder looks up each view by id inside source. The
 * constructor does every lookup and sets up every listener at once. unbind() undoes this by
 * nulling the target's view fields, removing every listener it installed and dropping its own
 * references. Views that get a click listener are also kept in private fields, because unbind()
 * needs them to detach those listeners; views bound only as fields are not kept. unbind() can
 * succeed only once after construction.
 */
package com.raltalix.qsapp.features.report;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.raltalix.qsapp.R;

/**
 * T lets a subclass of ReportSchool reuse this binding. target stays set until unbind() clears it,
 * and unbind() uses it to tell whether the bindings were already cleared.
 */
public class ReportSchool_ViewBinding<T extends ReportSchool> implements Unbinder {
  protected T target;

  private View etInputSchoolView;

  private View rvSelectSchoolsView;

  private View topTvLeftBtnView;

  private View topTvRightBtnView;

  private View llReportSchoolView;

  private View btnOpenLocationView;

  private View rootViewView;

  public ReportSchool_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    // findRequiredView fails when the id is not found in source, and the description string names
    // the field and method in that failure message. castView then checks that the view's type is
    // EditText.
    view = finder.findRequiredView(source, R.id.et_input_school, "field 'mEt' and method 'onClickEvents'");
    target.mEt = finder.castView(view, R.id.et_input_school, "field 'mEt'", EditText.class);
    etInputSchoolView = view;
    // Every clickable view forwards to the same onClickEvents(View), so the target tells them
    // apart by the view's id. The debouncing listener drops a click that follows another too
    // quickly.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickEvents(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.rv_select_schools, "field 'mRvSchools' and method 'onClickEvents'");
    target.mRvSchools = finder.castView(view, R.id.rv_select_schools, "field 'mRvSchools'", RecyclerView.class);
    rvSelectSchoolsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickEvents(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.top_tv_left_btn, "field 'mTopTvLeftBtn' and method 'onClickEvents'");
    target.mTopTvLeftBtn = finder.castView(view, R.id.top_tv_left_btn, "field 'mTopTvLeftBtn'", ImageView.class);
    topTvLeftBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickEvents(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.top_tv_right_btn, "field 'mTopTvRightBtn' and method 'onClickEvents'");
    target.mTopTvRightBtn = finder.castView(view, R.id.top_tv_right_btn, "field 'mTopTvRightBtn'", TextView.class);
    topTvRightBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickEvents(p0);
      }
    });
    // These four text views get no listener, so findRequiredViewAsType does the lookup and the
    // cast in one step, and no private reference is kept for unbind().
    target.mTvHint = finder.findRequiredViewAsType(source, R.id.tv_hint, "field 'mTvHint'", TextView.class);
    target.mTvInfo = finder.findRequiredViewAsType(source, R.id.tv_info, "field 'mTvInfo'", TextView.class);
    target.mTvReportText = finder.findRequiredViewAsType(source, R.id.tv_report_text, "field 'mTvReportText'", TextView.class);
    target.mTvHintText = finder.findRequiredViewAsType(source, R.id.tv_hint_text, "field 'mTvHintText'", TextView.class);
    view = finder.findRequiredView(source, R.id.ll_report_school, "field 'mBtnReportSchool' and method 'onClickEvents'");
    target.mBtnReportSchool = finder.castView(view, R.id.ll_report_school, "field 'mBtnReportSchool'", ViewGroup.class);
    llReportSchoolView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickEvents(p0);
      }
    });
    target.mLayoutLocation = finder.findRequiredViewAsType(source, R.id.ll_report_location, "field 'mLayoutLocation'", ViewGroup.class);
    // btn_open_location and root_view are bound only for clicks and have no field on the target.
    view = finder.findRequiredView(source, R.id.btn_open_location, "method 'onClickEvents'");
    btnOpenLocationView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickEvents(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.root_view, "method 'onClickEvents'");
    rootViewView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickEvents(p0);
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind() call fails here because target was set to null at the end of the first
    // call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mEt = null;
    target.mRvSchools = null;
    target.mTopTvLeftBtn = null;
    target.mTopTvRightBtn = null;
    target.mTvHint = null;
    target.mTvInfo = null;
    target.mTvReportText = null;
    target.mTvHintText = null;
    target.mBtnReportSchool = null;
    target.mLayoutLocation = null;

    etInputSchoolView.setOnClickListener(null);
    etInputSchoolView = null;
    rvSelectSchoolsView.setOnClickListener(null);
    rvSelectSchoolsView = null;
    topTvLeftBtnView.setOnClickListener(null);
    topTvLeftBtnView = null;
    topTvRightBtnView.setOnClickListener(null);
    topTvRightBtnView = null;
    llReportSchoolView.setOnClickListener(null);
    llReportSchoolView = null;
    btnOpenLocationView.setOnClickListener(null);
    btnOpenLocationView = null;
    rootViewView.setOnClickListener(null);
    rootViewView = null;

    this.target = null;
  }
}
