/*
 * Binds a topic row's cover, recommend badge, activity label, count and name views to the holder's
 * fields through Finder's required lookups. The cover image also gets a DebouncingOnClickListener
 * that forwards taps to the holder's onClick. unbind clears the fields and the cover's listener
 * and may be called only once.
 */
package com.raltalix.qsapp.features.friendcircle.school;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.raltalix.qsapp.R;

public class FcSchoolTopicAdapter$TopicListVH_ViewBinding<T extends FcSchoolTopicAdapter.TopicListVH> implements Unbinder {
  protected T target;

  private View view2131558426;

  public FcSchoolTopicAdapter$TopicListVH_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    view = finder.findRequiredView(source, R.id.cover_view, "field 'coverView' and method 'onClick'");
    target.coverView = finder.castView(view, R.id.cover_view, "field 'coverView'", ImageView.class);
    view2131558426 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // tv_system_recommend is looked up as an ImageView to match the holder's field type.
    target.tvRecommend = finder.findRequiredViewAsType(source, R.id.tv_system_recommend, "field 'tvRecommend'", ImageView.class);
    target.mTvWonderful = finder.findRequiredViewAsType(source, R.id.tv_wonderful, "field 'mTvWonderful'", TextView.class);
    target.mTvNum = finder.findRequiredViewAsType(source, R.id.tv_num, "field 'mTvNum'", TextView.class);
    target.mTopicName = finder.findRequiredViewAsType(source, R.id.topic_name, "field 'mTopicName'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind call throws, because target was set to null the first time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.coverView = null;
    target.tvRecommend = null;
    target.mTvWonderful = null;
    target.mTvNum = null;
    target.mTopicName = null;

    view2131558426.setOnClickListener(null);
    view2131558426 = null;

    this.target = null;
  }
}
