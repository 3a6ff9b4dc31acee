/*
 * Butter Knife binding for DialogForChatVideoFrag. The constructor finds the panel's views in
 * source, stores them in the fragment's fields and sends clicks on the action views to
 * onClickActionButton. Four action views and three layout views are required, so a layout missing
 * any of them fails binding. The cancel and dismiss views and the five share views are optional
 * and get a listener only when present. The debouncing listeners keep rapid repeated taps from
 * running an action twice. unbind reverses the binding by clearing the fragment's fields and
 * removing every listener that was set.
 */
package com.raltalix.qsapp.fragment;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.raltalix.qsapp.BaseDialogFragment_ViewBinding;
import com.raltalix.qsapp.R;

public class DialogForChatVideoFrag_ViewBinding<T extends DialogForChatVideoFrag> extends BaseDialogFragment_ViewBinding<T> {
  /**
   * These private copies keep each clickable view so that unbind can remove its listener after the
   * fragment's fields are cleared.
   */
  private View revokeView;
  private View deleteView;
  private View forwardView;
  private View saveView;
  private View cancelView;
  private View circleFriendView;
  private View qqSpaceView;
  private View webchatFriendView;
  private View qqFriendView;
  private View dismissView;
  private View sinaWeiboView;

  public DialogForChatVideoFrag_ViewBinding(final T target, Finder finder, Object source) {
    super(target, finder, source);

    View view;
    // The description string goes into the error that is raised when the required view is missing.
    view = finder.findRequiredView(source, R.id.layout_revoke, "field 'layoutRevoke'");
    target.layoutRevoke = view;
    revokeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.onClickActionButton(view);
      }
    });
    view = finder.findRequiredView(source, R.id.layout_delete, "field 'layoutDelete'");
    target.layoutDelete = view;
    deleteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.onClickActionButton(view);
      }
    });
    view = finder.findRequiredView(source, R.id.layout_forward, "field 'layoutForward'");
    target.layoutForward = view;
    forwardView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.onClickActionButton(view);
      }
    });
    view = finder.findRequiredView(source, R.id.layout_save, "field 'layoutSave'");
    target.layoutSave = view;
    saveView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.onClickActionButton(view);
      }
    });
    // The report, share and bottom views are only stored in the fragment; they get no listener.
    view = finder.findRequiredView(source, R.id.action_report, "field 'layoutReport'");
    target.layoutReport = view;
    view = finder.findRequiredView(source, R.id.ll_share, "field 'sharePanal'");
    target.sharePanal = view;
    view = finder.findRequiredView(source, R.id.ll_bottom, "field 'llborrom'");
    target.llborrom = view;
    // findOptionalView returns null when the id is absent from this layout; the private copy then
    // stays null and unbind skips it.
    view = finder.findOptionalView(source, R.id.btn_cancel);
    if (view != null) {
      cancelView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override public void doClick(View view) {
          target.onClickActionButton(view);
        }
      });
    }
    view = finder.findOptionalView(source, R.id.ll_circle_friend);
    if (view != null) {
      circleFriendView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override public void doClick(View view) {
          target.onClickActionButton(view);
        }
      });
    }
    view = finder.findOptionalView(source, R.id.ll_qq_space);
    if (view != null) {
      qqSpaceView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override public void doClick(View view) {
          target.onClickActionButton(view);
        }
      });
    }
    view = finder.findOptionalView(source, R.id.ll_webchat_friend);
    if (view != null) {
      webchatFriendView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override public void doClick(View view) {
          target.onClickActionButton(view);
        }
      });
    }
    view = finder.findOptionalView(source, R.id.ll_qq_friend);
    if (view != null) {
      qqFriendView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override public void doClick(View view) {
          target.onClickActionButton(view);
        }
      });
    }
    view = finder.findOptionalView(source, R.id.layout_dismiss);
    if (view != null) {
      dismissView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override public void doClick(View view) {
          target.onClickActionButton(view);
        }
      });
    }
    view = finder.findOptionalView(source, R.id.ll_sina_weibo);
    if (view != null) {
      sinaWeiboView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override public void doClick(View view) {
          target.onClickActionButton(view);
        }
      });
    }
  }

  @Override public void unbind() {
    // Copied into a local before super.unbind so that the fragment fields below are cleared
    // through this reference.
    DialogForChatVideoFrag target = this.target;

    super.unbind();

    target.layoutRevoke = null;
    target.layoutDelete = null;
    target.layoutForward = null;
    target.layoutSave = null;
    target.layoutReport = null;
    target.sharePanal = null;
    target.llborrom = null;

    // The required views always got a listener, so they are detached without a null check; the
    // optional ones below are checked first.
    revokeView.setOnClickListener(null);
    revokeView = null;
    deleteView.setOnClickListener(null);
    deleteView = null;
    forwardView.setOnClickListener(null);
    forwardView = null;
    saveView.setOnClickListener(null);
    saveView = null;
    if (cancelView != null) {
      cancelView.setOnClickListener(null);
      cancelView = null;
    }
    if (circleFriendView != null) {
      circleFriendView.setOnClickListener(null);
      circleFriendView = null;
    }
    if (qqSpaceView != null) {
      qqSpaceView.setOnClickListener(null);
      qqSpaceView = null;
    }
    if (webchatFriendView != null) {
      webchatFriendView.setOnClickListener(null);
      webchatFriendView = null;
    }
    if (qqFriendView != null) {
      qqFriendView.setOnClickListener(null);
      qqFriendView = null;
    }
    if (dismissView != null) {
      dismissView.setOnClickListener(null);
      dismissView = null;
    }
    if (sinaWeiboView != null) {
      sinaWeiboView.setOnClickListener(null);
      sinaWeiboView = null;
    }
  }
}
