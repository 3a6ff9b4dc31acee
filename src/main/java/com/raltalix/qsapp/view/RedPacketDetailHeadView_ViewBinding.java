/*
 * Holds the ButterKnife view lookups for RedPacketDetailHeadView. The constructor finds each bound
 * view in the source by id and assigns it to the matching field, and unbind clears them again.
 * Each lookup is required, so a layout lacking one of these ids fails at bind time, with the
 * quoted field name in the error.
 */
package com.raltalix.qsapp.view;

import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.raltalix.qsapp.R;

public class RedPacketDetailHeadView_ViewBinding<T extends RedPacketDetailHeadView> implements Unbinder {
  protected T target;

  public RedPacketDetailHeadView_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    target.avatarView = finder.findRequiredViewAsType(source, R.id.avatar_view, "field 'avatarView'", ImageView.class);
    target.nameView = finder.findRequiredViewAsType(source, R.id.tv_from_who, "field 'nameView'", TextView.class);
    target.infoTv = finder.findRequiredViewAsType(source, R.id.tv_red_info, "field 'infoTv'", TextView.class);
    target.myMoneyLayout = finder.findRequiredView(source, R.id.layout_my_receieve, "field 'myMoneyLayout'");
    target.myMoneyView = finder.findRequiredViewAsType(source, R.id.tv_my_receieve_count, "field 'myMoneyView'", TextView.class);
    target.singleWaitView = finder.findRequiredView(source, R.id.layout_red_info_single, "field 'singleWaitView'");
    target.moneyWaitView = finder.findRequiredViewAsType(source, R.id.tv_red_money, "field 'moneyWaitView'", TextView.class);
    target.receieveView = finder.findRequiredView(source, R.id.layout_receieve, "field 'receieveView'");
    target.countView = finder.findRequiredViewAsType(source, R.id.tv_count, "field 'countView'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws, since the first clears target at its end.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.avatarView = null;
    target.nameView = null;
    target.infoTv = null;
    target.myMoneyLayout = null;
    target.myMoneyView = null;
    target.singleWaitView = null;
    target.moneyWaitView = null;
    target.receieveView = null;
    target.countView = null;

    // Clearing target releases the view and marks this binding as already used.
    this.target = null;
  }
}
