/*
 * Looks up the close button and three text views of DialogTaskHelpFrag, stores them in its fields,
 * and routes close-button clicks to onClick; unbind() nulls every field and removes the listener.
 */
package com.raltalix.qsapp.fragment;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.raltalix.qsapp.BaseDialogFragment_ViewBinding;
import com.raltalix.qsapp.R;

public class DialogTaskHelpFrag_ViewBinding<T extends DialogTaskHelpFrag> extends BaseDialogFragment_ViewBinding<T> {
  private View view2131558416;

  public DialogTaskHelpFrag_ViewBinding(final T target, Finder finder, Object source) {
    super(target, finder, source);

    View view;
    // btn_close is both a field and a click target, so it is found once, cast to RelativeLayout
    // for mBtnClose, and reused for the listener.
    view = finder.findRequiredView(source, R.id.btn_close, "field 'mBtnClose' and method 'onClick'");
    target.mBtnClose = finder.castView(view, R.id.btn_close, "field 'mBtnClose'", RelativeLayout.class);
    view2131558416 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mTvTitle = finder.findRequiredViewAsType(source, R.id.tv_title, "field 'mTvTitle'", TextView.class);
    target.mTvContent = finder.findRequiredViewAsType(source, R.id.tv_content, "field 'mTvContent'", TextView.class);
    target.tvText = finder.findRequiredViewAsType(source, R.id.tv_content_two, "field 'tvText'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;

    super.unbind();

    // Nulling these fields releases the views the fragment held once binding ends.
    target.mBtnClose = null;
    target.mTvTitle = null;
    target.mTvContent = null;
    target.tvText = null;

    view2131558416.setOnClickListener(null);
    view2131558416 = null;
  }
}
