/*
 * Fills the red-packet dialog's view fields from a source and sends taps on the close area and the
 * add button to the target's onClick, which branches on view id. Both clickable views are kept in
 * fields so unbind can remove their listeners after nulling the target's fields. Every lookup is
 * required, so a missing id stops binding.
 */
package com.raltalix.qsapp.fragment;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.raltalix.qsapp.BaseDialogFragment_ViewBinding;
import com.raltalix.qsapp.R;

public class DialogAddFriendRedpacket_ViewBinding<T extends DialogAddFriendRedpacket> extends BaseDialogFragment_ViewBinding<T> {
  private View view2131558416;

  private View view2131558764;

  public DialogAddFriendRedpacket_ViewBinding(final T target, Finder finder, Object source) {
    super(target, finder, source);

    View view;
    view = finder.findRequiredView(source, R.id.btn_close, "field 'mBtnClose' and method 'onClick'");
    // btn_close is cast to RelativeLayout, so the layout must use that class for it.
    target.mBtnClose = finder.castView(view, R.id.btn_close, "field 'mBtnClose'", RelativeLayout.class);
    view2131558416 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mTvTitle = finder.findRequiredViewAsType(source, R.id.tv_title, "field 'mTvTitle'", TextView.class);
    target.mTvHint = finder.findRequiredViewAsType(source, R.id.tv_hint, "field 'mTvHint'", TextView.class);
    view = finder.findRequiredView(source, R.id.tv_add_friend, "field 'mTvAddFriend' and method 'onClick'");
    target.mTvAddFriend = finder.castView(view, R.id.tv_add_friend, "field 'mTvAddFriend'", TextView.class);
    view2131558764 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mLayout = finder.findRequiredViewAsType(source, R.id.layout, "field 'mLayout'", RelativeLayout.class);
    // llHint is found without a type check because the field is a plain View.
    target.llHint = finder.findRequiredView(source, R.id.ll_hint, "field 'llHint'");
    target.mLllayout = finder.findRequiredViewAsType(source, R.id.ll_layout, "field 'mLllayout'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    // Held in a local before the base unbind so the fields below are cleared on the instance bound
    // in the constructor.
    T target = this.target;

    super.unbind();

    target.mBtnClose = null;
    target.mTvTitle = null;
    target.mTvHint = null;
    target.mTvAddFriend = null;
    target.mLayout = null;
    target.llHint = null;
    target.mLllayout = null;

    // Detaching the listeners drops the anonymous classes that reference the target.
    view2131558416.setOnClickListener(null);
    view2131558416 = null;
    view2131558764.setOnClickListener(null);
    view2131558764 = null;
  }
}
