package com.raltalix.qsapp.fragment;

import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.raltalix.qsapp.BaseFragment_ViewBinding;
import com.raltalix.qsapp.R;
import com.raltalix.qsapp.player.views.render.MagicEffectView;

public class LoginFragment_ViewBinding<T extends LoginFragment> extends BaseFragment_ViewBinding<T> {
  private View timerTextClickView;

  private View signInClickView;

  public LoginFragment_ViewBinding(final T target, Finder finder, Object source) {
    super(target, finder, source);

    target.rootView = finder.findRequiredViewAsType(source, R.id.root_view, "field 'rootView'", RelativeLayout.class);
    target.etPhone = finder.findRequiredViewAsType(source, R.id.edit_view, "field 'etPhone'", EditText.class);
    View view;
    view = finder.findRequiredView(source, R.id.tvGetCheckCode, "field 'timerTextView' and method 'onRequestCheckCode'");
    target.timerTextView = finder.castView(view, R.id.tvGetCheckCode, "field 'timerTextView'", TextView.class);
    timerTextClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRequestCheckCode(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.action_sign_in, "field 'tvSignIn' and method 'onRequestCheckCode'");
    target.tvSignIn = finder.castView(view, R.id.action_sign_in, "field 'tvSignIn'", TextView.class);
    signInClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRequestCheckCode(p0);
      }
    });
    target.etInputCheckCode = finder.findRequiredViewAsType(source, R.id.edit_view_check_code, "field 'etInputCheckCode'", EditText.class);
    target.inputAuthContainer = finder.findRequiredViewAsType(source, R.id.input_auth_container, "field 'inputAuthContainer'", LinearLayout.class);
    target.loadView = finder.findRequiredViewAsType(source, R.id.loading_view, "field 'loadView'", ProgressBar.class);
    target.signInLayout = finder.findRequiredViewAsType(source, R.id.sign_in_layout, "field 'signInLayout'", FrameLayout.class);
    target.toUserAgreenBtn = finder.findRequiredViewAsType(source, R.id.login_user_btn, "field 'toUserAgreenBtn'", TextView.class);
    target.loginIcon = finder.findRequiredViewAsType(source, R.id.login_if_icon, "field 'loginIcon'", ImageView.class);
    target.loginIf = finder.findRequiredViewAsType(source, R.id.login_if, "field 'loginIf'", TextView.class);
    target.mLoginInputView = finder.findRequiredViewAsType(source, R.id.login_input_view, "field 'mLoginInputView'", LinearLayout.class);
    target.layout = finder.findRequiredViewAsType(source, R.id.layout, "field 'layout'", RelativeLayout.class);
    target.magic = finder.findRequiredViewAsType(source, R.id.magic, "field 'magic'", MagicEffectView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    super.unbind();

    target.rootView = null;
    target.etPhone = null;
    target.timerTextView = null;
    target.tvSignIn = null;
    target.etInputCheckCode = null;
    target.inputAuthContainer = null;
    target.loadView = null;
    target.signInLayout = null;
    target.toUserAgreenBtn = null;
    target.loginIcon = null;
    target.loginIf = null;
    target.mLoginInputView = null;
    target.layout = null;
    target.magic = null;

    timerTextClickView.setOnClickListener(null);
    timerTextClickView = null;
    signInClickView.setOnClickListener(null);
    signInClickView = null;
  }
}
