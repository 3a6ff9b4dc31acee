/*
 * Wires SettingsFrag's views on top of the base fragment binding. The constructor looks up every
 * view the fragment uses and stores it in the fragment's fields. It sends every clickable view to
 * the one SettingsFrag.onClick(View) through a debouncing listener, and keeps each of those views
 * in a field of its own. unbind then reverses this: it runs the base unbind, clears the fragment's
 * view fields, and detaches every click listener it set. The constructor must run before unbind,
 * and unbind works only once, because it leaves every view field it reads set to null.
 */
package com.raltalix.qsapp.fragment;

import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.raltalix.qsapp.BaseFragment_ViewBinding;
import com.raltalix.qsapp.R;

public class SettingsFrag_ViewBinding<T extends SettingsFrag> extends BaseFragment_ViewBinding<T> {
  /**
   * Each private View field below holds a view that got a click listener, so that unbind can
   * remove the listener; only the constructor sets them.
   */
  private View viewToolbarLeftView;

  private View viewSetName;

  private View viewSettingLogoutBtn;

  private View viewSettingVersionText;

  private View viewSetavarLayout;

  private View viewRlInvite;

  private View viewRlSchool;

  private View viewRlPermisson;

  private View viewLayoutClear;

  private View viewTitleSettingPrivacy;

  private View viewSetloveLayout;

  private View viewSetblackLayout;

