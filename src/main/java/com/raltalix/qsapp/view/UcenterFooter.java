/*
 * Footer for user-center lists that switches between a spinner, an empty-list hint and a fixed
 * end-of-list hint by changing their visibility. newInstance gives it RecyclerView params so it
 * can be used as a list item. All three parts start hidden, so until a show method runs the footer
 * takes up only its vertical padding.
 */
package com.raltalix.qsapp.view;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.raltalix.qsapp.model.friends.Friend;

/**
 * Footer of the user-center lists, shared by the three tabs: a loading spinner, the empty hint of
 * the current tab ("isMyDynmic", "isCollectFcs" or "isTopics") and the end-of-list hint.
 */
public class UcenterFooter extends LinearLayout {
    private final ProgressBar mLoading;
    private final TextView mEmptyHint;
    private final TextView mEndHint;

    public static UcenterFooter newInstance(RecyclerView parent) {
        UcenterFooter footer = new UcenterFooter(parent.getContext());
        footer.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return footer;
    }

    public UcenterFooter(Context context) {
        this(context, null);
    }

    public UcenterFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        setPadding(0, pad, 0, pad);
        mLoading = new ProgressBar(context);
        mLoading.setVisibility(GONE);
        addView(mLoading);
        mEmptyHint = hintText(context);
        addView(mEmptyHint);
        mEndHint = hintText(context);
        mEndHint.setText("没有更多了");
        addView(mEndHint);
    }

    /**
     * Common style for both hints; each hint starts hidden.
     */
    private static TextView hintText(Context context) {
        TextView text = new TextView(context);
        text.setTextColor(Color.GRAY);
        text.setGravity(Gravity.CENTER);
        text.setVisibility(GONE);
        return text;
    }

    /**
     * Hides both hints so only the spinner shows.
     */
    public void showLoading() {
        mLoading.setVisibility(VISIBLE);
        mEmptyHint.setVisibility(GONE);
        mEndHint.setVisibility(GONE);
    }

    /**
     * Changes only the spinner, leaving the hints as they are.
     */
    public void hideLoading() {
        mLoading.setVisibility(GONE);
    }

    /**
     * Leaves only the end-of-list hint showing.
     */
    public void showEnd() {
        mLoading.setVisibility(GONE);
        mEmptyHint.setVisibility(GONE);
        mEndHint.setVisibility(VISIBLE);
    }

    /**
     * Hides only the end-of-list hint and leaves the empty hint as it is.
     */
    public void hideHint() {
        mEndHint.setVisibility(GONE);
    }

    /**
     * friend is the owner of the page, or null on one's own page.
     */
    public void showEmptyHint(Friend friend, String type) {
        String text;
        // Any type other than the two collection tabs, including null, falls through to the posts
        // text. That text is worded for the user's own page when friend is null and for another
        // user's page otherwise.
        if ("isCollectFcs".equals(type)) {
            text = "还没有收藏视频";
        } else if ("isTopics".equals(type)) {
            text = "还没有收藏话题";
        } else {
            text = friend == null ? "你还没有发布动态" : "TA还没有发布动态";
        }
        mEmptyHint.setText(text);
        mLoading.setVisibility(GONE);
        // The end-of-list hint's visibility is not changed here.
        mEmptyHint.setVisibility(VISIBLE);
    }
}
