/*
 * Connects a GiftListView to its layout for ButterKnife. The constructor finds eight required
 * views: two LinearLayout containers, a hint, a send button, a bottom RelativeLayout and three
 * TextViews. It stores them in the target's fields. The recharge, send and bottom-gift views share
 * one debounced route to the target's onClick. unbind nulls every field, removes the three
 * listeners and clears the target, in that order. A second unbind call throws
 * IllegalStateException.
 */
package com.raltalix.qsapp.view;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.raltalix.qsapp.R;

public class GiftListView_ViewBinding<T extends GiftListView> implements Unbinder {

    /**
     * Non-null from construction until unbind. unbind's null check depends on this field being
     * cleared last.
     */
    protected T target;

    /**
     * These three views are kept outside the target so unbind can still reach them after the
     * target's fields are set to null.
     */
    private View mRechargeView;
    private View mSendView;
    private View mBottomGiftView;

    public GiftListView_ViewBinding(final T target, Finder finder, Object source) {
        this.target = target;

        target.mLlTopGift = finder.findRequiredViewAsType(source, R.id.ll_top_gift, "field 'mLlTopGift'", LinearLayout.class);
        target.mLlBottomGift = finder.findRequiredViewAsType(source, R.id.ll_bottom_gift, "field 'mLlBottomGift'", LinearLayout.class);
        target.mTvHint = finder.findRequiredViewAsType(source, R.id.tv_hint, "field 'mTvHint'", TextView.class);
        View view;
        // The lookup fails with an exception when the id is missing from the layout, and the
        // message uses the description string. The same View instance is cast for the field and
        // given the click listener.
        view = finder.findRequiredView(source, R.id.tv_recharge, "field 'mTvRecharge' and method 'onClick'");
        target.mTvRecharge = finder.castView(view, R.id.tv_recharge, "field 'mTvRecharge'", TextView.class);
        mRechargeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = finder.findRequiredView(source, R.id.tv_send, "field 'mTvSend' and method 'onClick'");
        target.mTvSend = finder.castView(view, R.id.tv_send, "field 'mTvSend'", TextView.class);
        mSendView = view;
        // Every clickable view calls the same target.onClick. The target must tell the views apart
        // by the View it receives, for example by its id.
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
        target.mTvIfcoin = finder.findRequiredViewAsType(source, R.id.tv_ifcoin, "field 'mTvIfcoin'", TextView.class);
        target.mTvDiamond = finder.findRequiredViewAsType(source, R.id.tv_diamond, "field 'mTvDiamond'", TextView.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // Must run first, so a repeated unbind fails here instead of with a NullPointerException
        // on the listener fields.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mLlTopGift = null;
        target.mLlBottomGift = null;
        target.mTvHint = null;
        target.mTvRecharge = null;
        target.mTvSend = null;
        target.mRlBottomGift = null;
        target.mTvIfcoin = null;
        target.mTvDiamond = null;

        // The anonymous listeners hold the target, so removing them lets the target be released
        // even if the views live on.
        mRechargeView.setOnClickListener(null);
        mRechargeView = null;
        mSendView.setOnClickListener(null);
        mSendView = null;
        mBottomGiftView.setOnClickListener(null);
        mBottomGiftView = null;

        this.target = null;
    }
}
