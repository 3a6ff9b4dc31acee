/*
 * Looks up the nine required views of SetUserSexActivity by id and assigns them to its fields. It
 * attaches no listeners; the activity sets its own in onCreate. unbind nulls all nine fields and
 * then the target, so a second unbind throws IllegalStateException.
 */
package com.raltalix.qsapp.activity;

import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.raltalix.qsapp.R;

public class SetUserSexActivity_ViewBinding<T extends SetUserSexActivity> implements Unbinder {
  protected T target;

  public SetUserSexActivity_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    // Each lookup throws if the id is missing from the layout, and the typed variant also checks
    // that the view is a TextView or ImageView.
    target.userMan = finder.findRequiredViewAsType(source, R.id.user_man, "field 'userMan'", TextView.class);
    target.userWoman = finder.findRequiredViewAsType(source, R.id.user_woman, "field 'userWoman'", TextView.class);
    // setMan, setWoman and signInLayout are stored as plain View with no cast.
    target.setMan = finder.findRequiredView(source, R.id.set_man, "field 'setMan'");
    target.setWoman = finder.findRequiredView(source, R.id.set_woman, "field 'setWoman'");
    target.btnSetSex = finder.findRequiredViewAsType(source, R.id.set_usersex_btn, "field 'btnSetSex'", TextView.class);
    target.mIvMan = finder.findRequiredViewAsType(source, R.id.iv_man, "field 'mIvMan'", ImageView.class);
    target.mIvWoman = finder.findRequiredViewAsType(source, R.id.iv_woman, "field 'mIvWoman'", ImageView.class);
    target.signInLayout = finder.findRequiredView(source, R.id.sign_in_layout, "field 'signInLayout'");
    target.tvHint = finder.findRequiredViewAsType(source, R.id.tv_hint, "field 'tvHint'", TextView.class);
  }

  @Override  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.userMan = null;
    target.userWoman = null;
    target.setMan = null;
    target.setWoman = null;
    target.btnSetSex = null;
    target.mIvMan = null;
    target.mIvWoman = null;
    target.signInLayout = null;
    target.tvHint = null;

    this.target = null;
  }
}
