/*
 * Binds MyQrCodeFrag's fields to views found by id in source and routes clicks on rb_sync_code,
 * back and more to the fragment's onClick. The constructor assigns every field and listener, and
 * unbind clears them again. The three clickable views are kept in fields only so that their
 * listeners can be removed later.
 */
package com.raltalix.qsapp.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.raltalix.qsapp.BaseFragment_ViewBinding;
import com.raltalix.qsapp.R;
import com.raltalix.qsapp.view.CircleImageView;

public class MyQrCodeFrag_ViewBinding<T extends MyQrCodeFrag> extends BaseFragment_ViewBinding<T> {
  private View rbSyncCodeView;

  private View backView;

  private View moreView;

  public MyQrCodeFrag_ViewBinding(final T target, Finder finder, Object source) {
    super(target, finder, source);

    // The findRequired lookups throw if an id is absent from the layout, and use the quoted
    // description in the message.
    target.avatar = finder.findRequiredViewAsType(source, R.id.avatar, "field 'avatar'", CircleImageView.class);
    target.tv_nickname = finder.findRequiredViewAsType(source, R.id.tv_nickname, "field 'tv_nickname'", TextView.class);
    target.iv_qrcode = finder.findRequiredViewAsType(source, R.id.iv_qrcode, "field 'iv_qrcode'", ImageView.class);
    View view;
    view = finder.findRequiredView(source, R.id.rb_sync_code, "field 'rb_sync_code' and method 'onClick'");
    target.rb_sync_code = finder.castView(view, R.id.rb_sync_code, "field 'rb_sync_code'", RadioButton.class);
    rbSyncCodeView = view;
    // DebouncingOnClickListener filters rapid repeated clicks before calling doClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.rb_my_code = finder.findRequiredViewAsType(source, R.id.rb_my_code, "field 'rb_my_code'", RadioButton.class);
    target.layoutQr = finder.findRequiredView(source, R.id.layout_my_qrcode, "field 'layoutQr'");
    view = finder.findRequiredView(source, R.id.back, "method 'onClick'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.more, "method 'onClick'");
    moreView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    // The target is held in a local before super.unbind(), so the field clearing below still has
    // it.
    T target = this.target;
    super.unbind();

    target.avatar = null;
    target.tv_nickname = null;
    target.iv_qrcode = null;
    target.rb_sync_code = null;
    target.rb_my_code = null;
    target.layoutQr = null;

    // Removing the listeners drops the anonymous classes' references to the fragment.
    rbSyncCodeView.setOnClickListener(null);
    rbSyncCodeView = null;
    backView.setOnClickListener(null);
    backView = null;
    moreView.setOnClickListener(null);
    moreView = null;
  }
}
