/*
 * Player view with its own layout, which supplies the progress bar and the loading view.
 * showLoading switches between an animated loading image with the play button hidden and a hidden
 * loading view. A view reset always ends with loading hidden.
 */
package com.raltalix.qsapp.player;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.raltalix.qsapp.R;

/**
 * 自定义播放器UI
 *
 */
public class ExVideoPlayerView extends NormVideoPlayerView {
    private View mPlayBtn;
    private View mLoadingView;

    public ExVideoPlayerView(Context context) {
        super(context);
    }

    public ExVideoPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ExVideoPlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void findViews() {
        super.findViews();
        setProgressBar((ProgressBar)findViewById(R.id.progressbar), false);
        setLoadingView(findViewById(R.id.loading));
    }

    @Override
    protected void resetView() {
        super.resetView();
        showLoading(false);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.view_ex_video_player;
    }

    /**
     * 播放按钮
     */
    public void setPlayButtonView(View view){
        this.mPlayBtn = view;
    }

    /**
     * 缓冲中loading
     */
    public void setLoadingView(View view){
        this.mLoadingView = view;
    }

    @Override
    public void showLoading(boolean updateView) {
        if(updateView)setPlayButtonVisibi(false);
        if(mLoadingView!=null){
            if(updateView){
                mLoadingView.setVisibility(VISIBLE);
                // A new animation is taken from resources each time. The loading view must be an
                // ImageView for the cast below to succeed.
                AnimationDrawable frames = (AnimationDrawable) getResources().getDrawable(R.drawable.loading_animation);
                ((ImageView)mLoadingView).setImageDrawable(frames);
                frames.start();
            }else{
                // clearAnimation runs on the player view itself. The loading view is set to
                // INVISIBLE, so it keeps its layout space.
                clearAnimation();
                mLoadingView.setVisibility(INVISIBLE);
            }
        }
    }

    @Override
    public View getPlayButton() {
        // Returns null until setPlayButtonView has been called.
        return mPlayBtn;
    }
}
