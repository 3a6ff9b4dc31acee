/*
 * Looks up each required view of an invite-code login screen in the source, stores it in the
 * fragment's fields, and routes clicks on the login, skip and back views to the fragment's single
 * onClick. The constructor binds after the base binding has run. unbind clears every field and
 * detaches the three listeners, so neither object keeps view references afterwards.
 */
package com.raltalix.qsapp.fragment;

import android.support.percent.PercentRelativeLayout;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.raltalix.qsapp.BaseFragment_ViewBinding;
import com.raltalix.qsapp.R;

/**
 * Generic over T so subclasses of the fragment can reuse this binding; extending the base binding
 * binds and releases the base fields too.
 */
public class InviteLoginFragment_ViewBinding<T extends InviteLoginFragment> extends BaseFragment_ViewBinding<T> {
    /**
     * Kept only so unbind can remove its listener; the two fields below work the same way.
     */
    private View loginClickView;
    private View skipClickView;
    private View backClickView;

    /**
     * A findRequiredView lookup throws with the quoted field or method name when the id is absent
     * from the source, so a layout lacking any of these ids stops binding here.
     */
    public InviteLoginFragment_ViewBinding(T target, Finder finder, Object source) {
        super(target, finder, source);
        target.rootView = finder.findRequiredView(source, R.id.root_view, "field 'rootView'");
        target.et = finder.findRequiredViewAsType(source, R.id.et_invite_code, "field 'et'", EditText.class);
        // Looked up once and used twice: castView checks it is a TextView for the field, and it
        // also becomes a click target, which is why the description names both uses.
        View loginView = finder.findRequiredView(source, R.id.tv_login_invite, "field 'login' and method 'onClick'");
        target.login = finder.castView(loginView, R.id.tv_login_invite, "field 'login'", TextView.class);
        this.loginClickView = loginView;
        // The debouncing listener drops a click that arrives before it has been re-enabled after a
        // previous click, so a quick double tap on login reaches onClick once.
        loginView.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View p0) {
                // All three listeners call the same onClick, so that method can tell login, skip
                // and back apart only through the passed view.
                target.onClick(p0);
            }
        });
        target.percentLayout = finder.findRequiredViewAsType(source, R.id.percent_number, "field 'percentLayout'", PercentRelativeLayout.class);
        target.tv_number1 = finder.findRequiredViewAsType(source, R.id.tv_number1, "field 'tv_number1'", TextView.class);
        target.tv_number2 = finder.findRequiredViewAsType(source, R.id.tv_number2, "field 'tv_number2'", TextView.class);
        target.tv_number3 = finder.findRequiredViewAsType(source, R.id.tv_number3, "field 'tv_number3'", TextView.class);
        target.tv_number4 = finder.findRequiredViewAsType(source, R.id.tv_number4, "field 'tv_number4'", TextView.class);
        target.tv_number5 = finder.findRequiredViewAsType(source, R.id.tv_number5, "field 'tv_number5'", TextView.class);
        target.tv_number6 = finder.findRequiredViewAsType(source, R.id.tv_number6, "field 'tv_number6'", TextView.class);
        target.mTop = finder.findRequiredViewAsType(source, R.id.top, "field 'mTop'", RelativeLayout.class);
        target.mLlGameTop = finder.findRequiredViewAsType(source, R.id.ll_game_top, "field 'mLlGameTop'", LinearLayout.class);
        // Skip is bound like login: one lookup, a TextView cast for the field, and the view kept
        // for unbind.
        View skipView = finder.findRequiredView(source, R.id.skip, "field 'mSkip' and method 'onClick'");
        target.mSkip = finder.castView(skipView, R.id.skip, "field 'mSkip'", TextView.class);
        this.skipClickView = skipView;
        skipView.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.mTvInviteHint = finder.findRequiredViewAsType(source, R.id.tv_invite_hint, "field 'mTvInviteHint'", LinearLayout.class);
        target.mLayoutNumber1 = finder.findRequiredViewAsType(source, R.id.layout_number1, "field 'mLayoutNumber1'", RelativeLayout.class);
        target.mLayoutNumber2 = finder.findRequiredViewAsType(source, R.id.layout_number2, "field 'mLayoutNumber2'", RelativeLayout.class);
        target.mLayoutNumber3 = finder.findRequiredViewAsType(source, R.id.layout_number3, "field 'mLayoutNumber3'", RelativeLayout.class);
        target.mLayoutNumber4 = finder.findRequiredViewAsType(source, R.id.layout_number4, "field 'mLayoutNumber4'", RelativeLayout.class);
        target.mLayoutNumber5 = finder.findRequiredViewAsType(source, R.id.layout_number5, "field 'mLayoutNumber5'", RelativeLayout.class);
        target.mLayoutNumber6 = finder.findRequiredViewAsType(source, R.id.layout_number6, "field 'mLayoutNumber6'", RelativeLayout.class);
        target.mLayoutInviteCode = finder.findRequiredViewAsType(source, R.id.layout_invite_code, "field 'mLayoutInviteCode'", FrameLayout.class);
        target.mTvText = finder.findRequiredViewAsType(source, R.id.tv_text, "field 'mTvText'", TextView.class);
        target.mLlGameTip = finder.findRequiredViewAsType(source, R.id.ll_game_tip, "field 'mLlGameTip'", LinearLayout.class);
        target.llHint = finder.findRequiredViewAsType(source, R.id.ll_hint, "field 'llHint'", LinearLayout.class);
        // Back has no field on the fragment and is bound only for its click, so backClickView is
        // the only reference unbind can use to detach it.
        View iv_back = finder.findRequiredView(source, R.id.iv_back, "method 'onClick'");
        this.backClickView = iv_back;
        iv_back.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    /**
     * Expects a completed constructor, since the three click-view fields are dereferenced without
     * checks.
     */
    public void unbind() {
        // Read before super.unbind() runs, so the clearing below goes through this local rather
        // than the base class field.
        InviteLoginFragment target = (InviteLoginFragment) this.target;
        super.unbind();
        target.rootView = null;
        target.et = null;
        target.login = null;
        target.percentLayout = null;
        target.tv_number1 = null;
        target.tv_number2 = null;
        target.tv_number3 = null;
        target.tv_number4 = null;
        target.tv_number5 = null;
        target.tv_number6 = null;
        target.mTop = null;
        target.mLlGameTop = null;
        target.mSkip = null;
        target.mTvInviteHint = null;
        target.mLayoutNumber1 = null;
        target.mLayoutNumber2 = null;
        target.mLayoutNumber3 = null;
        target.mLayoutNumber4 = null;
        target.mLayoutNumber5 = null;
        target.mLayoutNumber6 = null;
        target.mLayoutInviteCode = null;
        target.mTvText = null;
        target.mLlGameTip = null;
        target.llHint = null;
        // Each listener is removed before its reference is dropped, so the views stop calling back
        // into the fragment after unbinding.
        this.loginClickView.setOnClickListener(null);
        this.loginClickView = null;
        this.skipClickView.setOnClickListener(null);
        this.skipClickView = null;
        this.backClickView.setOnClickListener(null);
        this.backClickView = null;
    }
}
