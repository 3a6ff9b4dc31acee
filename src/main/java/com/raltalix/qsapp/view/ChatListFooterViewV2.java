/*
 * Square chat footer, inflated from item_chat_footer, whose find-friend area opens the
 * invite-friend screen with null and -1. ButterKnife.bind in onFinishInflate attaches that click.
 */
package com.raltalix.qsapp.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.raltalix.qsapp.HuluNavigator;
import com.raltalix.qsapp.R;

public class ChatListFooterViewV2 extends FrameLayout {


    public ChatListFooterViewV2(Context context) {
        super(context);
    }

    public ChatListFooterViewV2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ChatListFooterViewV2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public static ChatListFooterViewV2 newInstance(final ViewGroup parent) {
        return (ChatListFooterViewV2) LayoutInflater.from(parent.getContext()).inflate(R.layout.item_chat_footer, parent, false);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        ButterKnife.bind(this);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height spec is replaced by the width spec and the final size is forced to width x
        // width, so a 300px-wide footer is 300x300 whatever height the parent offers.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
        int width = getMeasuredWidth();
        setMeasuredDimension(width, width);
    }

    @OnClick(R.id.layout_find_friend)
    public void onClick() {
        HuluNavigator.navToInviteFriend(getContext(), null, -1);
    }
}
