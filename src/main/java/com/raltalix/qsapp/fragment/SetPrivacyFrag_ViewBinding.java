/*
 * Fills SetPrivacyFrag's two switches and version text from the source and forwards clicks on the
 * back, logout and blacklist views to its onClick through debouncing listeners. unbind clears the
 * three fields and removes the three listeners, which is why the fragment's network callbacks
 * check the switch fields for null.
 */
package com.raltalix.qsapp.fragment;

import android.view.View;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.raltalix.qsapp.BaseFragment_ViewBinding;
import com.raltalix.qsapp.R;

public class SetPrivacyFrag_ViewBinding<T extends SetPrivacyFrag> extends BaseFragment_ViewBinding<T> {
  /**
   * These views have no field in the fragment; they are kept only so unbind can detach their
   * listeners.
   */
  private View viewToolbarLeftView;
  private View viewSettingLogoutBtn;
  private View viewSetBlacklist;

  public SetPrivacyFrag_ViewBinding(final T target, Finder finder, Object source) {
    super(target, finder, source);

    View view;
    // Each lookup is required, so a layout without one of these ids fails here rather than at
    // first use.
    target.switchForSearch = finder.findRequiredViewAsType(source, R.id.switchForSearchByPhone, "field 'switchForSearch'", Switch.class);
    target.switchForVerify = finder.findRequiredViewAsType(source, R.id.switchForVerifyWhenAdd, "field 'switchForVerify'", Switch.class);
    target.tvVersion = finder.findRequiredViewAsType(source, R.id.setting_version_text, "field 'tvVersion'", TextView.class);
    view = finder.findRequiredView(source, R.id.toolbar_left_view, "method 'onClick'");
    viewToolbarLeftView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.setting_logout_btn, "method 'onClick'");
    viewSettingLogoutBtn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.setBlacklist, "method 'onClick'");
    viewSetBlacklist = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    SetPrivacyFrag target = (SetPrivacyFrag) this.target;

    super.unbind();

    // After this, late network callbacks find the switches null and skip the rollback.
    target.switchForSearch = null;
    target.switchForVerify = null;
    target.tvVersion = null;

    // Detaching the listeners stops clicks from reaching a fragment whose views have been unbound.
    viewToolbarLeftView.setOnClickListener(null);
    viewToolbarLeftView = null;
    viewSettingLogoutBtn.setOnClickListener(null);
    viewSettingLogoutBtn = null;
    viewSetBlacklist.setOnClickListener(null);
    viewSetBlacklist = null;
  }
}
