/*
 * Vertical, centred header with a gray caption above a 30sp balance. newInstance sizes it as a
 * full-width, wrap-height RecyclerView item, and updateView fills both texts.
 */
package com.raltalix.qsapp.view;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Header of the wallet detail list: the balance and what it counts (0 cash in yuan, 1 coins,
 * 2 gifts).
 */
public class WalletDetailHeaderView extends LinearLayout {
    private final TextView mTitle;
    private final TextView mBalance;

    public static WalletDetailHeaderView newInstance(RecyclerView parent) {
        WalletDetailHeaderView header = new WalletDetailHeaderView(parent.getContext());
        // The header is returned for use as a RecyclerView item, so it gets that parent's own
        // LayoutParams type, filling the width and wrapping its height.
        header.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return header;
    }

    public WalletDetailHeaderView(Context context) {
        this(context, null);
    }

    public WalletDetailHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        // 20dp of vertical padding, converted to pixels by screen density.
        int pad = (int) (20 * getResources().getDisplayMetrics().density);
        setPadding(0, pad, 0, pad);
        mTitle = new TextView(context);
        mTitle.setTextColor(Color.GRAY);
        addView(mTitle);
        mBalance = new TextView(context);
        mBalance.setTextSize(TypedValue.COMPLEX_UNIT_SP, 30);
        addView(mBalance);
    }

    public void updateView(String balance, int type) {
        // Any type other than 0 or 1 falls through to the gifts caption, so type 5 shows the same
        // caption as type 2.
        mTitle.setText(type == 0 ? "余额(元)" : type == 1 ? "爱币" : "礼物");
        mBalance.setText(balance);
    }
}
