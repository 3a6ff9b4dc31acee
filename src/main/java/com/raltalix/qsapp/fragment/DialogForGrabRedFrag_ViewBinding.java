/*
 * Binds DialogForGrabRedFrag's seven view fields and wires three clickable views to
 * onClickActionButton. unbind() clears them again. The three clickable views are kept in private
 * fields so that unbind() can remove their listeners after the target's fields are nulled.
 */
package com.raltalix.qsapp.fragment;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.raltalix.qsapp.BaseDialogFragment_ViewBinding;
import com.raltalix.qsapp.R;

public class DialogForGrabRedFrag_ViewBinding<T extends DialogForGrabRedFrag> extends BaseDialogFragment_ViewBinding<T> {
  /**
   * Kept only so unbind() can detach the listener; the field on the target may already be null by
   * then.
   */
  private View viewOpenRed;
  private View viewRedDetail;
  private View viewClose;

  @UiThread
  public DialogForGrabRedFrag_ViewBinding(final T target, Finder finder, Object source) {
    super(target, finder, source);

    View view;
    target.ivAvatar = finder.findRequiredViewAsType(source, R.id.iv_avatar, "field 'ivAvatar'", ImageView.class);
    target.tvName = finder.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    // A single lookup serves both the ivOpen field and its click handler, and the view is then
    // cast to ImageView.
    view = finder.findRequiredView(source, R.id.iv_open_red, "field 'ivOpen' and method 'onClickActionButton'");
    target.ivOpen = finder.castView(view, R.id.iv_open_red, "field 'ivOpen'", ImageView.class);
    viewOpenRed = view;
    // ButterKnife's debouncing listener ignores repeat clicks that come in quick succession, which
    // keeps a double tap from sending two open requests.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickActionButton(p0);
      }
    });
    target.ivBomb = finder.findRequiredViewAsType(source, R.id.btn_show_bomb, "field 'ivBomb'", ImageView.class);
    target.yView = finder.findRequiredView(source, R.id.btn_open_red_y, "field 'yView'");
    view = finder.findRequiredView(source, R.id.iv_red_detail, "field 'ivDetail' and method 'onClickActionButton'");
    target.ivDetail = finder.castView(view, R.id.iv_red_detail, "field 'ivDetail'", ImageView.class);
    viewRedDetail = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickActionButton(p0);
      }
    });
    target.tvHint = finder.findRequiredViewAsType(source, R.id.tv_later_hint, "field 'tvHint'", TextView.class);
    // The close button is wired only to the click method and has no field on the target.
    view = finder.findRequiredView(source, R.id.btn_close, "method 'onClickActionButton'");
    viewClose = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickActionButton(p0);
      }
    });
  }

  @Override
  public void unbind() {
    // The target is taken into a local before super.unbind() runs, so its fields can still be
    // cleared afterwards.
    DialogForGrabRedFrag target = this.target;

    super.unbind();
    target.ivAvatar = null;
    target.tvName = null;
    target.ivOpen = null;
    target.ivBomb = null;
    target.yView = null;
    target.ivDetail = null;
    target.tvHint = null;

    viewOpenRed.setOnClickListener(null);
    viewOpenRed = null;
    viewRedDetail.setOnClickListener(null);
    viewRedDetail = null;
    viewClose.setOnClickListener(null);
    viewClose = null;
  }
}
