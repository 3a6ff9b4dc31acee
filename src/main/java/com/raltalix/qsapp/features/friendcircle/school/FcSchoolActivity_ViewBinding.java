/*
 * Finds the title, pager, tab strip and collect icon in source and assigns them to the activity's
 * fields, using Finder's required lookups. The collect icon, back button and record button each
 * get a DebouncingOnClickListener that forwards to target.onClick. Those views are kept so that
 * unbind can detach their listeners. unbind clears every bound field and listener and is valid
 * once.
 */
package com.raltalix.qsapp.features.friendcircle.school;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.raltalix.qsapp.R;
import com.raltalix.qsapp.view.SlidingTabLayout;

public class FcSchoolActivity_ViewBinding<T extends FcSchoolActivity> implements Unbinder {
  /**
   * Set to null by unbind, so a second unbind call can detect the cleared state.
   */
  protected T target;

  private View view2131558791;

  private View view2131558737;

  private View view2131558792;

  public FcSchoolActivity_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    target.tvTitle = finder.findRequiredViewAsType(source, R.id.title_view, "field 'tvTitle'", TextView.class);
    target.mViewPager = finder.findRequiredViewAsType(source, R.id.view_pager, "field 'mViewPager'", ViewPager.class);
    target.mSlidingTabLayout = finder.findRequiredViewAsType(source, R.id.sliding_tabs_layout, "field 'mSlidingTabLayout'", SlidingTabLayout.class);
    // One lookup serves both the field assignment and the click binding.
    view = finder.findRequiredView(source, R.id.iv_collect, "field 'mIvCollect' and method 'onClick'");
    target.mIvCollect = finder.castView(view, R.id.iv_collect, "field 'mIvCollect'", ImageView.class);
    view2131558791 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.btn_back, "method 'onClick'");
    view2131558737 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.btn_record_topic_video, "method 'onClick'");
    view2131558792 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind call throws here instead of touching views that have already been cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tvTitle = null;
    target.mViewPager = null;
    target.mSlidingTabLayout = null;
    target.mIvCollect = null;

    // Removing the listeners drops the references to target that the anonymous listeners hold.
    view2131558791.setOnClickListener(null);
    view2131558791 = null;
    view2131558737.setOnClickListener(null);
    view2131558737 = null;
    view2131558792.setOnClickListener(null);
    view2131558792 = null;

    this.target = null;
  }
}
