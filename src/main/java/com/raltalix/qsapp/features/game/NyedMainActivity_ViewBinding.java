/*
 * Fills NyedMainActivity's six bound view fields by id, failing at once if a view is missing or a
 * typed one has the wrong class. Three are taken as plain View, so no cast check applies to them.
 * No listeners are set here, since the activity's setupListeners attaches them; unbind nulls the
 * fields and throws on a second call.
 */
package com.raltalix.qsapp.features.game;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.raltalix.qsapp.R;

public class NyedMainActivity_ViewBinding<T extends NyedMainActivity> implements Unbinder {
  protected T target;

  public NyedMainActivity_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    target.mRlBack = finder.findRequiredView(source, R.id.rl_back, "field 'mRlBack'");
    target.mTlTab = finder.findRequiredViewAsType(source, R.id.tl_tab, "field 'mTlTab'", TabLayout.class);
    target.mVpViewPager = finder.findRequiredViewAsType(source, R.id.vp_view_pager, "field 'mVpViewPager'", ViewPager.class);
    target.mRootView = finder.findRequiredView(source, R.id.root_view, "field 'mRootView'");
    target.mTvRule = finder.findRequiredViewAsType(source, R.id.tv_rule, "field 'mTvRule'", TextView.class);
    target.mTop = finder.findRequiredView(source, R.id.top, "field 'mTop'");
  }

  @Override
  public void unbind() {
    T target = this.target;
    // target is nulled at the end, so this check catches a repeated unbind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mRlBack = null;
    target.mTlTab = null;
    target.mVpViewPager = null;
    target.mRootView = null;
    target.mTvRule = null;
    target.mTop = null;

    this.target = null;
  }
}
