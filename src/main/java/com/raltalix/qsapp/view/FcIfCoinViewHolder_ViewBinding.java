/*
 * Binds both views of FcIfCoinViewHolder and routes their clicks to its OnClick, then removes the
 * listeners again on unbind. Both lookups are required, so a layout missing either id fails during
 * binding.
 */
package com.raltalix.qsapp.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.raltalix.qsapp.R;

public class FcIfCoinViewHolder_ViewBinding<T extends FcIfCoinViewHolder> implements Unbinder {
  protected T target;

  /**
   * Kept so unbind can remove the listener from the close view; the next field does the same for
   * the write view.
   */
  private View view2131559050;

  private View view2131559777;

  public FcIfCoinViewHolder_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    view = finder.findRequiredView(source, R.id.iv_close, "field 'mIvClose' and method 'OnClick'");
    target.mIvClose = finder.castView(view, R.id.iv_close, "field 'mIvClose'", ImageView.class);
    view2131559050 = view;
    // ButterKnife's debouncing listener drops a click that arrives before the previous one's
    // re-enable has run, and the holder's own 500 ms check for the write action comes on top of
    // that.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_go_write, "field 'mTvGoWrite' and method 'OnClick'");
    target.mTvGoWrite = finder.castView(view, R.id.tv_go_write, "field 'mTvGoWrite'", TextView.class);
    view2131559777 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
  }

  @Override public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mIvClose = null;
    target.mTvGoWrite = null;

    // Removing the listeners drops the references to target that the anonymous listeners hold.
    view2131559050.setOnClickListener(null);
    view2131559050 = null;
    view2131559777.setOnClickListener(null);
    view2131559777 = null;

    this.target = null;
  }
}
