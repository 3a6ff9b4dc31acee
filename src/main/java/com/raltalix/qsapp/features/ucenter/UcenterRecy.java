package com.raltalix.qsapp.features.ucenter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * A RecyclerView that reports how far its content has scrolled vertically, in pixels from the
 * top, each time it scrolls.
 */
public class UcenterRecy extends RecyclerView {

    private OnScrollListener mScrollListener;

    public UcenterRecy(Context context) {
        super(context);
    }

    public UcenterRecy(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public UcenterRecy(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setScrollListener(OnScrollListener listener) {
        mScrollListener = listener;
    }

    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
        if (mScrollListener != null) {
            mScrollListener.onScroll(computeVerticalScrollOffset());
        }
    }

    public interface OnScrollListener {
        void onScroll(int scrollY);
    }
}
