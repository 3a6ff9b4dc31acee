/*
 * Draws a horizontally scrollable row of tabs for a ViewPager and keeps it in step with paging.
 * setViewPager rebuilds all tabs from the pager's adapter, so setCustomTabView and
 * setDistributeEvenly only take effect when called before it. Page scrolls move an indicator line
 * that TabStrip draws under the current tab, blended toward the next tab by the scroll offset, and
 * page selection marks the matching tab view as selected. Titles come from the adapter, and red
 * dots come from TabsAdapter's TabTitle when the adapter is one.
 */
package com.raltalix.qsapp.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raltalix.qsapp.R;
import com.raltalix.qsapp.adapter.TabsAdapter;
import com.raltalix.qsapp.model.TabTitle;

/**
 * Tab strip over a ViewPager: one custom tab view per page (layout ids from
 * {@link #setCustomTabView}, the last one reused), an indicator line under the selected tab that
 * follows the scroll, and a red dot (view id tab_red_dot) for tabs whose TabTitle says so.
 */
public class SlidingTabLayout extends HorizontalScrollView {
    /**
     * Holds the tab views in page order, so a child's index equals its page index.
     */
    private final TabStrip mStrip;
    private int[] mTabViewLayoutIds;
    private int mTabViewTextViewId;
    private boolean mDistributeEvenly;
    private ViewPager mViewPager;
    private ViewPager.OnPageChangeListener mPageChangeListener;

