/*
 * Horizontal strip of star entries shown as a header, with a trailing "more" tile that opens the
 * full star list. initViews builds everything in code during construction: a horizontally
 * scrolling RecyclerView whose StarAdapter is wrapped in a HeaderRecyclerViewAdapter so that a
 * footer can follow the items. updateListView passes new data to the inner adapter and hides the
 * strip when there is nothing to show. The view itself is the footer's click listener.
 */
package com.raltalix.qsapp.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.raltalix.qsapp.R;
import com.raltalix.qsapp.activity.StarListActivity;
import com.raltalix.qsapp.adapter.HeaderRecyclerViewAdapter;
import com.raltalix.qsapp.adapter.StarAdapter;
import com.raltalix.qsapp.model.friendcircle.StarInfo;
import com.raltalix.qsapp.utils.DisplayUtils;
import com.raltalix.qsapp.utils.SystemUtils;

import java.util.List;

public class FcHeaderStarView extends RelativeLayout implements View.OnClickListener {

    private RecyclerView mRecyclerView;
    /**
     * Inner adapter that holds the data; the RecyclerView reaches it only through the wrapper, so
     * data updates go here.
     */
    private StarAdapter mAdapter;
    /**
     * 10dp converted to pixels once; at a density of 2 this is 20px.
     */
    private int mSpacing;

    public FcHeaderStarView(Context context) {
        super(context);
        initViews();
    }

    public FcHeaderStarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public FcHeaderStarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        setBackgroundColor(getResources().getColor(R.color.white));
        mRecyclerView = new RecyclerView(getContext());
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        mAdapter = new StarAdapter(true);
        mSpacing = (int)SystemUtils.dp2px(getContext(), 10);
        // Adds mSpacing on all four sides of every item, the footer included, so neighbouring
        // items end up 2 * mSpacing apart.
        mRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                outRect.right = mSpacing;
                outRect.left = mSpacing;
                outRect.bottom = mSpacing;
                outRect.top =mSpacing;
            }
        });
        mRecyclerView.setAdapter(new HeaderRecyclerViewAdapter(mAdapter));
        // The cast holds because the line above set a HeaderRecyclerViewAdapter.
        addMoreFooter((HeaderRecyclerViewAdapter) mRecyclerView.getAdapter());
        android.widget.RelativeLayout.LayoutParams lp = new android.widget.RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        addView(mRecyclerView, lp);
    }

    private void addMoreFooter(HeaderRecyclerViewAdapter adapter) {
        // The image and the text share this one params object, so the top margin and gravity set
        // after the image is added also reach the image.
        android.widget.LinearLayout.LayoutParams itemParams = new android.widget.LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        LinearLayout footer = new LinearLayout(getContext());
        footer.setOrientation(LinearLayout.VERTICAL);
        ImageView imageView = new ImageView(footer.getContext());
        imageView.setImageResource(R.drawable.ic_header_more);
        imageView.setLayoutParams(itemParams);
        footer.addView(imageView);
        itemParams.topMargin = DisplayUtils.dip2px(getContext(), 5);
        itemParams.gravity = Gravity.CENTER_HORIZONTAL;
        TextView tv = new TextView(footer.getContext());
        tv.setLayoutParams(itemParams);
        // The label means "more"; it is drawn at 12sp in an opaque near-black.
        tv.setText("更多");
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP,12);
        tv.setTextColor(Color.argb(255,26,26,26));
        footer.addView(tv);
        footer.setOnClickListener(this);
        adapter.addFooter(footer);
    }

    /**
     * A null list reaches setData unchanged. Null or empty data hides the whole RecyclerView, and
     * the "more" footer with it, because the footer lives inside it.
     */
    public void updateListView(List<StarInfo> starList) {
        mAdapter.setData(starList);
        if (starList != null && !starList.isEmpty()) {
            mRecyclerView.setVisibility(View.VISIBLE);
        } else {
            mRecyclerView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // Casts the context to Activity, so this view must be created with an Activity context or
        // a tap throws ClassCastException.
        StarListActivity.jumpTo((Activity) getContext());
    }
}
