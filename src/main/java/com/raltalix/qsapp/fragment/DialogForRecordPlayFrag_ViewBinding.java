/*
 * Fills every @BindView field of DialogForRecordPlayFrag from the source view and routes the close
 * view and both confirm views to its onClick. unbind nulls each field and removes the three
 * listeners after the superclass unbind.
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

public class DialogForRecordPlayFrag_ViewBinding<T extends DialogForRecordPlayFrag> extends BaseDialogFragment_ViewBinding<T> {
  /**
   * The three click views are kept in fields because unbind must remove their listeners. The other
   * bound views need no listener.
   */
  private View btnCloseView;

  private View tvConfirmView;

  private View tvConfirmMagicView;

  public DialogForRecordPlayFrag_ViewBinding(final T target, Finder finder, Object source) {
    super(target, finder, source);

    View view;
    // A view that carries both a field and a click handler is looked up once and then cast to the
    // field's type. The description names both, for the error raised if the id is missing.
    view = finder.findRequiredView(source, R.id.btn_close, "field 'mBtnClose' and method 'onClick'");
    // castView fails with this description if the found view is not a RelativeLayout.
    target.mBtnClose = finder.castView(view, R.id.btn_close, "field 'mBtnClose'", RelativeLayout.class);
    btnCloseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // A view with only a field uses findRequiredViewAsType, which finds and casts in one step.
    target.mTvContent = finder.findRequiredViewAsType(source, R.id.tv_content, "field 'mTvContent'", TextView.class);
    view = finder.findRequiredView(source, R.id.tv_confirm, "field 'mTvConfirm' and method 'onClick'");
    target.mTvConfirm = finder.castView(view, R.id.tv_confirm, "field 'mTvConfirm'", TextView.class);
    tvConfirmView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mLayout = finder.findRequiredViewAsType(source, R.id.layout, "field 'mLayout'", LinearLayout.class);
    target.mDialogLayout = finder.findRequiredViewAsType(source, R.id.dialogLayout, "field 'mDialogLayout'", RelativeLayout.class);
    target.tvTitle = finder.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.mTvMagicContent = finder.findRequiredViewAsType(source, R.id.tv_magic_content, "field 'mTvMagicContent'", TextView.class);
    view = finder.findRequiredView(source, R.id.tv_confirm_magic, "field 'mTvConfirmMagic' and method 'onClick'");
    target.mTvConfirmMagic = finder.castView(view, R.id.tv_confirm_magic, "field 'mTvConfirmMagic'", TextView.class);
    tvConfirmMagicView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mLayoutMagic = finder.findRequiredViewAsType(source, R.id.layout_magic, "field 'mLayoutMagic'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    // The target is copied to a local before super.unbind runs, so the fields below are cleared on
    // that same object.
    T target = this.target;

    super.unbind();

    target.mBtnClose = null;
    target.mTvContent = null;
    target.mTvConfirm = null;
    target.mLayout = null;
    target.mDialogLayout = null;
    target.tvTitle = null;
    target.mTvMagicContent = null;
    target.mTvConfirmMagic = null;
    target.mLayoutMagic = null;

    // Removing the listeners drops the references that the anonymous listeners hold back to the
    // fragment.
    btnCloseView.setOnClickListener(null);
    btnCloseView = null;
    tvConfirmView.setOnClickListener(null);
    tvConfirmView = null;
    tvConfirmMagicView.setOnClickListener(null);
    tvConfirmMagicView = null;
  }
}
