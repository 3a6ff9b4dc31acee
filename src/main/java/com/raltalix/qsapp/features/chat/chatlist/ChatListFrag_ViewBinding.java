/*
 * Binds the chat list fragment's views by resource id, wires fifteen of them to the fragment's
 * single onClick method, and undoes both in unbind. The constructor runs the base fragment binding
 * first and fills twenty-one fields on the fragment. It also keeps each clickable view in a
 * private field of this binding. unbind clears those fragment fields and removes every listener
 * set here, so neither the fragment nor this binding keeps references into a discarded layout.
 * Construction must finish before unbind, since unbind dereferences each stored click view.
 */
package com.raltalix.qsapp.features.chat.chatlist;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.dinuscxj.refresh.RecyclerRefreshLayout;
import com.raltalix.qsapp.BaseFragment_ViewBinding;
import com.raltalix.qsapp.R;
import com.raltalix.qsapp.view.ChatlistLayout;
import com.raltalix.qsapp.view.HintLayout;

public class ChatListFrag_ViewBinding<T extends ChatListFrag> extends BaseFragment_ViewBinding<T> {
  /**
   * Clickable views are kept here only so unbind can detach their listeners; of these, only
   * avatarStatus also gets a field on the fragment.
   */
  private View avatarStatusView;
  private View layoutToMenuView;
  private View btnAddFriendView;
  private View layoutInviteFriendView;
  private View layoutCreateGroupView;
  private View layoutAddfriendView;
  private View layoutSyncQrcodeView;
  private View layoutAvatarView;
  private View layoutFindFriendChatView;
  private View layoutBottomControlView;
  private View tvSkipView;
  private View tvInviteView;
  private View layoutAllContactView;
  private View ivChatHintView;
  private View layoutSearchView;

