package com.raltalix.qsapp.adapter.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.raltalix.qsapp.R;

public class ChatListHeaderVH_ViewBinding<T extends ChatListHeaderVH> extends ChatListBaseVH_ViewBinding<T> {
  private View uploadContactView;
  private View notifyFriendView;
  private View ignoreFriendView;

  public ChatListHeaderVH_ViewBinding(final T target, Finder finder, Object source) {
    super(target, finder, source);

    View view;
    target.loadingView = finder.findRequiredView(source, R.id.loading_view, "field 'loadingView'");
    view = finder.findRequiredView(source, R.id.layout_upload_contact, "field 'layoutUploadContact' and method 'onClick'");
    target.layoutUploadContact = view;
    uploadContactView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.layoutNotifyFriend = finder.findRequiredView(source, R.id.layout_notify_friend, "field 'layoutNotifyFriend'");
    target.layoutUpload = finder.findRequiredView(source, R.id.layout_white_point, "field 'layoutUpload'");
    target.tvAlphabet = finder.findRequiredViewAsType(source, R.id.tv_alphabet, "field 'tvAlphabet'", TextView.class);
    target.avatarView = finder.findRequiredViewAsType(source, R.id.avatar_view, "field 'avatarView'", ImageView.class);
    target.nameView = finder.findRequiredViewAsType(source, R.id.name_view, "field 'nameView'", TextView.class);
    view = finder.findRequiredView(source, R.id.btn_notify_friend, "field 'btnNotifyFriend' and method 'onClick'");
    target.btnNotifyFriend = finder.castView(view, R.id.btn_notify_friend, "field 'btnNotifyFriend'", TextView.class);
    notifyFriendView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.btn_ignore_friend, "method 'onClick'");
    ignoreFriendView = view;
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

    super.unbind();

    target.loadingView = null;
    target.layoutUploadContact = null;
    target.layoutNotifyFriend = null;
    target.layoutUpload = null;
    target.tvAlphabet = null;
    target.avatarView = null;
    target.nameView = null;
    target.btnNotifyFriend = null;

    uploadContactView.setOnClickListener(null);
    uploadContactView = null;
    notifyFriendView.setOnClickListener(null);
    notifyFriendView = null;
    ignoreFriendView.setOnClickListener(null);
    ignoreFriendView = null;
  }
}
