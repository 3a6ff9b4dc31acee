/*
 * List footer with a fixed 110dp height whose find-friend area opens FindFriendActivity. Each
 * constructor computes mHeight before any measure pass, and onMeasure forces that height whatever
 * the parent offers. newInstance inflates the footer layout, while newEmptyInstance inflates a
 * different layout and returns it as a plain View.
 */
package com.raltalix.qsapp.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.raltalix.qsapp.R;
import com.raltalix.qsapp.activity.FindFriendActivity;
import com.raltalix.qsapp.utils.DisplayUtils;

public class ChatListFooterView extends FrameLayout {
    private int mHeight;

    public ChatListFooterView(Context context) {
        super(context);
        initFooterHeight();
    }

    public ChatListFooterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initFooterHeight();
    }

    public ChatListFooterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initFooterHeight();
    }

    public static ChatListFooterView newInstance(final ViewGroup parent) {
        // The cast holds only if the root of item_chat_list_footer is a ChatListFooterView.
        return (ChatListFooterView) LayoutInflater.from(parent.getContext()).inflate(R.layout.item_chat_list_footer, parent, false);
    }

    public static View newEmptyInstance(final ViewGroup parent) {
        return  LayoutInflater.from(parent.getContext()).inflate(R.layout.item_chat_empty_footer, parent, false);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        ButterKnife.bind(this);
    }

    private void initFooterHeight(){
        mHeight = DisplayUtils.dip2px(getContext(), 110.0F);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Children are measured against an EXACTLY spec of mHeight, and the next call pins the
        // view's own height too, so any layout height setting has no effect.
        super.onMeasure(widthMeasureSpec, View.MeasureSpec.makeMeasureSpec(mHeight, View.MeasureSpec.EXACTLY));
        setMeasuredDimension(getMeasuredWidth(),mHeight);
    }

    @OnClick(R.id.layout_find_friend)
    public void onClick() {
        // The view's Context must be an Activity, or this cast throws ClassCastException.
        FindFriendActivity.jumpTo((Activity) getContext());
    }
}
