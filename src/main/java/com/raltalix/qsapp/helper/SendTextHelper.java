/*
 * Keeps an ordered list of video text items and shows them in a RecyclerView, one TextView per
 * item. The constructor wires a vertical LinearLayoutManager and an adapter into the given view.
 * The mutators only change the in-memory list and return this for chaining, so nothing on screen
 * changes until updateUI passes the list to the adapter and, if asked, scrolls to the last row.
 */
package com.raltalix.qsapp.helper;

import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.raltalix.qsapp.R;
import com.raltalix.qsapp.adapters.CommonRcvAdapter;
import com.raltalix.qsapp.tasksystem.business.VideoTextMgr;

import java.util.ArrayList;
import java.util.List;

public class SendTextHelper {

    private RecyclerView mRecyclerView;
    private CommonRcvAdapter<VideoTextMgr.IText> mAdapter;

    private LinearLayoutManager mLayoutManager;
    private List<VideoTextMgr.IText> mInfos = new ArrayList<VideoTextMgr.IText>();


    public SendTextHelper(RecyclerView recyclerView) {
        mRecyclerView = recyclerView;
        setupRecyclerView();
    }

    /**
     * Removing before adding moves an item already present (by equals) to the end instead of
     * duplicating it; a new item is simply appended.
     */
    public SendTextHelper update(VideoTextMgr.IText info) {
        mInfos.remove(info);
        mInfos.add(info);
        return this;
    }

    public SendTextHelper addData(VideoTextMgr.IText info) {
        mInfos.add(info);
        return this;
    }

    public SendTextHelper addData(List<VideoTextMgr.IText> infos) {
        mInfos.addAll(infos);
        return this;
    }

    public SendTextHelper clearDatas() {
        mInfos.clear();
        return this;
    }

    public SendTextHelper updateUI(boolean scrollToBottom) {
        mAdapter.onDataUpdate(mInfos);
        if (scrollToBottom) {
            // The count is read from the layout manager after the adapter update, so five items
            // give 5 and a scroll to index 4; an empty list skips the scroll.
            int posistion = mLayoutManager.getItemCount();
            if (posistion > 0) {
                mLayoutManager.scrollToPosition(posistion - 1);
            }
        }
        return this;
    }

    private void setupRecyclerView() {
        mLayoutManager = new LinearLayoutManager(mRecyclerView.getContext());
        mRecyclerView.setLayoutManager(mLayoutManager);
        mAdapter = new CommonRcvAdapter<VideoTextMgr.IText>() {

            @NonNull
            @Override
            protected ItemView<VideoTextMgr.IText> getItemView(int viewType) {
                return new SendTextItemView();
            }
        };
        mRecyclerView.setAdapter(mAdapter);
    }

    private class SendTextItemView implements CommonRcvAdapter.ItemView<VideoTextMgr.IText> {

        private TextView videoText;

        @Override
        public int getLayoutResId(int viewType) {
            return R.layout.item_video_send_text;
        }

        @Override
        public void initViews(View itemView, int viewType) {
            // The item layout's root view must itself be the TextView, or this cast throws.
            videoText = (TextView) itemView;
        }

        @Override
        public void onBindViewHolder(VideoTextMgr.IText iText, int viewType, int poistion) {
            // Only Text items set their content; any other IText type leaves the view's current
            // text as it is.
            if (iText instanceof VideoTextMgr.Text) {
                videoText.setText(((VideoTextMgr.Text) iText).context);
            }
        }
    }


}
