/*
 * Connects a ScanQrCodeFrag to its layout. It fills the two radio-button fields and routes clicks
 * on rb_my_code, back and tv_album to the fragment's onClick. Each clicked view is kept so unbind
 * can remove its listener.
 */
package com.raltalix.qsapp.fragment;

import android.view.View;
import android.widget.RadioButton;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.raltalix.qsapp.BaseFragment_ViewBinding;
import com.raltalix.qsapp.R;

public class ScanQrCodeFrag_ViewBinding<T extends ScanQrCodeFrag> extends BaseFragment_ViewBinding<T> {
  /**
   * These three fields hold the clicked views only so unbind can detach their listeners.
   */
  private View view2131559564;

  private View view2131558682;

  private View view2131559579;

  public ScanQrCodeFrag_ViewBinding(final T target, Finder finder, Object source) {
    super(target, finder, source);

    View view;
    // rb_my_code is both stored as a field and given a click listener; rb_sync_code below is only
    // stored.
    target.rb_my_code = finder.castView(view = finder.findRequiredView(source, R.id.rb_my_code, "field 'rb_my_code' and method 'onClick'"), R.id.rb_my_code, "field 'rb_my_code'", RadioButton.class);
    view2131559564 = view;
    // Debouncing listeners drop repeated clicks that arrive in quick succession.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.rb_sync_code = finder.findRequiredViewAsType(source, R.id.rb_sync_code, "field 'rb_sync_code'", RadioButton.class);
    view = finder.findRequiredView(source, R.id.back, "method 'onClick'");
    view2131558682 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_album, "method 'onClick'");
    view2131559579 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    // The target is read before super.unbind so its fields can still be cleared afterwards.
    T target = this.target;
    super.unbind();

    target.rb_my_code = null;
    target.rb_sync_code = null;

    view2131559564.setOnClickListener(null);
    view2131559564 = null;
    view2131558682.setOnClickListener(null);
    view2131558682 = null;
    view2131559579.setOnClickListener(null);
    view2131559579 = null;
  }
}
