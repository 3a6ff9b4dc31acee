/*
 * Connects InviteIfCodeFrag's four view fields to views found in the source by id. Taps on the
 * back button and the confirm row are routed to its onClick through debounced listeners. unbind
 * nulls the fields and detaches both listeners.
 */
package com.raltalix.qsapp.fragment;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.raltalix.qsapp.BaseFragment_ViewBinding;
import com.raltalix.qsapp.R;

public class InviteIfCodeFrag_ViewBinding<T extends InviteIfCodeFrag> extends BaseFragment_ViewBinding<T> {
  private View topTvLeftBtnView;
  private View llConfirmView;

  public InviteIfCodeFrag_ViewBinding(final T target, Finder finder, Object source) {
    super(target, finder, source);

    View view;
    // The back button is looked up as a plain View first so that the same instance can be cast
    // into the field, kept for unbind and given the click listener; a missing id makes the lookup
    // throw rather than return null.
    view = finder.findRequiredView(source, R.id.top_tv_left_btn, "field 'mTopTvLeftBtn' and method 'onClick'");
    target.mTopTvLeftBtn = finder.castView(view, R.id.top_tv_left_btn, "field 'mTopTvLeftBtn'", ImageView.class);
    topTvLeftBtnView = view;
    // Debouncing drops taps that arrive while a previous click is still pending, so a quick double
    // tap does not reach onClick twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mEtIfcode = finder.findRequiredViewAsType(source, R.id.et_ifcode, "field 'mEtIfcode'", EditText.class);
    target.mLlIfcode = finder.findRequiredViewAsType(source, R.id.ll_ifcode, "field 'mLlIfcode'", LinearLayout.class);
    view = finder.findRequiredView(source, R.id.ll_confirm, "field 'mLlConfirm' and method 'onClick'");
    target.mLlConfirm = finder.castView(view, R.id.ll_confirm, "field 'mLlConfirm'", LinearLayout.class);
    llConfirmView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override public void unbind() {
    T target = this.target;
    super.unbind();

    target.mTopTvLeftBtn = null;
    target.mEtIfcode = null;
    target.mLlIfcode = null;
    target.mLlConfirm = null;

    // Clearing the listeners matters because each anonymous listener captures target; otherwise
    // the retained views would still reference the fragment.
    topTvLeftBtnView.setOnClickListener(null);
    topTvLeftBtnView = null;
    llConfirmView.setOnClickListener(null);
    llConfirmView = null;
  }
}
