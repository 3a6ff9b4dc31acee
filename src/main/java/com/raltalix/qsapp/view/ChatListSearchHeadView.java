/*
 * A FrameLayout search header inflated from the chat-list search layout, with ButterKnife binding
 * its click handler after inflation. Tapping the search area opens the search screen and swaps the
 * activity transition for a fade.
 */
package com.raltalix.qsapp.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.raltalix.qsapp.HuluNavigator;
import com.raltalix.qsapp.R;

public class ChatListSearchHeadView extends FrameLayout {

    public ChatListSearchHeadView(Context context) {
        super(context);
    }

    public ChatListSearchHeadView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ChatListSearchHeadView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * attachToRoot is false, so the caller must add the returned view to the parent itself.
     */
    public static ChatListSearchHeadView newInstance(ViewGroup parent) {
        return (ChatListSearchHeadView) LayoutInflater.from(parent.getContext())
                .inflate(R.layout.layout_chatlist_head_search, parent, false);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        ButterKnife.bind(this);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Sets the size FrameLayout already measured, so the size comes out the same as plain
        // FrameLayout measuring.
        setMeasuredDimension(getMeasuredWidth(), getMeasuredHeight());
    }

    @OnClick(R.id.layout_search)
    public void onClick() {
        // getContext() must be an Activity for the cast below. overridePendingTransition applies
        // the fade to the transition that navToSearch just started.
        HuluNavigator.navToSearch(getContext(), null, -1);
        ((Activity)getContext()).overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }
}
