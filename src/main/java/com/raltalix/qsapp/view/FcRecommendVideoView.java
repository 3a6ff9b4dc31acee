/*
 * Holds the friend-circle block of recommended videos. ButterKnife binds the theme text, video
 * list and divider from the inflated children once inflation is done.
 */
package com.raltalix.qsapp.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.raltalix.qsapp.R;

/**
 * Friend-circle block of recommended videos: the theme line, the video row and a divider.
 */
public class FcRecommendVideoView extends LinearLayout {
    @BindView(R.id.tv_theme)
    TextView mTvTheme;
    @BindView(R.id.rv_recommend)
    RecyclerView mRvRecommend;
    @BindView(R.id.line)
    View line;

    public FcRecommendVideoView(Context context) {
        super(context);
    }

    public FcRecommendVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Binding after super.onFinishInflate finds the children that the XML has added by then.
        ButterKnife.bind(this);
    }
}
