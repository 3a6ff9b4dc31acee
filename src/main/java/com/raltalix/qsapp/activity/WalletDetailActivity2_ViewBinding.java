/*
 * Wires a WalletDetailActivity2 to its layout. The constructor looks up seven views by id and
 * stores them in the activity's fields, and it attaches click listeners to the tv_action and
 * wallet_break views that forward to the activity's onClick. unbind reverses this by nulling the
 * fields and the listeners, and it may run only once per binding.
 */
package com.raltalix.qsapp.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.raltalix.qsapp.R;

public class WalletDetailActivity2_ViewBinding<T extends WalletDetailActivity2> implements Unbinder {
  protected T target;

  private View view2131559184;

  private View view2131558783;

  public WalletDetailActivity2_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    target.rv = finder.findRequiredViewAsType(source, R.id.rv_list, "field 'rv'", RecyclerView.class);
    target.tvCount = finder.findRequiredViewAsType(source, R.id.tv_count_num, "field 'tvCount'", TextView.class);
    // tv_action is both a field and a click target, so it is found once as a plain View, then
    // cast, and that View is kept for unbind.
    view = finder.findRequiredView(source, R.id.tv_action, "field 'tvAction' and method 'onClick'");
    target.tvAction = finder.castView(view, R.id.tv_action, "field 'tvAction'", TextView.class);
    view2131559184 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tvNoData = finder.findRequiredViewAsType(source, R.id.tv_nodata, "field 'tvNoData'", TextView.class);
    target.dataView = finder.findRequiredView(source, R.id.layout_data, "field 'dataView'");
    target.tvTitle = finder.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.ivNoData = finder.findRequiredViewAsType(source, R.id.iv_no_data_icon, "field 'ivNoData'", ImageView.class);
    // wallet_break has no field, so only its View is kept, to clear its listener in unbind.
    view = finder.findRequiredView(source, R.id.wallet_break, "method 'onClick'");
    view2131558783 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.rv = null;
    target.tvCount = null;
    target.tvAction = null;
    target.tvNoData = null;
    target.dataView = null;
    target.tvTitle = null;
    target.ivNoData = null;

    // Listeners are removed from the kept views so they stop calling into the activity.
    view2131559184.setOnClickListener(null);
    view2131559184 = null;
    view2131558783.setOnClickListener(null);
    view2131558783 = null;

    this.target = null;
  }
}
