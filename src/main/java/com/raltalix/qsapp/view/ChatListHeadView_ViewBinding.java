/*
 * Fills a ChatListHeadView's view fields from the given source and routes clicks on three views to
 * its onClick(View). The constructor does every lookup at once, so a required id missing from the
 * layout fails during binding rather than later. unbind clears the fields, detaches the listeners
 * and nulls target, so it can run only once.
 */
package com.raltalix.qsapp.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.raltalix.qsapp.R;

public class ChatListHeadView_ViewBinding<T extends ChatListHeadView> implements Unbinder {
  protected T target;

  /**
   * These three views are kept here apart from the target's fields so unbind can detach their
   * listeners; the ignore button has no field on the target at all.
   */
  private View uploadContactClickView;
  private View notifyFriendClickView;
  private View ignoreFriendClickView;

  public ChatListHeadView_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View uploadContactView = finder.findRequiredView(source, R.id.layout_upload_contact, "field 'layoutUploadContact' and method 'onClick'");
    target.layoutUploadContact = uploadContactView;
    uploadContactClickView = uploadContactView;
    // ButterKnife's DebouncingOnClickListener drops further clicks that arrive before the next
    // frame, so a quick double tap reaches onClick once.
    uploadContactView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.layoutNotifyFriend = finder.findRequiredView(source, R.id.layout_notify_friend, "field 'layoutNotifyFriend'");
    View notifyFriendView = finder.findRequiredView(source, R.id.btn_notify_friend, "field 'btnNotifyFriend' and method 'onClick'");
    // Reuses the view already found for the listener; castView only checks that it is a TextView
    // before storing it.
    target.btnNotifyFriend = finder.castView(notifyFriendView, R.id.btn_notify_friend, "field 'btnNotifyFriend'", TextView.class);
    notifyFriendClickView = notifyFriendView;
    notifyFriendView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tvAlphabet = finder.findRequiredViewAsType(source, R.id.tv_alphabet, "field 'tvAlphabet'", TextView.class);
    target.avatarView = finder.findRequiredViewAsType(source, R.id.avatar_view, "field 'avatarView'", ImageView.class);
    target.nameView = finder.findRequiredViewAsType(source, R.id.name_view, "field 'nameView'", TextView.class);
    target.loadingView = finder.findRequiredView(source, R.id.loading_view, "field 'loadingView'");
    target.layoutUpload = finder.findRequiredView(source, R.id.layout_white_point, "field 'layoutUpload'");
    // Only a click listener is bound here. The target's onClick receives the clicked view, so it
    // can tell the three buttons apart by id.
    View ignoreFriendView = finder.findRequiredView(source, R.id.btn_ignore_friend, "method 'onClick'");
    ignoreFriendClickView = ignoreFriendView;
    ignoreFriendView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because the first call nulls target at the end.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.layoutUploadContact = null;
    target.layoutNotifyFriend = null;
    target.btnNotifyFriend = null;
    target.tvAlphabet = null;
    target.avatarView = null;
    target.nameView = null;
    target.loadingView = null;
    target.layoutUpload = null;

    // Removing the listeners drops the anonymous listeners' references to the target, so the views
    // no longer keep it reachable.
    uploadContactClickView.setOnClickListener(null);
    uploadContactClickView = null;
    notifyFriendClickView.setOnClickListener(null);
    notifyFriendClickView = null;
    ignoreFriendClickView.setOnClickListener(null);
    ignoreFriendClickView = null;

    this.target = null;
  }
}
