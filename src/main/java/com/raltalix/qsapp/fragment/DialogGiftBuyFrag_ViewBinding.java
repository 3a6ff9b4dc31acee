/*
 * Wires the DialogGiftBuyFrag layout to its fields. The two buy buttons are assigned as plain
 * Views and get listeners forwarding to target.onClick; the hint texts and gift image are assigned
 * as typed fields; btn_close gets only a listener. The three clickable views are kept in private
 * fields so that unbind can clear the five target fields and then detach each listener.
 */
package com.raltalix.qsapp.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.raltalix.qsapp.BaseDialogFragment_ViewBinding;
import com.raltalix.qsapp.R;

@SuppressWarnings("ALL")
public class DialogGiftBuyFrag_ViewBinding<T extends DialogGiftBuyFrag> extends BaseDialogFragment_ViewBinding<T> {
  private View view2131560135;

  private View view2131560137;

  private View view2131558416;

  public DialogGiftBuyFrag_ViewBinding(final T target, Finder finder, Object source) {
    super(target, finder, source);

    View view;
    // The same View instance is stored in the target field, kept privately for unbind, and given
    // the click listener.
    view = finder.findRequiredView(source, R.id.btn_buy_with_ifmoney, "field 'btnByWithIf' and method 'onClick'");
    target.btnByWithIf = view;
    view2131560135 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.btn_pay_with_drill, "field 'btnBuyWithDrill' and method 'onClick'");
    target.btnBuyWithDrill = view;
    view2131560137 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tvHintByWithIfmoney = finder.findRequiredViewAsType(source, R.id.tv_hint_buy_with_ifmoney, "field 'tvHintByWithIfmoney'", TextView.class);
    target.tvHintBuyWithDrill = finder.findRequiredViewAsType(source, R.id.tv_hint_buy_with_drill, "field 'tvHintBuyWithDrill'", TextView.class);
    target.giftImage = finder.findRequiredViewAsType(source, R.id.gift_image, "field 'giftImage'", ImageView.class);
    // btn_close has no field in DialogGiftBuyFrag, so it is looked up only for the listener, which
    // leads onClick into its payType 0 path.
    view = finder.findRequiredView(source, R.id.btn_close, "method 'onClick'");
    view2131558416 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    // The target is held locally before super.unbind(), so the field clearing below does not
    // depend on what the base class leaves in this.target.
    T target = this.target;
    super.unbind();

    target.btnByWithIf = null;
    target.btnBuyWithDrill = null;
    target.tvHintByWithIfmoney = null;
    target.tvHintBuyWithDrill = null;
    target.giftImage = null;

    view2131560135.setOnClickListener(null);
    view2131560135 = null;
    view2131560137.setOnClickListener(null);
    view2131560137 = null;
    view2131558416.setOnClickListener(null);
    view2131558416 = null;
  }
}