  /**
   * All lookups are required: a layout without any of these ids fails the binding with an error
   * naming the field or method given in the description string.
   */
  public ChatListFrag_ViewBinding(final T target, Finder finder, Object source) {
    super(target, finder, source);

    // Reused for each click view in turn; its value is copied into the matching private field
    // before being reassigned.
    View view;
    // rootView uses the app's ChatlistLayout class, so the layout must declare root_view with that
    // type or a subclass.
    target.rootView = finder.findRequiredViewAsType(source, R.id.root_view, "field 'rootView'", ChatlistLayout.class);
    target.titleView = finder.findRequiredViewAsType(source, R.id.title_of_chat_list, "field 'titleView'", TextView.class);
    // hintLayout, layoutNetStatus, arrow and the other findRequiredView results stay typed as
    // plain View, so no cast check happens for them.
    target.hintLayout = finder.findRequiredView(source, R.id.blank_hint_layout, "field 'hintLayout'");
    target.refreshLayout = finder.findRequiredViewAsType(source, R.id.refresh_container, "field 'refreshLayout'", RecyclerRefreshLayout.class);
    target.mRecyclerView = finder.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    target.layoutAction = finder.findRequiredViewAsType(source, R.id.layout_action, "field 'layoutAction'", LinearLayout.class);
    target.layoutNetStatus = finder.findRequiredView(source, R.id.layout_net_status, "field 'layoutNetStatus'");
    target.tvNetStatus = finder.findRequiredViewAsType(source, R.id.tv_net_status, "field 'tvNetStatus'", TextView.class);
    // layout_avatar_status serves both as a fragment field and as a click source, so it is found
    // once as a plain View, cast to LinearLayout for the field, and then given a listener.
    view = finder.findRequiredView(source, R.id.layout_avatar_status, "field 'avatarStatus' and method 'onClick'");
    target.avatarStatus = finder.castView(view, R.id.layout_avatar_status, "field 'avatarStatus'", LinearLayout.class);
    avatarStatusView = view;
    // DebouncingOnClickListener drops a click that arrives while an earlier debounced click is
    // still pending. It then passes the tapped view, so onClick receives the same call for all
    // fifteen sources and only the view tells them apart.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // mIvUnread is bound as a TextView and ivHintUnread as an ImageView; the cast type must match
    // the view class in the layout, and a mismatch fails here.
    target.mIvUnread = finder.findRequiredViewAsType(source, R.id.tv_new_msg_hint, "field 'mIvUnread'", TextView.class);
    target.ivHintUnread = finder.findRequiredViewAsType(source, R.id.iv_new_msg_hint, "field 'ivHintUnread'", ImageView.class);
    target.arrow = finder.findRequiredView(source, R.id.iv_arrow, "field 'arrow'");
    target.friendInfoView = finder.findRequiredView(source, R.id.layout_friend_info, "field 'friendInfoView'");
    target.inviteLayout = finder.findRequiredView(source, R.id.layout_invite, "field 'inviteLayout'");
    target.bottomHint = finder.findRequiredView(source, R.id.chat_bottom_hint_layout, "field 'bottomHint'");
    target.tvBottomHint = finder.findRequiredViewAsType(source, R.id.tv_bottom_hint, "field 'tvBottomHint'", TextView.class);
    target.tvPy = finder.findRequiredViewAsType(source, R.id.tv_friend_py, "field 'tvPy'", TextView.class);
    target.nameView = finder.findRequiredViewAsType(source, R.id.tv_friend_name, "field 'nameView'", TextView.class);
    target.contactAvatar = finder.findRequiredViewAsType(source, R.id.iv_contact_avatar, "field 'contactAvatar'", ImageView.class);
    target.ivGameImage = finder.findRequiredViewAsType(source, R.id.iv_game_image, "field 'ivGameImage'", ImageView.class);
    target.hlLay = finder.findRequiredViewAsType(source, R.id.hl_lay, "field 'hlLay'", HintLayout.class);
    // From here on, views are bound only for their clicks; none is stored on the fragment.
    view = finder.findRequiredView(source, R.id.layout_to_menu, "method 'onClick'");
    layoutToMenuView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.btn_add_friend, "method 'onClick'");
    btnAddFriendView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.layout_invate_friend, "method 'onClick'");
    layoutInviteFriendView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.layout_create_group, "method 'onClick'");
    layoutCreateGroupView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.layout_addfriend, "method 'onClick'");
    layoutAddfriendView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.layout_sync_qrcode, "method 'onClick'");
    layoutSyncQrcodeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // layout_avatar is a separate click source from layout_avatar_status bound above; both reach
    // the same onClick.
    view = finder.findRequiredView(source, R.id.layout_avatar, "method 'onClick'");
    layoutAvatarView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.layout_find_friend_chat, "method 'onClick'");
    layoutFindFriendChatView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.layout_bottom_control, "method 'onClick'");
    layoutBottomControlView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_skip, "method 'onClick'");
    tvSkipView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_invite, "method 'onClick'");
    tvInviteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.layout_all_contact, "method 'onClick'");
    layoutAllContactView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.iv_chat_hint, "method 'onClick'");
    ivChatHintView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.layout_search, "method 'onClick'");
    layoutSearchView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  /**
   * Releases everything the constructor set, in two passes: fragment fields first, then the
   * listeners and this binding's own references.
   */
  @Override public void unbind() {
    // Kept in a local so the field clears below use the target held before super.unbind() runs.
    T target = this.target;

    super.unbind();

    // Nulling these lets the fragment outlive its view without keeping the old view tree reachable
    // through its fields.
    target.rootView = null;
    target.titleView = null;
    target.hintLayout = null;
    target.refreshLayout = null;
    target.mRecyclerView = null;
    target.layoutAction = null;
    target.layoutNetStatus = null;
    target.tvNetStatus = null;
    target.avatarStatus = null;
    target.mIvUnread = null;
    target.ivHintUnread = null;
    target.arrow = null;
    target.friendInfoView = null;
    target.inviteLayout = null;
    target.bottomHint = null;
    target.tvBottomHint = null;
    target.tvPy = null;
    target.nameView = null;
    target.contactAvatar = null;
    target.ivGameImage = null;
    target.hlLay = null;

    // Each listener is removed before the reference is dropped, so the view no longer points back
    // through the anonymous listener to the fragment.
    avatarStatusView.setOnClickListener(null);
    avatarStatusView = null;
    layoutToMenuView.setOnClickListener(null);
    layoutToMenuView = null;
    btnAddFriendView.setOnClickListener(null);
    btnAddFriendView = null;
    layoutInviteFriendView.setOnClickListener(null);
    layoutInviteFriendView = null;
    layoutCreateGroupView.setOnClickListener(null);
    layoutCreateGroupView = null;
    layoutAddfriendView.setOnClickListener(null);
    layoutAddfriendView = null;
    layoutSyncQrcodeView.setOnClickListener(null);
    layoutSyncQrcodeView = null;
    layoutAvatarView.setOnClickListener(null);
    layoutAvatarView = null;
    layoutFindFriendChatView.setOnClickListener(null);
    layoutFindFriendChatView = null;
    layoutBottomControlView.setOnClickListener(null);
    layoutBottomControlView = null;
    tvSkipView.setOnClickListener(null);
    tvSkipView = null;
    tvInviteView.setOnClickListener(null);
    tvInviteView = null;
    layoutAllContactView.setOnClickListener(null);
    layoutAllContactView = null;
    ivChatHintView.setOnClickListener(null);
    ivChatHintView = null;
    layoutSearchView.setOnClickListener(null);
    layoutSearchView = null;
  }
}
