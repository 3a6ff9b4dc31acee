/*
 * Binds GameVideoActivity's views for Butter Knife. Each view is looked up through Finder, stored
 * in the activity's field and, for the twelve click targets, given a debouncing listener that
 * forwards to target.onClick. Required lookups throw when the id is missing. Optional lookups (the
 * time view and eight click targets) are skipped when absent. unbind reverses the work once: it
 * nulls the activity's fields, detaches listeners through the private view references kept here,
 * and clears target so a second call throws.
 */
package com.raltalix.qsapp.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.raltalix.qsapp.R;
import com.raltalix.qsapp.main.CustomVideoView;

public class GameVideoActivity_ViewBinding<T extends GameVideoActivity> implements Unbinder {
  /**
   * Cleared to null by unbind; a null value here is how a second unbind is detected.
   */
  protected T target;

  /**
   * Kept apart from the activity's fields so unbind can remove click listeners; the eight optional
   * ones stay null when the layout lacks that view.
   */
  private View viewShareVideo;

  private View viewCancel;

  private View viewMore;

  private View viewAvatar;

  private View viewBack;

  private View viewQqFriend;

  private View viewSinaWeibo;

  private View viewForward;

  private View viewQqSpace;

  private View viewDownload;

  private View viewWebchatFriend;

  private View viewCircleFriend;

