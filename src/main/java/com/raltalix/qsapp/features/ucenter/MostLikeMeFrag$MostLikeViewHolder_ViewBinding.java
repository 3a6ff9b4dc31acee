/*
 * Fills a MostLikeViewHolder's view fields from its row layout and sends taps on the row to the
 * holder's onClick, then undoes both on unbind. The constructor looks up each view by ID as a
 * required view. unbind nulls those fields, detaches the listener and clears the target, so
 * calling unbind again throws.
 */
package com.raltalix.qsapp.features.ucenter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.raltalix.qsapp.R;

public class MostLikeMeFrag$MostLikeViewHolder_ViewBinding<T extends MostLikeMeFrag.MostLikeViewHolder> implements Unbinder {
  protected T target;

  /**
   * Kept so that unbind can remove the listener it set on the row view.
   */
  private View layoutItemMostLikeView;

  public MostLikeMeFrag$MostLikeViewHolder_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    target.ivAvatar = finder.findRequiredViewAsType(source, R.id.iv_avatar, "field 'ivAvatar'", ImageView.class);
    target.tvNum = finder.findRequiredViewAsType(source, R.id.tv_num, "field 'tvNum'", TextView.class);
    target.tvName = finder.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.rankView1 = finder.findRequiredViewAsType(source, R.id.iv_most_like_rank1, "field 'rankView1'", ImageView.class);
    target.rankView2 = finder.findRequiredViewAsType(source, R.id.iv_most_like_rank2, "field 'rankView2'", ImageView.class);
    target.rankView3 = finder.findRequiredViewAsType(source, R.id.iv_most_like_rank3, "field 'rankView3'", ImageView.class);
    target.layoutRank = finder.findRequiredView(source, R.id.layout_rank, "field 'layoutRank'");
    View view;
    view = finder.findRequiredView(source, R.id.layout_item_most_like, "method 'onClick'");
    layoutItemMostLikeView = view;
    // ButterKnife's debouncing wrapper filters rapid repeat taps before passing the click on to
    // the holder.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A null target means unbind has already run, and a second call is treated as an error rather
    // than a no-op.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.ivAvatar = null;
    target.tvNum = null;
    target.tvName = null;
    target.rankView1 = null;
    target.rankView2 = null;
    target.rankView3 = null;
    target.layoutRank = null;

    // The row listener holds the target, so it is detached before the references are dropped.
    layoutItemMostLikeView.setOnClickListener(null);
    layoutItemMostLikeView = null;

    this.target = null;
  }
}
