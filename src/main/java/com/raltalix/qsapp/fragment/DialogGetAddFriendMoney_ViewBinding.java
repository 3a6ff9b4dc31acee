/*
 * Wires the DialogGetAddFriendMoney layout to its fields. The constructor finds each required view
 * by id, assigns it to the target's field, and gives tv_known and btn_close listeners that forward
 * to target.onClick. Those two views are also kept in private fields so that unbind can detach
 * their listeners after nulling the target's view fields. Because unbind dereferences both stored
 * views, it must only follow a completed constructor.
 */
package com.raltalix.qsapp.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.raltalix.qsapp.BaseDialogFragment_ViewBinding;
import com.raltalix.qsapp.R;

@SuppressWarnings("ALL")
public class DialogGetAddFriendMoney_ViewBinding<T extends DialogGetAddFriendMoney> extends BaseDialogFragment_ViewBinding<T> {
  private View view2131559312;

  private View view2131558416;

  public DialogGetAddFriendMoney_ViewBinding(final T target, Finder finder, Object source) {
    super(target, finder, source);

    // The description strings feed Finder's error when a required view is missing or has the wrong
    // type.
    target.mRepockerBack = finder.findRequiredViewAsType(source, R.id.repocker_back, "field 'mRepockerBack'", ImageView.class);
    target.mRepocketMoney = finder.findRequiredViewAsType(source, R.id.repocket_money, "field 'mRepocketMoney'", TextView.class);
    target.mMessage = finder.findRequiredViewAsType(source, R.id.message, "field 'mMessage'", TextView.class);
    target.mPopLayout = finder.findRequiredViewAsType(source, R.id.popLayout, "field 'mPopLayout'", RelativeLayout.class);
    View view;
    // tv_known is fetched once as a plain View, cast for the TextView field, and reused for the
    // listener, so the field and the click source are the same instance.
    view = finder.findRequiredView(source, R.id.tv_known, "field 'tvKnown' and method 'onClick'");
    target.tvKnown = finder.castView(view, R.id.tv_known, "field 'tvKnown'", TextView.class);
    view2131559312 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.btn_close, "field 'btnClose' and method 'onClick'");
    target.btnClose = view;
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
    // The target is held in a local before super.unbind(), so the field clearing below does not
    // depend on what the base class does with this.target.
    T target = this.target;
    super.unbind();

    target.mRepockerBack = null;
    target.mRepocketMoney = null;
    target.mMessage = null;
    target.mPopLayout = null;
    target.tvKnown = null;
    target.btnClose = null;

    view2131559312.setOnClickListener(null);
    view2131559312 = null;
    view2131558416.setOnClickListener(null);
    view2131558416 = null;
  }
}
