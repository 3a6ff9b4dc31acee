/*
 * Overlays a transparent RecyclerView of text lines on an activity's root view or on a given
 * ViewGroup, to show debug messages. init attaches the list and sets isInitSucceed. addInfo
 * appends to mDatas and hands the whole list to the adapter. show and dismiss change visibility
 * only while the list is attached and HuluConfig.showDebugInfo() is true. destroy detaches the
 * list and clears the flag, so show and dismiss do nothing until init runs again.
 */
package com.raltalix.qsapp.helper;

import android.app.Activity;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.TextView;

import com.raltalix.qsapp.HuluConfig;
import com.raltalix.qsapp.R;
import com.raltalix.qsapp.adapters.CommonRcvAdapter;

import java.util.ArrayList;

public class DebugInfoHelper {
    private RecyclerView mRecyclerView;
    private boolean isInitSucceed = false;
    private ArrayList<DebugInfo> mDatas;

    /**
     * Each row binds one DebugInfo by its toString text; the row layout's root view is cast to
     * TextView, so item_debug_info must have a TextView at its root.
     */
    private CommonRcvAdapter<DebugInfo> adapter = new CommonRcvAdapter<DebugInfo>() {

        @NonNull
        @Override
        protected ItemView<DebugInfo> getItemView(int type) {
            ItemView itemView = new ItemView<DebugInfo>() {

                private TextView mTv;

                @Override
                public void onBindViewHolder(DebugInfo debugInfo, int position, int viewType) {
                    bindInfo(debugInfo, position, viewType);
                }

                @Override
                public int getLayoutResId(int viewType) {
                    return R.layout.item_debug_info;
                }

                @Override
                public void initViews(View itemView, int viewType) {
                    mTv = (TextView) itemView;
                }

                public void bindInfo(DebugInfo data, int position, int viewType) {
                    mTv.setText(data.toString());
                }
            };
            return itemView;
        }
    };

    public DebugInfoHelper(Activity activity) {
        init(activity);
    }

    public DebugInfoHelper(ViewGroup rootView) {
        init(rootView);
    }

    /**
     * 绘制在当前页面的顶部上
     *
     * @param activity
     */
    public void init(Activity activity) {

        // Nothing is attached while debug info is off, which leaves isInitSucceed false.
        if (isDebugEnabled()) {
            View decorView = activity.getWindow().getDecorView();
            // The list is added as the last child of the window's root view, so it draws over the
            // views added before it.
            View rootView = decorView.getRootView();
            if (rootView instanceof ViewGroup) {
                ViewGroup vg = (ViewGroup) rootView;
                mRecyclerView = new RecyclerView(activity);
                mRecyclerView.setLayoutManager(new LinearLayoutManager(activity));
                mRecyclerView.setAdapter(adapter);
                ViewGroup.LayoutParams layoutParams = mRecyclerView.getLayoutParams();
                // A freshly created view has no layout params, so this branch normally runs and
                // sizes the list to a third of the parent's current height, e.g. 1800 px gives
                // 600; a parent that has not been laid out yet has height 0. The else branch would
                // set a fixed 420 px (140 × 3).
                if (layoutParams == null) {
                    layoutParams = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, vg.getHeight() / 3);
                } else {
                    layoutParams.height = 140 * 3;
                    layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                }
                mRecyclerView.setLayoutParams(layoutParams);
                mRecyclerView.setBackgroundColor(Color.TRANSPARENT);
                vg.addView(mRecyclerView);
                isInitSucceed = true;
            }
        }
    }

    /**
     * Unlike init(Activity), this attaches the list without checking the debug flag; show and
     * dismiss still depend on that flag.
     */
    public void init(ViewGroup vg) {
        {
            mRecyclerView = new RecyclerView(vg.getContext());
            mRecyclerView.setLayoutManager(new LinearLayoutManager(vg.getContext()));
            mRecyclerView.setAdapter(adapter);
            ViewGroup.LayoutParams layoutParams = mRecyclerView.getLayoutParams();
            if (layoutParams == null) {
                layoutParams = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, vg.getHeight() / 3);
            } else {
                layoutParams.height = 140 * 3;
                layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            }
            mRecyclerView.setLayoutParams(layoutParams);
            mRecyclerView.setBackgroundColor(Color.TRANSPARENT);
            vg.addView(mRecyclerView);
            isInitSucceed = true;
        }
    }

    public void addInfo(DebugInfo data) {
        // Stores the entry when the list is not attached or debug info is on; after a successful
        // init with debug off, entries are dropped.
        if (!isInitSucceed || isDebugEnabled()) {
            if (mDatas == null) {
                mDatas = new ArrayList<>();

            }
            mDatas.add(data);

            // The adapter receives the same growing list on every call.
            adapter.onDataUpdate(mDatas);
        }
    }


    public void show() {
        if (isInitSucceed && isDebugEnabled()) {
            mRecyclerView.setVisibility(View.VISIBLE);
        }
    }

    public void dismiss() {
        if (isInitSucceed && isDebugEnabled()) {
            mRecyclerView.setVisibility(View.GONE);
        }
    }

    private boolean isDebugEnabled() {
        return HuluConfig.showDebugInfo();
    }

    /**
     * Does nothing when the list was never created or was already destroyed; mDatas is kept, so
     * entries survive a later init that reuses the adapter.
     */
    public void destroy() {
        if (mRecyclerView != null) {
            mRecyclerView.setVisibility(View.GONE);
            ViewParent parent = mRecyclerView.getParent();
            if (parent instanceof ViewGroup) {
                ViewGroup p = (ViewGroup) parent;
                p.removeView(mRecyclerView);
            }
            mRecyclerView = null;
            isInitSucceed = false;
        }
    }


    public static class DebugInfo {
        String content;

        public DebugInfo(String content) {
            this.content = content;
        }


        @Override
        public String toString() {
            // Null or empty content shows as a blank row.
            if (TextUtils.isEmpty(content)) {
                return "";
            } else {
                return content;
            }
        }
    }
}
