/*
 * Wires the three view fields of TopicListVH to views found in the source by id and forwards cover
 * clicks to the holder's onClick; unbind reverses all of it.
 */
package com.raltalix.qsapp.features.friendcircle;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.raltalix.qsapp.R;

import pl.droidsonroids.gif.GifImageView;

public class FcCategoryListAdapter$TopicListVH_ViewBinding<T extends FcCategoryListAdapter.TopicListVH> implements Unbinder {
  protected T target;

  private View coverViewOnClick;

  public FcCategoryListAdapter$TopicListVH_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is absent, and the description string names the field and
    // method in that error.
    view = finder.findRequiredView(source, R.id.cover_view, "field 'coverView' and method 'onClick'");
    target.coverView = finder.castView(view, R.id.cover_view, "field 'coverView'", GifImageView.class);
    // Kept so that unbind can detach the click listener from this same view.
    coverViewOnClick = view;
    // ButterKnife's debouncing listener filters rapid repeat clicks before calling target.onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tvRecommend = finder.findRequiredViewAsType(source, R.id.tv_system_recommend, "field 'tvRecommend'", ImageView.class);
    target.mTvWonderful = finder.findRequiredViewAsType(source, R.id.tv_wonderful, "field 'mTvWonderful'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because target is set to null at the end of the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.coverView = null;
    target.tvRecommend = null;
    target.mTvWonderful = null;

    coverViewOnClick.setOnClickListener(null);
    coverViewOnClick = null;

    this.target = null;
  }
}
