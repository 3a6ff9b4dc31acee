/*
 * Binds six DialogWaitAddFrag views into its fields and sends taps on the close area and the
 * action text to the fragment's onClick. All lookups are required, so the layout must contain
 * every id. unbind() clears the six fields, then detaches both listeners and drops the kept views.
 */
package com.raltalix.qsapp.fragment;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.raltalix.qsapp.BaseDialogFragment_ViewBinding;
import com.raltalix.qsapp.R;

public class DialogWaitAddFrag_ViewBinding<T extends DialogWaitAddFrag> extends BaseDialogFragment_ViewBinding<T> {
  private View btnCloseView;

  private View tvActionView;

  public DialogWaitAddFrag_ViewBinding(final T target, Finder finder, Object source) {
    super(target, finder, source);

    View view;
    // The same view serves as both field and click target, so it is fetched once and then cast.
    // The description names both uses so the error is clear if the id is missing.
    view = finder.findRequiredView(source, R.id.btn_close, "field 'mClose' and method 'onClick'");
    target.mClose = finder.castView(view, R.id.btn_close, "field 'mClose'", RelativeLayout.class);
    btnCloseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View p0) {
        target.onClick(p0);
      }
    });
    target.mTvTitle = finder.findRequiredViewAsType(source, R.id.tv_title, "field 'mTvTitle'", 
        TextView.class);
    target.mTvMessage = finder.findRequiredViewAsType(source, R.id.tv_message, "field 'mTvMessage'", 
        TextView.class);
    view = finder.findRequiredView(source, R.id.tv_action, "field 'mTvAction' and method 'onClick'");
    // castView fails if the view under tv_action is not a TextView.
    target.mTvAction = finder.castView(view, R.id.tv_action, "field 'mTvAction'", TextView.class);
    tvActionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View p0) {
        target.onClick(p0);
      }
    });
    target.mLayout = finder.findRequiredViewAsType(source, R.id.layout, "field 'mLayout'", 
        RelativeLayout.class);
    target.mPopLayout = finder.findRequiredViewAsType(source, R.id.popLayout, "field 'mPopLayout'", 
        FrameLayout.class);
  }

  @Override
  public void unbind() {
    DialogWaitAddFrag target = this.target;
    super.unbind();

    target.mClose = null;
    target.mTvTitle = null;
    target.mTvMessage = null;
    target.mTvAction = null;
    target.mLayout = null;
    target.mPopLayout = null;

    // Listeners capture the fragment, so they are cleared before the views are released.
    btnCloseView.setOnClickListener(null);
    btnCloseView = null;
    tvActionView.setOnClickListener(null);
    tvActionView = null;
  }
}
