/*
 * Fills a VideoItem's ivImg and llLay fields from its item view through Finder, which fails when a
 * view is missing or has another type. unbind nulls both fields and then the target.
 */
package com.raltalix.qsapp.adapter;

import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.raltalix.qsapp.R;

public class CvTaskDiagAdapter$VideoItem_ViewBinding<T extends CvTaskDiagAdapter.VideoItem> implements Unbinder {
  protected T target;

  public CvTaskDiagAdapter$VideoItem_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    target.ivImg = finder.findRequiredViewAsType(source, R.id.iv_img, "field 'ivImg'", ImageView.class);
    target.llLay = finder.findRequiredViewAsType(source, R.id.ll_lay, "field 'llLay'", LinearLayout.class);
  }

  @Override public void unbind() {
    T target = this.target;
    // A second unbind throws because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.ivImg = null;
    target.llLay = null;

    this.target = null;
  }
}
