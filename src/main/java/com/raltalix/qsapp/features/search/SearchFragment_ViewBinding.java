/*
 * Binds SearchFragment's view fields and click handler to views found in a layout source, and
 * undoes that on unbind. The constructor looks up each required view by id and assigns it to the
 * fragment. For six clickable ids it installs a DebouncingOnClickListener that forwards to the
 * fragment's onClick. Views carrying a listener are also kept in private fields here, so unbind
 * can detach those listeners after the fragment's own references are nulled.
 */
package com.raltalix.qsapp.features.search;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.raltalix.qsapp.BaseFragment_ViewBinding;
import com.raltalix.qsapp.R;

public class SearchFragment_ViewBinding<T extends SearchFragment> extends BaseFragment_ViewBinding<T>{

  /**
   * super runs first so the base binding is in place before these lookups. findRequiredView and
   * findRequiredViewAsType throw if an id is missing or has the wrong type, so every id listed
   * here must exist in the layout.
   */
  public SearchFragment_ViewBinding(T target, Finder finder, Object source) {
    super(target,finder,source);

    target.etSearch = finder.findRequiredViewAsType(source, R.id.et_search, "field 'etSearch'", EditText.class);
    target.chatResult = finder.findRequiredView(source, R.id.layout_chat_result, "field 'chatResult'");
    target.rvChat = finder.findRequiredViewAsType(source, R.id.rv_chat, "field 'rvChat'", RecyclerView.class);
    target.friendResult = finder.findRequiredView(source, R.id.layout_friend_result, "field 'friendResult'");
    target.rvFriends = finder.findRequiredViewAsType(source, R.id.rv_friends, "field 'rvFriends'", RecyclerView.class);
    target.rvContactFriends = finder.findRequiredViewAsType(source, R.id.rv_contactfriends, "field 'rvContactFriends'", RecyclerView.class);
    target.contactResult = finder.findRequiredView(source, R.id.layout_contact_result, "field 'contactResult'");
    target.rvContact = finder.findRequiredViewAsType(source, R.id.rv_contact, "field 'rvContact'", RecyclerView.class);
    // layout_search_global and iv_search_clear are both fields and click targets, so the same View
    // goes to the fragment and is also kept locally for unbind.
    View view = finder.findRequiredView(source, R.id.layout_search_global, "field 'layoutGlobal' and method 'onClick'");
    target.layoutGlobal = view;
    layoutGlobalView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0
        );
      }
    });
    target.globalName = finder.findRequiredViewAsType(source, R.id.tv_global_name, "field 'globalName'", TextView.class);
    view = finder.findRequiredView(source, R.id.iv_search_clear, "field 'clearBtn' and method 'onClick'");
    target.clearBtn = view;
    clearBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0
        );
      }
    });
    // Cancel and the three see-all links have no field on the fragment; only this binding holds
    // them, solely to remove their listeners later.
    view = finder.findRequiredView(source, R.id.tv_search_cancel, "method 'onClick'");
    cancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0
        );
      }
    });
    view = finder.findRequiredView(source, R.id.tv_see_all_chat, "method 'onClick'");
    seeAllChatView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0
        );
      }
    });
    view = finder.findRequiredView(source, R.id.tv_see_all_friend, "method 'onClick'");
    seeAllFriendView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0
        );
      }
    });
    view = finder.findRequiredView(source, R.id.tv_see_all_contact, "method 'onClick'");
    seeAllContactView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0
        );
      }
    });
  }

  @Override public void unbind() {
    // target is read into a local before super.unbind() runs, and the fragment's fields are nulled
    // through that local afterwards.
    T target = this.target;
    super.unbind();
    target.etSearch = null;
    target.chatResult = null;
    target.rvChat = null;
    target.friendResult = null;
    target.rvFriends = null;
    target.rvContactFriends = null;
    target.contactResult = null;
    target.rvContact = null;
    target.layoutGlobal = null;
    target.globalName = null;
    target.clearBtn = null;

    // Each listener is cleared before its reference is dropped, so the views no longer point back
    // at the fragment through the forwarding listeners.
    layoutGlobalView.setOnClickListener(null);
    layoutGlobalView = null;
    clearBtnView.setOnClickListener(null);
    clearBtnView = null;
    cancelView.setOnClickListener(null);
    cancelView = null;
    seeAllChatView.setOnClickListener(null);
    seeAllChatView = null;
    seeAllFriendView.setOnClickListener(null);
    seeAllFriendView = null;
    seeAllContactView.setOnClickListener(null);
    seeAllContactView = null;
  }

  private View layoutGlobalView;
  private View clearBtnView;
  private View cancelView;
  private View seeAllChatView;
  private View seeAllFriendView;
  private View seeAllContactView;
}