    public SlidingTabLayout(Context context) {
        this(context, null);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        // Fill viewport lets evenly distributed tabs stretch across the full width when they fit
        // on screen.
        setFillViewport(true);
        mStrip = new TabStrip(context);
        addView(mStrip, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    public void setCustomTabView(int[] layoutResIds, int textViewId) {
        mTabViewLayoutIds = layoutResIds;
        mTabViewTextViewId = textViewId;
    }

    public void setSelectedIndicatorColors(int... colors) {
        // Only the first color is used.
        mStrip.mPaint.setColor(colors[0]);
        mStrip.invalidate();
    }

    public void setDistributeEvenly(boolean distributeEvenly) {
        mDistributeEvenly = distributeEvenly;
    }

    public void setViewPager(ViewPager viewPager) {
        // The old tabs and the old pager listener are removed first, so repeated calls neither
        // stack listeners nor duplicate tabs. A null pager leaves the strip empty.
        mStrip.removeAllViews();
        if (mViewPager != null && mPageChangeListener != null) {
            mViewPager.removeOnPageChangeListener(mPageChangeListener);
        }
        mPageChangeListener = null;
        mViewPager = viewPager;
        if (viewPager == null) return;
        viewPager.addOnPageChangeListener(mPageChangeListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                mStrip.onScrolled(position, positionOffset);
            }

            @Override
            public void onPageSelected(int position) {
                // Snaps the indicator onto the selected tab with zero offset.
                mStrip.onScrolled(position, 0);
                updateSelected(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        populateTabStrip();
    }

    private void populateTabStrip() {
        PagerAdapter adapter = mViewPager.getAdapter();
        // Without an adapter, no tabs are built.
        if (adapter == null) return;
        LayoutInflater inflater = LayoutInflater.from(getContext());
        for (int i = 0; i < adapter.getCount(); i++) {
            View tab;
            if (mTabViewLayoutIds != null && mTabViewLayoutIds.length > 0) {
                // Tab i uses the layout at index i, or the last layout once i runs past the end:
                // ids {a, b} with four pages give a, b, b, b.
                int layout = mTabViewLayoutIds[Math.min(i, mTabViewLayoutIds.length - 1)];
                tab = inflater.inflate(layout, mStrip, false);
            } else {
                TextView text = new TextView(getContext());
                text.setGravity(android.view.Gravity.CENTER);
                tab = text;
            }
            if (mDistributeEvenly) {
                // Inflating against mStrip yields LinearLayout params, while the bare TextView has
                // none, so new params are created for it. A width of 0 with weight 1 splits the
                // strip's width equally among the tabs.
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) tab.getLayoutParams();
                if (lp == null) lp = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT);
                lp.width = 0;
                lp.weight = 1;
                tab.setLayoutParams(lp);
            }
            final int position = i;
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A click only changes the pager's page, and the page listener then moves the
                    // indicator and the selection.
                    mViewPager.setCurrentItem(position);
                }
            });
            mStrip.addView(tab);
            CharSequence title = adapter.getPageTitle(i);
            TabTitle tabTitle = adapter instanceof TabsAdapter ? ((TabsAdapter) adapter).getTabTitle(i) : null;
            bindTab(tab, title, tabTitle != null && tabTitle.isNew);
        }
        // Places the indicator and the selection on the pager's current page without waiting for a
        // scroll event.
        mStrip.onScrolled(mViewPager.getCurrentItem(), 0);
        updateSelected(mViewPager.getCurrentItem());
    }

    private void bindTab(View tab, CharSequence title, boolean showDot) {
        // With a text view id set, the text view is looked up inside the tab; otherwise the tab
        // itself is used if it is a TextView.
        TextView text = mTabViewTextViewId != 0 ? (TextView) tab.findViewById(mTabViewTextViewId)
                : (tab instanceof TextView ? (TextView) tab : null);
        // A null or empty title keeps whatever text the tab layout already holds.
        if (text != null && title != null && title.length() > 0) text.setText(title);
        View dot = tab.findViewById(R.id.tab_red_dot);
        // A tab without a tab_red_dot view shows no dot.
        if (dot != null) dot.setVisibility(showDot ? VISIBLE : GONE);
    }

    private void updateSelected(int position) {
        for (int i = 0; i < mStrip.getChildCount(); i++) {
            mStrip.getChildAt(i).setSelected(i == position);
        }
    }

    /**
     * Shows the title's text and red dot on the tab at position.
     */
    public void refreshTabStrip(int position, TabTitle title) {
        // Out-of-range positions and a null title are ignored.
        if (position < 0 || position >= mStrip.getChildCount() || title == null) return;
        bindTab(mStrip.getChildAt(position), title.title, title.isNew);
    }

    /**
     * Turns the red dot of the first tab on or off.
     */
    public void highLight(boolean highLight) {
        if (mStrip.getChildCount() == 0) return;
        View dot = mStrip.getChildAt(0).findViewById(R.id.tab_red_dot);
        if (dot != null) dot.setVisibility(highLight ? VISIBLE : GONE);
    }

    private static class TabStrip extends LinearLayout {
        final Paint mPaint = new Paint();
        private final int mThickness;
        private int mPosition;
        private float mOffset;

        TabStrip(Context context) {
            super(context);
            // LinearLayout skips onDraw by default, and the indicator is drawn in onDraw.
            setWillNotDraw(false);
            mThickness = (int) (2 * getResources().getDisplayMetrics().density);
        }

        void onScrolled(int position, float offset) {
            mPosition = position;
            mOffset = offset;
            invalidate();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            // Nothing is drawn while there are no tabs or while the position is past the last tab.
            if (getChildCount() == 0 || mPosition >= getChildCount()) return;
            View tab = getChildAt(mPosition);
            float left = tab.getLeft();
            float right = tab.getRight();
            // Moves both edges toward the next tab: a tab spanning 0..100, the next spanning
            // 100..250 and an offset of 0.4 give 40..160. The last tab has no next tab, so the
            // line stays on it.
            if (mOffset > 0 && mPosition < getChildCount() - 1) {
                View next = getChildAt(mPosition + 1);
                left = left + mOffset * (next.getLeft() - left);
                right = right + mOffset * (next.getRight() - right);
            }
            // The line is mThickness (2dp) tall and runs along the strip's bottom edge.
            canvas.drawRect(left, getHeight() - mThickness, right, getHeight(), mPaint);
        }
    }
}
