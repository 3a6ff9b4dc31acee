/*
 * Looks up the back icon, the record list and the invite text in source through the Finder and
 * stores them in the activity's package-visible fields; unbind sets them back to null. Each lookup
 * carries the field name, which describes the required view in the error raised when it is missing
 * or of the wrong type.
 */
package com.raltalix.qsapp.features.game;

import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.raltalix.qsapp.R;

public class NyedOffiWealthActivity_ViewBinding<T extends NyedOffiWealthActivity> implements Unbinder {
  protected T target;

  public NyedOffiWealthActivity_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    target.mRlBack = finder.findRequiredViewAsType(source, R.id.iv_back, "field 'mRlBack'", ImageView.class);
    target.mRvRecord = finder.findRequiredViewAsType(source, R.id.rv_record, "field 'mRvRecord'", RecyclerView.class);
    target.goInvite = finder.findRequiredViewAsType(source, R.id.go_invite, "field 'goInvite'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mRlBack = null;
    target.mRvRecord = null;
    target.goInvite = null;

    this.target = null;
  }
}
