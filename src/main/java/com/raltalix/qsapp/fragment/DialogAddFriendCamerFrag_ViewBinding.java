/*
 * Fills the camera dialog's view fields from a source and routes taps on the camera image, avatar
 * and close button to onClickActionButton, which branches on view id. The constructor keeps each
 * clickable view in a field so unbind can detach its listener after nulling the target's view
 * fields. Every lookup is required, so a layout missing any of these ids fails while binding.
 */
package com.raltalix.qsapp.fragment;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.raltalix.qsapp.BaseDialogFragment_ViewBinding;
import com.raltalix.qsapp.R;

public class DialogAddFriendCamerFrag_ViewBinding<T extends DialogAddFriendCamerFrag> extends BaseDialogFragment_ViewBinding<T> {
  private View view2131558416;

  private View view2131560161;

  private View view2131558770;

  public DialogAddFriendCamerFrag_ViewBinding(final T target, Finder finder, Object source) {
    super(target, finder, source);

    View view;
    target.mTvTitle = finder.findRequiredViewAsType(source, R.id.tv_title, "field 'mTvTitle'", TextView.class);
    target.mTvHint = finder.findRequiredViewAsType(source, R.id.tv_hint, "field 'mTvHint'", TextView.class);
    target.mTvWait = finder.findRequiredViewAsType(source, R.id.tv_wait, "field 'mTvWait'", TextView.class);
    // The camera view is found once and used both for the field, after castView checks it is an
    // ImageView, and for the click listener.
    view = finder.findRequiredView(source, R.id.carmer, "field 'mCarmer' and method 'onClickActionButton'");
    target.mCarmer = finder.castView(view, R.id.carmer, "field 'mCarmer'", ImageView.class);
    view2131560161 = view;
    // DebouncingOnClickListener filters rapid repeat taps, so a double tap does not run
    // onClickActionButton twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickActionButton(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.iv_avatar, "field 'mIvAvatar' and method 'onClickActionButton'");
    target.mIvAvatar = finder.castView(view, R.id.iv_avatar, "field 'mIvAvatar'", ImageView.class);
    view2131558770 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickActionButton(p0);
      }
    });
    target.mTvBottomHint = finder.findRequiredViewAsType(source, R.id.tv_bottom_hint, "field 'mTvBottomHint'", TextView.class);
    // castView here expects a TextView under btn_close, matching the fragment's field type; any
    // other view class there fails binding.
    view = finder.findRequiredView(source, R.id.btn_close, "field 'mBtnClose' and method 'onClickActionButton'");
    target.mBtnClose = finder.castView(view, R.id.btn_close, "field 'mBtnClose'", TextView.class);
    view2131558416 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickActionButton(p0);
      }
    });
    target.mLayout = finder.findRequiredViewAsType(source, R.id.layout, "field 'mLayout'", LinearLayout.class);
    target.mPopLayout = finder.findRequiredViewAsType(source, R.id.popLayout, "field 'mPopLayout'", FrameLayout.class);
  }

  @Override
  public void unbind() {
    // The target is held in a local before the base unbind so the clearing below works on the
    // instance bound in the constructor.
    T target = this.target;

    super.unbind();

    target.mTvTitle = null;
    target.mTvHint = null;
    target.mTvWait = null;
    target.mCarmer = null;
    target.mIvAvatar = null;
    target.mTvBottomHint = null;
    target.mBtnClose = null;
    target.mLayout = null;
    target.mPopLayout = null;

    // Removing the listeners drops the anonymous classes that reference the target.
    view2131560161.setOnClickListener(null);
    view2131560161 = null;
    view2131558770.setOnClickListener(null);
    view2131558770 = null;
    view2131558416.setOnClickListener(null);
    view2131558416 = null;
  }
}