  /**
   * The base class binds first, so its views exist before this class adds its own; every lookup
   * below reads from the same source.
   */
  public SettingsFrag_ViewBinding(final T target, Finder finder, Object source) {
    super(target, finder, source);

    View view;
    // A required lookup fails when the id is missing from the layout or the view has another type,
    // rather than leaving the field null; the quoted text names the field in that error.
    target.tvNickname = finder.findRequiredViewAsType(source, R.id.name_view, "field 'tvNickname'", TextView.class);
    target.tvPhone = finder.findRequiredViewAsType(source, R.id.setPhone, "field 'tvPhone'", TextView.class);
    target.tvInvite = finder.findRequiredViewAsType(source, R.id.tv_invite_code, "field 'tvInvite'", TextView.class);
    target.switchForSearch = finder.findRequiredViewAsType(source, R.id.switchForSearchByPhone, "field 'switchForSearch'", SwitchCompat.class);
    target.switchForVerify = finder.findRequiredViewAsType(source, R.id.switchForVerifyWhenAdd, "field 'switchForVerify'", SwitchCompat.class);
    // The field name differs from the id here; renaming either side needs this line changed with
    // it.
    target.switchForRecommend = finder.findRequiredViewAsType(source, R.id.switchFor, "field 'switchForRecommend'", SwitchCompat.class);
    target.switchForHint = finder.findRequiredViewAsType(source, R.id.switchForHint, "field 'switchForHint'", SwitchCompat.class);
    target.switchFormentio = finder.findRequiredViewAsType(source, R.id.switchFormentio, "field 'switchFormentio'", SwitchCompat.class);
    target.switchForReward = finder.findRequiredViewAsType(source, R.id.switchForReward, "field 'switchForReward'", SwitchCompat.class);
    target.mTvSchoolLbl = finder.findRequiredViewAsType(source, R.id.tv_school_lbl, "field 'mTvSchoolLbl'", TextView.class);
    target.mTvSchoolCode = finder.findRequiredViewAsType(source, R.id.tv_school_code, "field 'mTvSchoolCode'", TextView.class);
    target.switchForBorder = finder.findRequiredViewAsType(source, R.id.switchForBorder, "field 'switchForBorder'", SwitchCompat.class);
    target.tvPermisson = finder.findRequiredViewAsType(source, R.id.tv_permission, "field 'tvPermisson'", TextView.class);
    target.clearData = finder.findRequiredViewAsType(source, R.id.clear, "field 'clearData'", TextView.class);
    target.avatar = finder.findRequiredViewAsType(source, R.id.avatar, "field 'avatar'", ImageView.class);
    // Click-only views are fetched untyped and kept only in the private fields, since the fragment
    // holds no field for them.
    view = finder.findRequiredView(source, R.id.toolbar_left_view, "method 'onClick'");
    viewToolbarLeftView = view;
    // Every listener below calls the same target.onClick, so the view passed in is the fragment's
    // only way to tell the clicks apart. The debouncing listener drops a second click that arrives
    // before the first is handled, so a double tap runs onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.set_name, "method 'onClick'");
    viewSetName = view;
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
    // This view is both a fragment field and a click target: it is fetched once, cast to TextView
    // for tvVersion, and the same instance gets the listener.
    view = finder.findRequiredView(source, R.id.setting_version_text, "field 'tvVersion' and method 'onClick'");
    target.tvVersion = finder.castView(view, R.id.setting_version_text, "field 'tvVersion'", TextView.class);
    viewSettingVersionText = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.setavar_layout, "method 'onClick'");
    viewSetavarLayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.rl_invite, "method 'onClick'");
    viewRlInvite = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Same double use as the version text: mRlSchool is the clicked RelativeLayout itself.
    view = finder.findRequiredView(source, R.id.rl_school, "field 'mRlSchool' and method 'onClick'");
    target.mRlSchool = finder.castView(view, R.id.rl_school, "field 'mRlSchool'", RelativeLayout.class);
    viewRlSchool = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.rl_permisson, "method 'onClick'");
    viewRlPermisson = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.layout_clear, "method 'onClick'");
    viewLayoutClear = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.title_setting_privacy, "method 'onClick'");
    viewTitleSettingPrivacy = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.setlove_layout, "method 'onClick'");
    viewSetloveLayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.setBlack_layout, "method 'onClick'");
    viewSetblackLayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    // The target is copied into a local before super.unbind, so the field clearing below does not
    // depend on the inherited field once the base binding is undone.
    T target = this.target;
    super.unbind();

    // Nulling these fields stops the fragment from holding views past unbind; code in SettingsFrag
    // that reads them afterwards gets null.
    target.tvVersion = null;
    target.tvNickname = null;
    target.tvPhone = null;
    target.tvInvite = null;
    target.switchForSearch = null;
    target.switchForVerify = null;
    target.switchForRecommend = null;
    target.switchForHint = null;
    target.switchFormentio = null;
    target.switchForReward = null;
    target.mTvSchoolLbl = null;
    target.mTvSchoolCode = null;
    target.mRlSchool = null;
    target.switchForBorder = null;
    target.tvPermisson = null;
    target.clearData = null;
    target.avatar = null;

    // Removing each listener drops the anonymous class's link to target, so a view that lives on
    // cannot call into an unbound fragment.
    viewToolbarLeftView.setOnClickListener(null);
    viewToolbarLeftView = null;
    viewSetName.setOnClickListener(null);
    viewSetName = null;
    viewSettingLogoutBtn.setOnClickListener(null);
    viewSettingLogoutBtn = null;
    viewSettingVersionText.setOnClickListener(null);
    viewSettingVersionText = null;
    viewSetavarLayout.setOnClickListener(null);
    viewSetavarLayout = null;
    viewRlInvite.setOnClickListener(null);
    viewRlInvite = null;
    viewRlSchool.setOnClickListener(null);
    viewRlSchool = null;
    viewRlPermisson.setOnClickListener(null);
    viewRlPermisson = null;
    viewLayoutClear.setOnClickListener(null);
    viewLayoutClear = null;
    viewTitleSettingPrivacy.setOnClickListener(null);
    viewTitleSettingPrivacy = null;
    viewSetloveLayout.setOnClickListener(null);
    viewSetloveLayout = null;
    viewSetblackLayout.setOnClickListener(null);
    viewSetblackLayout = null;
  }
}
