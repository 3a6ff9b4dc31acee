/*
 * Binds ChatListHeaderVH2's badge TextView and sends clicks on its three shortcut layouts to
 * target.onClick. unbind nulls the field, then detaches each listener and drops the stored view.
 */
package com.raltalix.qsapp.adapter.holder;

import android.view.View;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.raltalix.qsapp.R;

public class ChatListHeaderVH2_ViewBinding<T extends ChatListHeaderVH2> extends ChatListBaseVH_ViewBinding<T> {
  /**
   * The clickable views are kept so unbind can detach their listeners later.
   */
  private View syncQrcodeView;
  private View createGroupView;
  private View addFriendView;

  public ChatListHeaderVH2_ViewBinding(final T target, Finder finder, Object source) {
    super(target, finder, source);

    target.numTv = finder.findRequiredViewAsType(source, R.id.tv_new_friend_num, "field 'numTv'", TextView.class);
    View view;
    view = finder.findRequiredView(source, R.id.layout_sync_qrcode, "method 'onClick'");
    syncQrcodeView = view;
    // ButterKnife's debouncing listener drops further taps, on any debounced view, until a
    // re-enable step posted to the main thread has run.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.layout_create_group, "method 'onClick'");
    createGroupView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.layout_addfriend, "method 'onClick'");
    addFriendView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override public void unbind() {
    ChatListHeaderVH2 target = (ChatListHeaderVH2) this.target;

    super.unbind();

    target.numTv = null;

    // Clearing the listeners stops the views from calling into a holder that has already been
    // unbound.
    syncQrcodeView.setOnClickListener(null);
    syncQrcodeView = null;
    createGroupView.setOnClickListener(null);
    createGroupView = null;
    addFriendView.setOnClickListener(null);
    addFriendView = null;
  }
}
