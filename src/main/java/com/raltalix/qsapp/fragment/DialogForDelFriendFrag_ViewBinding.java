/*
 * Binds DialogForDelFriendFrag's action view to both its delFriend field and its click handler,
 * and binds the cancel view to the click handler, after the base binding. unbind reads target into
 * a local before calling super.unbind, then nulls the field through that local reference.
 */
package com.raltalix.qsapp.fragment;

import android.view.View;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.raltalix.qsapp.BaseDialogFragment_ViewBinding;
import com.raltalix.qsapp.R;

public class DialogForDelFriendFrag_ViewBinding<T extends DialogForDelFriendFrag> extends BaseDialogFragment_ViewBinding<T> {
  private View delFriendView;

  private View cancelView;

  public DialogForDelFriendFrag_ViewBinding(final T target, Finder finder, Object source) {
    super(target, finder, source);

    View view;
    // The delfriend view is looked up once and serves as both the TextView field and a click
    // source; castView checks that it really is a TextView.
    view = finder.findRequiredView(source, R.id.delfriend, "field 'delFriend' and method 'onClickActionButton'");
    target.delFriend = finder.castView(view, R.id.delfriend, "field 'delFriend'", TextView.class);
    delFriendView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickActionButton(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.cancel, "method 'onClickActionButton'");
    cancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickActionButton(p0);
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;

    super.unbind();

    target.delFriend = null;

    // The listeners are cleared so the views no longer reach back to the fragment.
    delFriendView.setOnClickListener(null);
    delFriendView = null;
    cancelView.setOnClickListener(null);
    cancelView = null;
  }
}
