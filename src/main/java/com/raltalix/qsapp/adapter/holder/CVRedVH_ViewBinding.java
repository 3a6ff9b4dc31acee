/*
 * Binds CVRedVH's views: after the base binding it looks up each required view by id and stores it
 * in the matching holder field, and gives the open button and the record label debouncing click
 * listeners that both forward to the holder's single onClick, which tells them apart by view id.
 * unbind clears every field and detaches both listeners.
 */
package com.raltalix.qsapp.adapter.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.raltalix.qsapp.R;

public class CVRedVH_ViewBinding<T extends CVRedVH> extends BaseChatDetailVH_ViewBinding<T> {
  /**
   * The two clickable views are kept here so unbind can remove their listeners after the holder
   * fields are cleared.
   */
  private View view2131559330;

  private View view2131559907;

  public CVRedVH_ViewBinding(final T target, Finder finder, Object source) {
    super(target, finder, source);

    target.top = finder.findRequiredView(source, R.id.top_red_layout, "field 'top'");
    // layout_see_detail is only a field here; CVRedOpenVH_ViewBinding attaches its click to the
    // same id.
    target.bottom = finder.findRequiredView(source, R.id.layout_see_detail, "field 'bottom'");
    target.contentView = finder.findRequiredViewAsType(source, R.id.content_view, "field 'contentView'", TextView.class);
    target.moneyView = finder.findRequiredViewAsType(source, R.id.money_view, "field 'moneyView'", TextView.class);
    target.moneyLayout = finder.findRequiredView(source, R.id.layout_money_of_red, "field 'moneyLayout'");
    View view;
    // One lookup serves both the click target and the field, which castView types as ImageView.
    view = finder.findRequiredView(source, R.id.btn_open_red, "field 'btnOpenRed' and method 'onClick'");
    target.btnOpenRed = finder.castView(view, R.id.btn_open_red, "field 'btnOpenRed'", ImageView.class);
    view2131559330 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.btnShowBomb = finder.findRequiredViewAsType(source, R.id.btn_show_bomb, "field 'btnShowBomb'", ImageView.class);
    view = finder.findRequiredView(source, R.id.btn_red_packet_info, "field 'btnRedInfo' and method 'onClick'");
    target.btnRedInfo = finder.castView(view, R.id.btn_red_packet_info, "field 'btnRedInfo'", TextView.class);
    view2131559907 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.inWallet = finder.findRequiredView(source, R.id.tv_into_wallet, "field 'inWallet'");
    target.yView = finder.findRequiredView(source, R.id.btn_open_red_y, "field 'yView'");
    target.redHead = finder.findRequiredView(source, R.id.iv_red_packet_head, "field 'redHead'");
  }

  @Override
  public void unbind() {
    T target = this.target;

    super.unbind();

    target.top = null;
    target.bottom = null;
    target.contentView = null;
    target.moneyView = null;
    target.moneyLayout = null;
    target.btnOpenRed = null;
    target.btnShowBomb = null;
    target.btnRedInfo = null;
    target.inWallet = null;
    target.yView = null;
    target.redHead = null;

    // Removing the listeners drops their reference to the holder captured as target.
    view2131559330.setOnClickListener(null);
    view2131559330 = null;
    view2131559907.setOnClickListener(null);
    view2131559907 = null;


  }
}
