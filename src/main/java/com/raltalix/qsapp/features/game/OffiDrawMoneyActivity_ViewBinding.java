/*
 * Connects an OffiDrawMoneyActivity to its layout by assigning ten of its view fields from views
 * found by resource id in the given source, and detaches them again. The constructor does every
 * lookup at once, so the layout must already exist in the source when the binding is built. unbind
 * nulls the same fields and then drops its own target reference, so the pair is meant to run once
 * each, in that order.
 */
package com.raltalix.qsapp.features.game;

import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.raltalix.qsapp.R;
import com.raltalix.qsapp.view.AutoRollRecyleView;

public class OffiDrawMoneyActivity_ViewBinding<T extends OffiDrawMoneyActivity> implements Unbinder {
  protected T target;

  public OffiDrawMoneyActivity_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    // findRequiredViewAsType throws at once if an id is absent or the view has a different type,
    // so a layout change shows up here and not later as a null field.
    target.mIvBack = finder.findRequiredViewAsType(source, R.id.iv_back, "field 'mIvBack'", ImageView.class);
    target.mRvDynamic = finder.findRequiredViewAsType(source, R.id.rv_dynamic, "field 'mRvDynamic'", AutoRollRecyleView.class);
    target.mTvTextHint = finder.findRequiredViewAsType(source, R.id.tv_text_hint, "field 'mTvTextHint'", TextView.class);
    target.mTvTextMoney = finder.findRequiredViewAsType(source, R.id.tv_text_money, "field 'mTvTextMoney'", TextView.class);
    target.tvNodata = finder.findRequiredViewAsType(source, R.id.tv_nodata, "field 'tvNodata'", TextView.class);
    target.mRecyclerView = finder.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    // findRequiredView is the untyped lookup, so contentView gets a plain View with no type check.
    target.contentView = finder.findRequiredView(source, R.id.rootView, "field 'contentView'");
    target.tvDesc = finder.findRequiredViewAsType(source, R.id.tv_desc, "field 'tvDesc'", TextView.class);
    target.ivActivites = finder.findRequiredViewAsType(source, R.id.iv_activite_end, "field 'ivActivites'", ImageView.class);
    target.tvDynamic = finder.findRequiredViewAsType(source, R.id.tv_dynamic, "field 'tvDynamic'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind finds target already null and throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mIvBack = null;
    target.mRvDynamic = null;
    target.mTvTextHint = null;
    target.mTvTextMoney = null;
    target.tvNodata = null;
    target.mRecyclerView = null;
    target.contentView = null;
    target.tvDesc = null;
    target.ivActivites = null;
    target.tvDynamic = null;

    this.target = null;
  }
}
