/*
 * Fills DialogForFcRedDetailFrag's six view fields from the layout and routes the close button to
 * its click handler, after the base binding. Each lookup is required, so an absent id fails at
 * bind time, and the AsType variants also check the view's class. unbind clears every field on the
 * target along with the close listener, so the views can no longer be reached through the
 * fragment.
 */
package com.raltalix.qsapp.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.raltalix.qsapp.BaseDialogFragment_ViewBinding;
import com.raltalix.qsapp.R;

public class DialogForFcRedDetailFrag_ViewBinding<T extends DialogForFcRedDetailFrag> extends BaseDialogFragment_ViewBinding<T> {
  private View closeView;

  public DialogForFcRedDetailFrag_ViewBinding(final T target, Finder finder, Object source) {
    super(target, finder, source);

    View view;
    target.ivAvatar = finder.findRequiredViewAsType(source, R.id.iv_avatar, "field 'ivAvatar'", ImageView.class);
    target.tvName = finder.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    // layoutMyInfo is a plain View, so it needs no typed lookup.
    target.layoutMyInfo = finder.findRequiredView(source, R.id.layout_my_red_info, "field 'layoutMyInfo'");
    target.tvMyCoin = finder.findRequiredViewAsType(source, R.id.tv_my_coin, "field 'tvMyCoin'", TextView.class);
    target.tvRedInfo = finder.findRequiredViewAsType(source, R.id.tv_red_info, "field 'tvRedInfo'", TextView.class);
    target.layoutUser = finder.findRequiredViewAsType(source, R.id.layout_open_user, "field 'layoutUser'", LinearLayout.class);
    view = finder.findRequiredView(source, R.id.btn_close, "method 'onClickActionButton'");
    closeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickActionButton(p0);
      }
    });
  }

  @Override
  public void unbind() {
    // target is captured before super.unbind so the fields can be cleared through it afterward.
    T target = this.target;

    super.unbind();

    target.ivAvatar = null;
    target.tvName = null;
    target.layoutMyInfo = null;
    target.tvMyCoin = null;
    target.tvRedInfo = null;
    target.layoutUser = null;

    // The close view's listener is removed and its reference dropped, so the binding holds no view
    // after unbinding.
    closeView.setOnClickListener(null);
    closeView = null;
  }
}
