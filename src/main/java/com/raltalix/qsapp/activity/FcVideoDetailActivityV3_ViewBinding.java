/*
 * Finds seven of FcVideoDetailActivityV3's views through the Finder and assigns them to the
 * activity's fields. findRequiredViewAsType fails for a missing id, and its quoted field name goes
 * into the error message. No click listeners are set, so unbind() only nulls the fields and drops
 * the target.
 */
package com.raltalix.qsapp.activity;

import android.support.v4.view.ViewPager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.raltalix.qsapp.R;
import com.raltalix.qsapp.view.FcDetailLayoutV2;

public class FcVideoDetailActivityV3_ViewBinding<T extends FcVideoDetailActivityV3> implements Unbinder {
  protected T target;

  public FcVideoDetailActivityV3_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    target.mViewPager = finder.findRequiredViewAsType(source, R.id.vp_videos, "field 'mViewPager'", ViewPager.class);
    target.swipeLayout = finder.findRequiredViewAsType(source, R.id.root_view, "field 'swipeLayout'", RelativeLayout.class);
    target.editEffectFragContainer = finder.findRequiredViewAsType(source, R.id.frag_container_for_edit_effect, "field 'editEffectFragContainer'", FrameLayout.class);
    target.layoutFcDetail = finder.findRequiredViewAsType(source, R.id.layout_fcdetail, "field 'layoutFcDetail'", FcDetailLayoutV2.class);
    target.mIvNotNetThumb = finder.findRequiredViewAsType(source, R.id.iv_not_net_thumb, "field 'mIvNotNetThumb'", ImageView.class);
    target.mIvNetNetBack = finder.findRequiredViewAsType(source, R.id.iv_net_net_back, "field 'mIvNetNetBack'", ImageView.class);
    target.mFlNotnet = finder.findRequiredViewAsType(source, R.id.fl_notnet, "field 'mFlNotnet'", FrameLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // The target is cleared at the end of unbind(), so calling it twice throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mViewPager = null;
    target.swipeLayout = null;
    target.editEffectFragContainer = null;
    target.layoutFcDetail = null;
    target.mIvNotNetThumb = null;
    target.mIvNetNetBack = null;
    target.mFlNotnet = null;

    // Dropping the target marks this binding as released.
    this.target = null;
  }
}
