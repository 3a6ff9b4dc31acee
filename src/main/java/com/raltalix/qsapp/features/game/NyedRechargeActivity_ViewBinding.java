/*
 * Wires the recharge screen's views into its activity's fields and sends taps on the pay button to
 * onPay through a debouncing listener. unbind reverses this and may run only once.
 */
package com.raltalix.qsapp.features.game;

import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.raltalix.qsapp.R;

public class NyedRechargeActivity_ViewBinding<T extends NyedRechargeActivity> implements Unbinder {
    protected T target;

    /**
     * Kept so that unbind can detach the click listener from the pay button after the target's
     * fields are cleared.
     */
    private View goPayView;
    public NyedRechargeActivity_ViewBinding(final T target, Finder finder, Object source) {
        this.target = target;

        target.mEvMoney = finder.findRequiredViewAsType(source, R.id.et_money_limit, "field 'mEvMoney'", EditText.class);
        // One lookup serves both the field and the click handler, so the view is cast separately
        // below instead of being fetched twice.
        View view = finder.findRequiredView(source, R.id.tv_go_pay, "field 'goPay' and method 'onPay'");
        target.goPay = finder.castView(view, R.id.tv_go_pay, "field 'goPay'", TextView.class);
        goPayView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onPay(v);
            }
        });

        target.rootView = finder.findRequiredViewAsType(source, R.id.rl_root, "field 'rootView'", RelativeLayout.class);
        target.cancle = finder.findRequiredViewAsType(source, R.id.tv_close, "field 'cancle'", TextView.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // A second unbind finds target already null and fails here, before it touches any cleared
        // state.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mEvMoney = null;
        target.goPay = null;
        target.rootView = null;
        target.cancle = null;

        goPayView.setOnClickListener(null);
        goPayView = null;

        this.target = null;
    }
}
