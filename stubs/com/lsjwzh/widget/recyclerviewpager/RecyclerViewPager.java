// Stand-in for com.lsjwzh.widget.recyclerviewpager.RecyclerViewPager (recyclerviewpager 1.x, not served
// by Maven Central): a RecyclerView that settles on one page at a time, through the support library's
// PagerSnapHelper.
package com.lsjwzh.widget.recyclerviewpager;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

public class RecyclerViewPager extends RecyclerView {
    private final PagerSnapHelper mSnapHelper = new PagerSnapHelper();

    public RecyclerViewPager(Context context) {
        this(context, null);
    }

    public RecyclerViewPager(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RecyclerViewPager(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mSnapHelper.attachToRecyclerView(this);
    }

    /** Adapter position of the page the pager shows (or settles on), or NO_POSITION when it shows none. */
    public int getCurrentPosition() {
        if (getLayoutManager() == null) {
            return NO_POSITION;
        }
        View page = mSnapHelper.findSnapView(getLayoutManager());
        return page == null ? NO_POSITION : getChildAdapterPosition(page);
    }
}
