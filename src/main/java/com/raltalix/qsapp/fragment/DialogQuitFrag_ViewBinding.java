/*
 * Wires both buttons of DialogQuitFrag to its onClickQuit handler and detaches them again in
 * unbind(). Each button is kept in a field only so unbind() can clear its listener.
 */
package com.raltalix.qsapp.fragment;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.raltalix.qsapp.BaseDialogFragment_ViewBinding;
import com.raltalix.qsapp.R;

public class DialogQuitFrag_ViewBinding<T extends DialogQuitFrag> extends BaseDialogFragment_ViewBinding<T> {
  private View view2131559367;

  private View view2131558416;

  public DialogQuitFrag_ViewBinding(final T target, Finder finder, Object source) {
    super(target, finder, source);

    View view;
    // findRequiredView fails with the quoted description if the layout lacks btn_quit, so layout
    // and dialog must stay in step.
    view = finder.findRequiredView(source, R.id.btn_quit, "method 'onClickQuit'");
    view2131559367 = view;
    // The debouncing listener drops rapid repeat clicks, so a double tap does not call onClickQuit
    // twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickQuit(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.btn_close, "method 'onClickQuit'");
    view2131558416 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickQuit(p0);
      }
    });
  }

  @Override
  public void unbind() {
    super.unbind();

    // Clearing the listeners and fields drops the links from the buttons back to target.
    view2131559367.setOnClickListener(null);
    view2131559367 = null;
    view2131558416.setOnClickListener(null);
    view2131558416 = null;
  }
}
