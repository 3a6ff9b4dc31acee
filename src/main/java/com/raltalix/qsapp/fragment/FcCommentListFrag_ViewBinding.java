/*
 * Binds the comment list fragment's input view, list and empty hint after the base fragment's
 * bindings, and routes input clicks to onClick through a debouncing listener. unbind clears the
 * base bindings, the three fields and that listener.
 */
package com.raltalix.qsapp.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.raltalix.qsapp.BaseFragment_ViewBinding;
import com.raltalix.qsapp.R;

public class FcCommentListFrag_ViewBinding<T extends FcCommentListFrag> extends BaseFragment_ViewBinding<T> {
  private View etSendCommentView;

  public FcCommentListFrag_ViewBinding(final T target, Finder finder, Object source) {
    super(target, finder, source);

    View view;
    view = finder.findRequiredView(source, R.id.et_send_commtent, "field 'mEtSendCommtent' and method 'onClick'");
    target.mEtSendCommtent = finder.castView(view, R.id.et_send_commtent, "field 'mEtSendCommtent'", TextView.class);
    // Kept so that unbind can remove the click listener from this view.
    etSendCommentView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClick(view);
      }
    });
    target.mRvList = finder.findRequiredViewAsType(source, R.id.rv_list, "field 'mRvList'", RecyclerView.class);
    // Bound as a plain View, so no cast is needed.
    target.emptyHint = finder.findRequiredView(source, R.id.ll_empty_hint, "field 'emptyHint'");
  }

  @Override
  public void unbind() {
    // The target is read into a local before super.unbind runs, and the local is then used to
    // clear the fields.
    FcCommentListFrag target = (FcCommentListFrag) this.target;

    super.unbind();

    target.mEtSendCommtent = null;
    target.mRvList = null;
    target.emptyHint = null;

    etSendCommentView.setOnClickListener(null);
    etSendCommentView = null;
  }
}
