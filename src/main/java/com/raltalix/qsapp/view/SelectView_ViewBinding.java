/*
 * Assigns SelectView's three required views by id in the constructor and nulls them in unbind. A
 * layout without one of these ids fails when the binding is created.
 */
package com.raltalix.qsapp.view;

import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.raltalix.qsapp.R;

public class SelectView_ViewBinding<T extends SelectView> implements Unbinder {
  protected T target;

  public SelectView_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    target.mIvHightMoney = finder.findRequiredViewAsType(source, R.id.iv_hight_money, "field 'mIvHightMoney'", ImageView.class);
    target.mIvSelectHight = finder.findRequiredViewAsType(source, R.id.iv_select_hight, "field 'mIvSelectHight'", ImageView.class);
    target.mTvHight = finder.findRequiredViewAsType(source, R.id.tv_hight, "field 'mTvHight'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws, since the first one clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mIvHightMoney = null;
    target.mIvSelectHight = null;
    target.mTvHight = null;

    this.target = null;
  }
}