  public GameVideoActivity_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    // A required lookup fails with the quoted field description when the layout lacks the id, so
    // every non-optional field is non-null after binding.
    target.gameRecordLayout = finder.findRequiredView(source, R.id.layout_game_record, "field 'gameRecordLayout'");
    target.gameScroeView = finder.findRequiredView(source, R.id.layout_game_score, "field 'gameScroeView'");
    target.gameredpacketView = finder.findRequiredView(source, R.id.layout_game_redpacket, "field 'gameredpacketView'");
    target.tvGameScore = finder.findRequiredViewAsType(source, R.id.tv_game_score, "field 'tvGameScore'", TextView.class);
    target.tvGameRedpacket = finder.findRequiredViewAsType(source, R.id.tv_game_redpacket, "field 'tvGameRedpacket'", TextView.class);
    target.hintMsgDirection = finder.findRequiredViewAsType(source, R.id.view_hint_msg_direction, "field 'hintMsgDirection'", TextView.class);
    target.tvIsOffical = finder.findRequiredViewAsType(source, R.id.tv_is_offical, "field 'tvIsOffical'", TextView.class);
    target.coverView = finder.findRequiredViewAsType(source, R.id.cover_view, "field 'coverView'", ImageView.class);
    target.myVideoView = finder.findRequiredViewAsType(source, R.id.video_view, "field 'myVideoView'", CustomVideoView.class);
    target.nameView = finder.findRequiredViewAsType(source, R.id.name_view, "field 'nameView'", TextView.class);
    // An optional lookup returns null when the view is absent, which is why the activity marks
    // timeView @Nullable and checks it before use.
    target.timeView = finder.findOptionalViewAsType(source, R.id.time_view, "field 'timeView'", TextView.class);
    // Clickable views are fetched as plain View and cast for the typed field, and the same
    // reference is kept for unbind.
    view = finder.findRequiredView(source, R.id.avatar_view, "field 'avatarView'");
    target.avatarView = finder.castView(view, R.id.avatar_view, "field 'avatarView'", ImageView.class);
    viewAvatar = view;
    // The debouncing listener ignores further clicks until the main thread runs the re-enable it
    // posts, so a quick double tap opens the profile only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.btn_back, "field 'btnBack'");
    target.btnBack = finder.castView(view, R.id.btn_back, "field 'btnBack'", ImageView.class);
    viewBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.iv_more, "field 'ivMore'");
    target.ivMore = finder.castView(view, R.id.iv_more, "field 'ivMore'", ImageView.class);
    viewMore = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.action_more = finder.findRequiredViewAsType(source, R.id.layout_dismiss, "field 'action_more'", RelativeLayout.class);
    target.layoutRevoke = finder.findRequiredViewAsType(source, R.id.layout_revoke, "field 'layoutRevoke'", LinearLayout.class);
    target.layoutDelete = finder.findRequiredViewAsType(source, R.id.layout_delete, "field 'layoutDelete'", LinearLayout.class);
    target.actionReport = finder.findRequiredViewAsType(source, R.id.action_report, "field 'actionReport'", LinearLayout.class);
    view = finder.findRequiredView(source, R.id.btn_cancel, "field 'btnCancel'");
    target.btnCancel = finder.castView(view, R.id.btn_cancel, "field 'btnCancel'", TextView.class);
    viewCancel = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // Optional click targets get only a listener, with no activity field; when the view is absent
    // nothing is attached and onClick never sees that id.
    view = finder.findOptionalView(source, R.id.btn_share_video);
    if (view != null) {
      viewShareVideo = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.onClick(v);
        }
      });
    }
    view = finder.findOptionalView(source, R.id.iv_download);
    if (view != null) {
      viewDownload = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.onClick(v);
        }
      });
    }
    view = finder.findOptionalView(source, R.id.layout_forward);
    if (view != null) {
      viewForward = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.onClick(v);
        }
      });
    }
    view = finder.findOptionalView(source, R.id.ll_circle_friend);
    if (view != null) {
      viewCircleFriend = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.onClick(v);
        }
      });
    }
    view = finder.findOptionalView(source, R.id.ll_qq_space);
    if (view != null) {
      viewQqSpace = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.onClick(v);
        }
      });
    }
    view = finder.findOptionalView(source, R.id.ll_webchat_friend);
    if (view != null) {
      viewWebchatFriend = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.onClick(v);
        }
      });
    }
    view = finder.findOptionalView(source, R.id.ll_qq_friend);
    if (view != null) {
      viewQqFriend = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.onClick(v);
        }
      });
    }
    view = finder.findOptionalView(source, R.id.ll_sina_weibo);
    if (view != null) {
      viewSinaWeibo = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.onClick(v);
        }
      });
    }
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Calling unbind a second time throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Drops the activity's view references, so these fields must not be used after unbind.
    target.gameRecordLayout = null;
    target.gameScroeView = null;
    target.gameredpacketView = null;
    target.tvGameScore = null;
    target.tvGameRedpacket = null;
    target.hintMsgDirection = null;
    target.tvIsOffical = null;
    target.coverView = null;
    target.myVideoView = null;
    target.nameView = null;
    target.timeView = null;
    target.avatarView = null;
    target.btnBack = null;
    target.ivMore = null;
    target.action_more = null;
    target.layoutRevoke = null;
    target.layoutDelete = null;
    target.actionReport = null;
    target.btnCancel = null;

    // The constructor always stored the four required views, so their listeners are removed
    // without a null check; the optional ones are guarded.
    viewAvatar.setOnClickListener(null);
    viewAvatar = null;
    viewBack.setOnClickListener(null);
    viewBack = null;
    viewMore.setOnClickListener(null);
    viewMore = null;
    viewCancel.setOnClickListener(null);
    viewCancel = null;
    if (viewShareVideo != null) {
      viewShareVideo.setOnClickListener(null);
      viewShareVideo = null;
    }
    if (viewDownload != null) {
      viewDownload.setOnClickListener(null);
      viewDownload = null;
    }
    if (viewForward != null) {
      viewForward.setOnClickListener(null);
      viewForward = null;
    }
    if (viewCircleFriend != null) {
      viewCircleFriend.setOnClickListener(null);
      viewCircleFriend = null;
    }
    if (viewQqSpace != null) {
      viewQqSpace.setOnClickListener(null);
      viewQqSpace = null;
    }
    if (viewWebchatFriend != null) {
      viewWebchatFriend.setOnClickListener(null);
      viewWebchatFriend = null;
    }
    if (viewQqFriend != null) {
      viewQqFriend.setOnClickListener(null);
      viewQqFriend = null;
    }
    if (viewSinaWeibo != null) {
      viewSinaWeibo.setOnClickListener(null);
      viewSinaWeibo = null;
    }

    // Marks the binding as cleared for the check above.
    this.target = null;
  }
}
