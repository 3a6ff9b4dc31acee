/*
 * Wires the DialogGetRewardMoney layout. Three views are assigned to the target's fields, and
 * btn_send_reward and btn_close get debouncing listeners that forward to target.onClick. Those two
 * clickable views are kept privately so that unbind can remove their listeners after nulling the
 * target's fields.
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
public class DialogGetRewardMoney_ViewBinding<T extends DialogGetRewardMoney> extends BaseDialogFragment_ViewBinding<T> {
  private View view2131559411;

  private View view2131558416;

  public DialogGetRewardMoney_ViewBinding(final T target, Finder finder, Object source) {
    super(target, finder, source);

    target.tv_reward_money = finder.findRequiredViewAsType(source, R.id.tv_reward_money, "field 'tv_reward_money'", TextView.class);
    View view;
    view = finder.findRequiredView(source, R.id.btn_send_reward, "field 'btn_send_reward' and method 'onClick'");
    target.btn_send_reward = finder.castView(view, R.id.btn_send_reward, "field 'btn_send_reward'", TextView.class);
    view2131559411 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // btn_close1 is only stored as a field and gets no listener, so tapping it does not reach
    // onClick.
    target.btn_close1 = finder.findRequiredViewAsType(source, R.id.btn_close1, "field 'btn_close1'", ImageView.class);
    // btn_close is looked up only for its click listener and is not assigned to any target field.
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
    T target = this.target;
    super.unbind();

    target.tv_reward_money = null;
    target.btn_send_reward = null;
    target.btn_close1 = null;

    view2131559411.setOnClickListener(null);
    view2131559411 = null;
    view2131558416.setOnClickListener(null);
    view2131558416 = null;
  }
}
