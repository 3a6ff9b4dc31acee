package com.raltalix.qsapp.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.raltalix.qsapp.activity.CommonWebActivity;
import com.raltalix.qsapp.model.Banner;

import java.util.List;

/**
 * Endless banner pager of the discover page: page n shows banner n modulo the count (its topic
 * name), and a tap opens the banner's page.
 */
public class WonderfulBannerAdapter extends PagerAdapter {
    private static final int LOOP_PAGES = 10000;
    private final Activity mActivity;
    private final List<Banner> mBanners;

    public WonderfulBannerAdapter(Activity activity, List<Banner> banners) {
        mActivity = activity;
        mBanners = banners;
    }

    @Override
    public int getCount() {
        if (mBanners.isEmpty()) return 0;
        return mBanners.size() == 1 ? 1 : LOOP_PAGES;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        final Banner banner = mBanners.get(position % mBanners.size());
        TextView page = new TextView(container.getContext());
        page.setGravity(Gravity.CENTER);
        page.setTextColor(Color.WHITE);
        page.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        page.setText(banner.topicname == null ? "" : "# " + banner.topicname);
        page.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonWebActivity.jumpTo(mActivity, banner);
            }
        });
        container.addView(page, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
