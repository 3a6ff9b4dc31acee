/*
 * Connects a GiftListViewV3 to its layout for ButterKnife. The constructor finds seven views in
 * the source and stores them in the target's fields. Clicks on three of those views go to the
 * target's single onClick method. unbind undoes each step: it nulls the fields, removes the
 * listeners and drops the target. A second unbind call throws.
 */
package com.raltalix.qsapp.view;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.raltalix.qsapp.R;

public class GiftListViewV3_ViewBinding<T extends GiftListViewV3> implements Unbinder {

    /**
     * Set by the constructor and cleared by unbind. unbind treats null here as a sign that the
     * bindings were already cleared.
     */
    protected T target;

    /**
     * The three clickable views are also kept here, because unbind nulls the target's fields
     * before it removes these listeners.
     */
    private View mRechargeView;
    private View mSendView;
    private View mBottomGiftView;

    public GiftListViewV3_ViewBinding(final T target, Finder finder, Object source) {
        this.target = target;

        target.mRlList = finder.findRequiredViewAsType(source, R.id.rl_list, "field 'mRlList'", RecyclerView.class);
        target.mTvHint = finder.findRequiredViewAsType(source, R.id.tv_hint, "field 'mTvHint'", TextView.class);
        View view;
        // If the id is missing, the lookup throws, and the description string becomes part of the
        // message, so the field is never left null. The view is fetched once and used for both the
        // typed field and the listener.
        view = finder.findRequiredView(source, R.id.tv_recharge, "field 'mTvRecharge' and method 'onClick'");
        target.mTvRecharge = finder.castView(view, R.id.tv_recharge, "field 'mTvRecharge'", TextView.class);
        mRechargeView = view;
        // The debouncing listener ignores a click that comes before the previous click's reset has
        // run, so a burst of rapid taps reaches onClick only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.mTvIfcoin = finder.findRequiredViewAsType(source, R.id.tv_ifcoin, "field 'mTvIfcoin'", TextView.class);
        target.mTvDiamond = finder.findRequiredViewAsType(source, R.id.tv_diamond, "field 'mTvDiamond'", TextView.class);
        view = finder.findRequiredView(source, R.id.tv_send, "field 'mTvSend' and method 'onClick'");
        target.mTvSend = finder.castView(view, R.id.tv_send, "field 'mTvSend'", TextView.class);
        mSendView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = finder.findRequiredView(source, R.id.rl_bottom_gift, "field 'mRlBottomGift' and method 'onClick'");
        target.mRlBottomGift = finder.castView(view, R.id.rl_bottom_gift, "field 'mRlBottomGift'", RelativeLayout.class);
        mBottomGiftView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
    }

    @Override
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mRlList = null;
        target.mTvHint = null;
        target.mTvRecharge = null;
        target.mTvIfcoin = null;
        target.mTvDiamond = null;
        target.mTvSend = null;
        target.mRlBottomGift = null;

        // Each listener captures the final target, so removing the listeners ends the views'
        // reference back to it.
        mRechargeView.setOnClickListener(null);
        mRechargeView = null;
        mSendView.setOnClickListener(null);
        mSendView = null;
        mBottomGiftView.setOnClickListener(null);
        mBottomGiftView = null;

        this.target = null;
    }
}
