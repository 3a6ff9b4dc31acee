/*
 * Wires ARGameActivity's four view fields to views found by id and routes back-button clicks to
 * its onClick. The constructor fails at once on any missing or wrongly typed view; unbind nulls
 * the fields, detaches the click listener and works only once.
 */
package com.raltalix.qsapp.features.game;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.raltalix.qsapp.R;

public class ARGameActivity_ViewBinding<T extends ARGameActivity> implements Unbinder {
  protected T target;

  /**
   * Kept so unbind can remove the click listener from the same view it was set on.
   */
  private View ivBackView;

  public ARGameActivity_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    view = finder.findRequiredView(source, R.id.argame_iv_back, "field 'ivBack' and method 'onClick'");
    target.ivBack = finder.castView(view, R.id.argame_iv_back, "field 'ivBack'", ImageView.class);
    ivBackView = view;
    // DebouncingOnClickListener filters rapid repeated clicks before passing one on to the
    // activity's onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.userTitle = finder.findRequiredViewAsType(source, R.id.argame_user_tv_title, "field 'userTitle'", TextView.class);
    target.argameLoading = finder.findRequiredViewAsType(source, R.id.argame_loading, "field 'argameLoading'", ImageView.class);
    target.mIvHeader =
            finder.findRequiredViewAsType(source, R.id.argame_user_iv_icon, "field 'mIvHeader'",
                    ImageView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws here, because target is nulled at the end of the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.ivBack = null;
    target.userTitle = null;
    target.argameLoading = null;
    target.mIvHeader =null;

    ivBackView.setOnClickListener(null);
    ivBackView = null;

    this.target = null;
  }
}
