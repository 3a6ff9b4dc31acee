/*
 * Shows one friend's round 40dp avatar with a rank number below it, in a vertical layout built in
 * code. setData fills both parts and stores the friend, which getFriend returns.
 */
package com.raltalix.qsapp.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raltalix.qsapp.model.friends.CareFriend;
import com.raltalix.qsapp.utils.ImageLoader;

/**
 * One avatar of the "cares most" row of a user center, with its rank under it.
 */
public class UCenterCareView extends LinearLayout {
    private final RoundImageView mAvatar;
    private final TextView mRank;
    private CareFriend mFriend;

    public UCenterCareView(Context context) {
        this(context, null);
    }

    public UCenterCareView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        int size = (int) (40 * getResources().getDisplayMetrics().density);
        mAvatar = new RoundImageView(context);
        addView(mAvatar, new LayoutParams(size, size));
        mRank = new TextView(context);
        mRank.setGravity(Gravity.CENTER);
        addView(mRank);
    }

    public void setData(CareFriend friend, int rank) {
        mFriend = friend;
        // The friend must not be null, because its headurl is read directly.
        ImageLoader.loadAvatar(getContext(), friend.headurl, mAvatar);
        // The rank is shown exactly as passed; no numbering happens here.
        mRank.setText(String.valueOf(rank));
    }

    public CareFriend getFriend() {
        return mFriend;
    }
}
