/*
 * Connects DialogTaskShareFrag's annotated fields and its click handler to the views of the
 * inflated layout, and undoes that wiring on unbind. The constructor lets the base binding run
 * first, then resolves each id, and keeps the two clickable views so unbind can detach their
 * listeners.
 */
package com.raltalix.qsapp.fragment;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.raltalix.qsapp.BaseDialogFragment_ViewBinding;
import com.raltalix.qsapp.R;

public class DialogTaskShareFrag_ViewBinding<T extends DialogTaskShareFrag> extends BaseDialogFragment_ViewBinding<T> {
  private View shareButtonView;
  private View closeButtonView;

  public DialogTaskShareFrag_ViewBinding(final T target, Finder finder, Object source) {
    super(target, finder, source);

    // Each lookup is required: a missing id or a view of a different class fails binding instead
    // of leaving the field null.
    target.tvPercent = finder.findRequiredViewAsType(source, R.id.tv_perecent, "field 'tvPercent'", TextView.class);
    target.ivKing = finder.findRequiredViewAsType(source, R.id.iv_king, "field 'ivKing'", ImageView.class);
    target.vpViewPager = finder.findRequiredViewAsType(source, R.id.vp_viewpager, "field 'vpViewPager'", ViewPager.class);
    target.tvScore = finder.findRequiredViewAsType(source, R.id.tv_score, "field 'tvScore'", TextView.class);
    target.tvTitle = finder.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.ivImag = finder.findRequiredViewAsType(source, R.id.iv_imag, "field 'ivImag'", ImageView.class);
    target.ivBottom = finder.findRequiredViewAsType(source, R.id.iv_bottom, "field 'ivBottom'", ImageView.class);
    target.ivParams = finder.findRequiredViewAsType(source, R.id.iv_params, "field 'ivParams'", ImageView.class);
    target.ivGoodLuck = finder.findRequiredViewAsType(source, R.id.iv_good_luck, "field 'ivGoodLuck'", ImageView.class);
    target.ivShareHint = finder.findRequiredViewAsType(source, R.id.iv_share_hint, "field 'ivShareHint'", ImageView.class);
    target.loading = finder.findRequiredViewAsType(source, R.id.progress_loading, "field 'loading'", ProgressBar.class);
    View view;
    // tv_share serves twice: it becomes the btnShare field that the fragment enables and disables,
    // and it is also a click source.
    view = finder.findRequiredView(source, R.id.tv_share, "field 'btnShare' and method 'onClick'");
    target.btnShare = view;
    shareButtonView = view;
    // Both buttons route to the fragment's single onClick, which branches on the view id. The
    // debouncing listener drops a second click that arrives before the main thread has re-armed
    // it.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.btn_close, "method 'onClick'");
    closeButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    // Captures target before the base unbind runs, then clears every bound field so the fragment
    // holds no views after this point.
    T target = this.target;

    super.unbind();

    target.tvPercent = null;
    target.ivKing = null;
    target.vpViewPager = null;
    target.tvScore = null;
    target.tvTitle = null;
    target.ivImag = null;
    target.ivBottom = null;
    target.ivParams = null;
    target.ivGoodLuck = null;
    target.ivShareHint = null;
    target.loading = null;
    target.btnShare = null;

    // Detaching the listeners stops these views from calling back into the fragment after
    // unbinding.
    shareButtonView.setOnClickListener(null);
    shareButtonView = null;
    closeButtonView.setOnClickListener(null);
    closeButtonView = null;
  }
}
