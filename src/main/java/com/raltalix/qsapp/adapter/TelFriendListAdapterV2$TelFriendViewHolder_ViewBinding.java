/*
 * Looks up each view of a contact row by resource id, assigns it to the matching holder field, and
 * routes clicks on the row container and the status label to the holder's onClick. The constructor
 * does all the work, so the binding is live from creation. A single unbind call nulls the holder's
 * view fields and removes both listeners.
 */
package com.raltalix.qsapp.adapter;

import android.support.percent.PercentRelativeLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.raltalix.qsapp.R;

public class TelFriendListAdapterV2$TelFriendViewHolder_ViewBinding<T extends TelFriendListAdapterV2.TelFriendViewHolder> implements Unbinder {
  protected T target;

  /**
   * Kept only so unbind can detach the click listener from the row container; ttagView plays the
   * same role for the label.
   */
  private View rlLayoutView;

  private View ttagView;

  public TelFriendListAdapterV2$TelFriendViewHolder_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    target.mAvat = finder.findRequiredViewAsType(source, R.id.avat, "field 'mAvat'", TextView.class);
    target.mAvatar = finder.findRequiredViewAsType(source, R.id.avatar, "field 'mAvatar'", RelativeLayout.class);
    target.mName = finder.findRequiredViewAsType(source, R.id.n_name, "field 'mName'", TextView.class);
    // The required lookup throws if rl_layout is missing from the layout. The view is fetched once
    // and reused for the field cast, the listener and rlLayoutView.
    View view = finder.findRequiredView(source, R.id.rl_layout, "field 'mRlLayout' and method 'onClick'");
    target.mRlLayout = finder.castView(view, R.id.rl_layout, "field 'mRlLayout'", RelativeLayout.class);
    rlLayoutView = view;
    // The debouncing listener filters rapid repeat clicks before forwarding to target.onClick,
    // which branches on the view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mLinePraiseBottom = finder.findRequiredView(source, R.id.line_praise_bottom, "field 'mLinePraiseBottom'");
    target.mIvStatus = finder.findRequiredViewAsType(source, R.id.iv_status, "field 'mIvStatus'", ImageView.class);
    view = finder.findRequiredView(source, R.id.ttag, "field 'mTtag' and method 'onClick'");
    target.mTtag = finder.castView(view, R.id.ttag, "field 'mTtag'", TextView.class);
    ttagView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mLayoutStatus = finder.findRequiredViewAsType(source, R.id.layout_status, "field 'mLayoutStatus'", RelativeLayout.class);
    target.mRootItem = finder.findRequiredViewAsType(source, R.id.root_item, "field 'mRootItem'", PercentRelativeLayout.class);
    target.avatarView = finder.findRequiredViewAsType(source, R.id.iv_avatar, "field 'avatarView'", ImageView.class);
    target.phoneView = finder.findRequiredViewAsType(source, R.id.n_phone, "field 'phoneView'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // target is cleared at the end of the first call, so a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mAvat = null;
    target.mAvatar = null;
    target.mName = null;
    target.mRlLayout = null;
    target.mLinePraiseBottom = null;
    target.mIvStatus = null;
    target.mTtag = null;
    target.mLayoutStatus = null;
    target.mRootItem = null;
    target.avatarView = null;
    target.phoneView = null;

    // Listeners are removed before the references are dropped, so the views stop holding the
    // anonymous listeners that capture target.
    rlLayoutView.setOnClickListener(null);
    rlLayoutView = null;
    ttagView.setOnClickListener(null);
    ttagView = null;

    this.target = null;
  }
}
