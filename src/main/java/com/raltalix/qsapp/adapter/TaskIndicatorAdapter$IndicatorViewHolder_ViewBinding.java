/*
 * When constructed, looks up each of the eight views of an IndicatorViewHolder by id in its source
 * and stores them on the holder's fields; unbind clears those fields and the target reference.
 * Each lookup requires the view to exist with the stated type, and the field-name text is used in
 * the error if it does not.
 */
package com.raltalix.qsapp.adapter;

import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.raltalix.qsapp.R;

public class TaskIndicatorAdapter$IndicatorViewHolder_ViewBinding<T extends TaskIndicatorAdapter.IndicatorViewHolder> implements Unbinder {
  protected T target;

  public TaskIndicatorAdapter$IndicatorViewHolder_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    target.taskName = finder.findRequiredViewAsType(source, R.id.tv_task_name, "field 'taskName'", TextView.class);
    target.taskStatus = finder.findRequiredViewAsType(source, R.id.indicator_of_task_status, "field 'taskStatus'", ImageView.class);
    target.mLlLay = finder.findRequiredViewAsType(source, R.id.ll_lay, "field 'mLlLay'", LinearLayout.class);
    target.mEtYear = finder.findRequiredViewAsType(source, R.id.et_year, "field 'mEtYear'", EditText.class);
    target.mTvConfirm = finder.findRequiredViewAsType(source, R.id.tv_confirm, "field 'mTvConfirm'", TextView.class);
    target.mLlYear = finder.findRequiredViewAsType(source, R.id.ll_year, "field 'mLlYear'", LinearLayout.class);
    target.llIntimate = finder.findRequiredViewAsType(source, R.id.ll_intimate, "field 'llIntimate'", LinearLayout.class);
    target.tvLookHelp = finder.findRequiredViewAsType(source, R.id.tv_look_help, "field 'tvLookHelp'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws, since the first one already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.taskName = null;
    target.taskStatus = null;
    target.mLlLay = null;
    target.mEtYear = null;
    target.mTvConfirm = null;
    target.mLlYear = null;
    target.llIntimate = null;
    target.tvLookHelp = null;

    // Dropping the target means this binding no longer holds on to the holder after unbinding.
    this.target = null;
  }
}
