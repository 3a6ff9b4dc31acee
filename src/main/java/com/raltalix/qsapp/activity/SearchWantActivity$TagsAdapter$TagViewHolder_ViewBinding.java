/*
 * Fills a TagViewHolder's view fields from the inflated row and sends clicks on the row root to
 * the holder's onClick. unbind reverses both steps and may run only once.
 */
package com.raltalix.qsapp.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.raltalix.qsapp.R;

public class SearchWantActivity$TagsAdapter$TagViewHolder_ViewBinding<T extends SearchWantActivity.TagsAdapter.TagViewHolder> implements Unbinder {
  protected T target;

  private View rootItemView;

  public SearchWantActivity$TagsAdapter$TagViewHolder_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    target.ivAvatar = finder.findRequiredViewAsType(source, R.id.ivAvatar, "field 'ivAvatar'", ImageView.class);
    target.tvName = finder.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.tvNeedCoin = finder.findRequiredViewAsType(source, R.id.tv_need_coin, "field 'tvNeedCoin'", TextView.class);
    target.ivSelect = finder.findRequiredViewAsType(source, R.id.iv_select, "field 'ivSelect'", ImageView.class);
    // One lookup serves both the root field and the click method, so the layout must have a
    // root_item view.
    view = finder.findRequiredView(source, R.id.root_item, "field 'root' and method 'onClick'");
    target.root = view;
    // The root view is also kept here, so unbind can still remove its listener after the target's
    // field is cleared.
    rootItemView = view;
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
    // After the first unbind, target is null, so a second call throws instead of touching released
    // views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.ivAvatar = null;
    target.tvName = null;
    target.tvNeedCoin = null;
    target.ivSelect = null;
    target.root = null;

    rootItemView.setOnClickListener(null);
    rootItemView = null;

    this.target = null;
  }
}
