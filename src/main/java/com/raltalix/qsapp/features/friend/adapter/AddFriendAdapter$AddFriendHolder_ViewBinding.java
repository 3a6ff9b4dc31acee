/*
 * Looks up the holder's views in the source by id, stores them in the holder's fields, and routes
 * clicks on the avatar, the verify hint and the refuse icon to the holder's onClick. The
 * constructor does all of the binding. unbind reverses it once, clearing the fields and the click
 * listeners, and a second unbind call throws. A missing required view makes the lookup fail, while
 * the superscript, packet and refuse views may be left null.
 */
package com.raltalix.qsapp.features.friend.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.raltalix.qsapp.R;

public class AddFriendAdapter$AddFriendHolder_ViewBinding<T extends AddFriendAdapter.AddFriendHolder> implements Unbinder {
  /**
   * Set to null by unbind, which is how a repeated unbind is detected.
   */
  protected T target;

  /**
   * Views that carry click listeners are kept here so unbind can detach those listeners.
   */
  private View avatarView;

  private View hintNeedVerifyView;

  private View refuseView;

  public AddFriendAdapter$AddFriendHolder_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    view = finder.findRequiredView(source, R.id.avatar, "field 'avatar'");
    target.avatar = finder.castView(view, R.id.avatar, "field 'avatar'", ImageView.class);
    avatarView = view;
    // DebouncingOnClickListener filters out rapid repeated clicks before it calls the holder's
    // onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.nameView = finder.findRequiredViewAsType(source, R.id.name_view, "field 'nameView'", TextView.class);
    target.hintFrom = finder.findRequiredViewAsType(source, R.id.hint_view, "field 'hintFrom'", TextView.class);
    target.ivStatus = finder.findRequiredViewAsType(source, R.id.iv_status, "field 'ivStatus'", ImageView.class);
    view = finder.findRequiredView(source, R.id.hint_need_verify, "field 'hintNeedVerify'");
    target.hintNeedVerify = finder.castView(view, R.id.hint_need_verify, "field 'hintNeedVerify'", TextView.class);
    hintNeedVerifyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.phone = finder.findRequiredViewAsType(source, R.id.phone, "field 'phone'", TextView.class);
    target.ivSuperscript = finder.findOptionalViewAsType(source, R.id.iv_superscript, "field 'ivSuperscript'", ImageView.class);
    target.tvPacket = finder.findOptionalViewAsType(source, R.id.tv_packet, "field 'tvPacket'", TextView.class);
    // The refuse icon is optional, so castView may receive null here. The listener is set only
    // when the view exists, and unbind checks refuseView for the same reason.
    view = finder.findOptionalView(source, R.id.iv_refuse);
    target.tvRefuse = finder.castView(view, R.id.iv_refuse, "field 'tvRefuse'", ImageView.class);
    if (view != null) {
      refuseView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
    }
    // redPoint is required but is typed as a plain View, so no cast is needed.
    target.redPoint = finder.findRequiredView(source, R.id.iv_unread_redpoint, "field 'redPoint'");
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.avatar = null;
    target.nameView = null;
    target.hintFrom = null;
    target.ivStatus = null;
    target.hintNeedVerify = null;
    target.phone = null;
    target.ivSuperscript = null;
    target.tvPacket = null;
    target.tvRefuse = null;
    target.redPoint = null;

    avatarView.setOnClickListener(null);
    avatarView = null;
    hintNeedVerifyView.setOnClickListener(null);
    hintNeedVerifyView = null;
    if (refuseView != null) {
      refuseView.setOnClickListener(null);
      refuseView = null;
    }

    this.target = null;
  }
}
