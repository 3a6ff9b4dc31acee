/*
 * Shows one round avatar above a centered name in a vertical layout built in code. newInstance
 * gives it RecyclerView layout params at full width and content height so it can serve as a
 * RecyclerView item view. updateView fills in the avatar and name afterwards.
 */
package com.raltalix.qsapp.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raltalix.qsapp.utils.ImageLoader;

/**
 * Header of the "who likes me most" list: the avatar and name of the first one.
 */
public class MostLikeHeaderView extends LinearLayout {
    private final RoundImageView mAvatar;
    private final TextView mName;

    public static MostLikeHeaderView newInstance(RecyclerView parent) {
        MostLikeHeaderView header = new MostLikeHeaderView(parent.getContext());
        header.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return header;
    }

    public MostLikeHeaderView(Context context) {
        this(context, null);
    }

    public MostLikeHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        // The 80dp avatar side in pixels, used for both width and height.
        int size = (int) (80 * getResources().getDisplayMetrics().density);
        mAvatar = new RoundImageView(context);
        addView(mAvatar, new LayoutParams(size, size));
        mName = new TextView(context);
        mName.setGravity(Gravity.CENTER);
        addView(mName);
    }

    public void updateView(String headurl, String username) {
        // The avatar is loaded through ImageLoader.loadAvatar, while the name is set directly.
        ImageLoader.loadAvatar(getContext(), headurl, mAvatar);
        mName.setText(username);
    }
}
