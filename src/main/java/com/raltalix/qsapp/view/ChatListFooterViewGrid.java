/*
 * Square grid footer whose find-friend area opens the invite-friend screen, passing null and -1.
 * newInstance inflates item_chat_list_footer_trend, and ButterKnife.bind in onFinishInflate
 * attaches the click handler.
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

public class ChatListFooterViewGrid extends FrameLayout {

    public ChatListFooterViewGrid(Context context) {
        super(context);
    }

    public ChatListFooterViewGrid(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ChatListFooterViewGrid(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public static ChatListFooterViewGrid newInstance(final ViewGroup parent) {
        return (ChatListFooterViewGrid) LayoutInflater.from(parent.getContext()).inflate(R.layout.item_chat_list_footer_trend, parent, false);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        ButterKnife.bind(this);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Reusing the width spec as the height spec measures the children in a square box. The
        // final call then sets height equal to the measured width, so a 360px-wide footer becomes
        // 360x360.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
        int width = getMeasuredWidth();
        setMeasuredDimension(width, width);
    }

    @OnClick(R.id.layout_find_friend)
    public void onClick() {
        HuluNavigator.navToInviteFriend(getContext(), null, -1);
    }
}
