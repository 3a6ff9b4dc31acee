/*
 * Connects a ChatFrag to its layout. The constructor looks up each view by id, stores it in the
 * fragment's fields and attaches click handlers that route to the fragment's onClick; unbind
 * undoes all of this. The base-class binding runs first in both directions. Click views are kept
 * in private fields so unbind can detach their listeners, including buttons the fragment has no
 * field for.
 */
package com.raltalix.qsapp.features.chat.chatdetail;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.dinuscxj.refresh.RecyclerRefreshLayout;
import com.raltalix.qsapp.BaseFragment_ViewBinding;
import com.raltalix.qsapp.R;
import com.raltalix.qsapp.view.ChatLayout;

/**
 * Each field holds a view that received a click listener and is kept only so unbind can remove it.
 */
public class ChatFrag_ViewBinding<T extends ChatFrag> extends BaseFragment_ViewBinding<T> {
  private View addFriendClickView;
  private View rightClickView;
  private View editTextClickView;
  private View sendTextClickView;
  private View selectPicClickView;
  private View leftClickView;
  private View recordVideoClickView;
  private View sendRedpacketClickView;
  private View liveCamClickView;

  /**
   * Every lookup is required: if an id is missing from source, the finder throws, and the quoted
   * text names the field or method in that error. super runs first, so base-class fields are set
   * before these.
   */
  public ChatFrag_ViewBinding(T target, Finder finder, Object source) {
    super(target, finder, source);

    // findRequiredViewAsType also checks the view's class and fails if the view under this id is
    // not a RecyclerRefreshLayout.
    target.refreshLayout = finder.findRequiredViewAsType(source, R.id.swipeRefreshLayout, "field 'refreshLayout'", RecyclerRefreshLayout.class);
    target.dragLayout = finder.findRequiredViewAsType(source, R.id.root_view, "field 'dragLayout'", ChatLayout.class);
    target.hintAddFriendLayout = finder.findRequiredView(source, R.id.top_hint_layout, "field 'hintAddFriendLayout'");
    target.hintToAddFriendView = finder.findRequiredViewAsType(source, R.id.tv_add_friend, "field 'hintToAddFriendView'", TextView.class);
    // Reused for each clickable view in turn; its value is copied into the matching click field
    // before it is replaced.
    View view;
    view = finder.findRequiredView(source, R.id.btn_add_friend, "field 'btnAddFriend' and method 'onClick'");
    target.btnAddFriend = view;
    addFriendClickView = view;
    // The debouncing wrapper ignores further clicks until the first has been handled, so a quick
    // double tap reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.progressAddFriend = finder.findRequiredView(source, R.id.loading_view, "field 'progressAddFriend'");
    target.titleView = finder.findRequiredViewAsType(source, R.id.toolbar_title_view, "field 'titleView'", TextView.class);
    view = finder.findRequiredView(source, R.id.toolbar_right_view, "field 'rightView' and method 'onClick'");
    // The raw view is kept for the listener, while the fragment gets it cast to ImageView;
    // castView fails if the view is of another type.
    target.rightView = finder.castView(view, R.id.toolbar_right_view, "field 'rightView'", ImageView.class);
    rightClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Tapping the input reaches the same onClick as the buttons.
    view = finder.findRequiredView(source, R.id.chat_edit_text, "field 'editText' and method 'onClick'");
    target.editText = finder.castView(view, R.id.chat_edit_text, "field 'editText'", EditText.class);
    editTextClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.btn_send_text, "field 'btnSendText' and method 'onClick'");
    target.btnSendText = view;
    sendTextClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.photoContainer = finder.findRequiredView(source, R.id.photoContainer, "field 'photoContainer'");
    target.photoContainerReal = finder.findRequiredView(source, R.id.photoContainerReal, "field 'photoContainerReal'");
    target.bottomView = finder.findRequiredView(source, R.id.bottom_actionbar, "field 'bottomView'");
    target.mRecyclerView = finder.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    // From here on, views are bound only for clicks. The fragment has no field for them and
    // reaches them only through the View passed to onClick.
    view = finder.findRequiredView(source, R.id.btn_select_pic, "method 'onClick'");
    selectPicClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.toolbar_left_view, "method 'onClick'");
    leftClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.btn_record_video, "method 'onClick'");
    recordVideoClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.btn_send_redpacket, "method 'onClick'");
    sendRedpacketClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.btn_live_cam, "method 'onClick'");
    liveCamClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  /**
   * Runs the base unbind first, then clears the fragment's view fields so the fragment holds no
   * views, then detaches and drops each click listener. The click fields are dereferenced without
   * checks, so this expects a binding whose constructor completed.
   */
  @Override public void unbind() {
    T target = this.target;

    super.unbind();

    target.refreshLayout = null;
    target.dragLayout = null;
    target.hintAddFriendLayout = null;
    target.hintToAddFriendView = null;
    target.btnAddFriend = null;
    target.progressAddFriend = null;
    target.titleView = null;
    target.rightView = null;
    target.editText = null;
    target.btnSendText = null;
    target.photoContainer = null;
    target.photoContainerReal = null;
    target.bottomView = null;
    target.mRecyclerView = null;

    // Removing the listeners drops the anonymous handlers' reference to target, so these views no
    // longer keep the fragment reachable.
    addFriendClickView.setOnClickListener(null);
    addFriendClickView = null;
    rightClickView.setOnClickListener(null);
    rightClickView = null;
    editTextClickView.setOnClickListener(null);
    editTextClickView = null;
    sendTextClickView.setOnClickListener(null);
    sendTextClickView = null;
    selectPicClickView.setOnClickListener(null);
    selectPicClickView = null;
    leftClickView.setOnClickListener(null);
    leftClickView = null;
    recordVideoClickView.setOnClickListener(null);
    recordVideoClickView = null;
    sendRedpacketClickView.setOnClickListener(null);
    sendRedpacketClickView = null;
    liveCamClickView.setOnClickListener(null);
    liveCamClickView = null;
  }
}
