package com.raltalix.qsapp.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.raltalix.qsapp.BaseFragment_ViewBinding;
import com.raltalix.qsapp.R;

public class MenuFragment_ViewBinding<T extends MenuFragment> extends BaseFragment_ViewBinding<T> {
  private View avatarClickView;

  private View tvNameClickView;

  private View friendsHintClickView;

  private View qrcodeClickView;

  private View friendsClickView;

  private View walletClickView;

  private View settingClickView;

  private View gameClickView;

  private View findFriendsClickView;

  public MenuFragment_ViewBinding(final T target, Finder finder, Object source) {
    super(target, finder, source);

    View view;
    view = finder.findRequiredView(source, R.id.iv_avatar, "field 'avatarView'");
    target.avatarView = finder.castView(view, R.id.iv_avatar, "field 'avatarView'", ImageView.class);
    avatarClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickView(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_name, "field 'tvName'");
    target.tvName = finder.castView(view, R.id.tv_name, "field 'tvName'", TextView.class);
    tvNameClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickView(p0);
      }
    });
    target.tvNewFriendMsg = finder.findRequiredViewAsType(source, R.id.tv_new_friend_hint, "field 'tvNewFriendMsg'", TextView.class);
    target.mIvRedPacketHint = finder.findRequiredView(source, R.id.iv_red_packet_hint, "field 'mIvRedPacketHint'");
    view = finder.findRequiredView(source, R.id.ll_friend_num_hint, "field 'mLLFirnedUnReadHint'");
    target.mLLFirnedUnReadHint = view;
    friendsHintClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickView(p0);
      }
    });
    target.redPointWalletMsg = finder.findRequiredView(source, R.id.red_point_hint_wallet_msg, "field 'redPointWalletMsg'");
    view = finder.findOptionalView(source, R.id.iv_qrcode);
    if (view != null) {
      qrcodeClickView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClickView(p0);
        }
      });
    }
    view = finder.findOptionalView(source, R.id.friends);
    if (view != null) {
      friendsClickView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClickView(p0);
        }
      });
    }
    view = finder.findOptionalView(source, R.id.wallet);
    if (view != null) {
      walletClickView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClickView(p0);
        }
      });
    }
    view = finder.findOptionalView(source, R.id.setting);
    if (view != null) {
      settingClickView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClickView(p0);
        }
      });
    }
    view = finder.findOptionalView(source, R.id.drawer_game);
    if (view != null) {
      gameClickView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClickView(p0);
        }
      });
    }
    view = finder.findOptionalView(source, R.id.find_friends);
    if (view != null) {
      findFriendsClickView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClickView(p0);
        }
      });
    }
  }

  @Override
  public void unbind() {
    T target = this.target;
    super.unbind();

    target.avatarView = null;
    target.tvName = null;
    target.tvNewFriendMsg = null;
    target.mIvRedPacketHint = null;
    target.mLLFirnedUnReadHint = null;
    target.redPointWalletMsg = null;

    avatarClickView.setOnClickListener(null);
    avatarClickView = null;
    tvNameClickView.setOnClickListener(null);
    tvNameClickView = null;
    friendsHintClickView.setOnClickListener(null);
    friendsHintClickView = null;
    if (qrcodeClickView != null) {
      qrcodeClickView.setOnClickListener(null);
      qrcodeClickView = null;
    }
    if (friendsClickView != null) {
      friendsClickView.setOnClickListener(null);
      friendsClickView = null;
    }
    if (walletClickView != null) {
      walletClickView.setOnClickListener(null);
      walletClickView = null;
    }
    if (settingClickView != null) {
      settingClickView.setOnClickListener(null);
      settingClickView = null;
    }
    if (gameClickView != null) {
      gameClickView.setOnClickListener(null);
      gameClickView = null;
    }
    if (findFriendsClickView != null) {
      findFriendsClickView.setOnClickListener(null);
      findFriendsClickView = null;
    }
  }
}
