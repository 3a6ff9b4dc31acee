/*
 * A RelativeLayout header that lists FcInfo items vertically in its RecyclerView. Each row uses
 * the item_fc_list_v4 layout and a FcListViewHolderV3, and all rows share one ListPlayerManager.
 * Build it with newInstance so that onFinishInflate binds mRlLsit; updateListView uses mRlLsit, so
 * it must run after that binding. The adapter is handed the view's own list object, so sendSucess
 * removes items from the same data the adapter reads.
 */
package com.raltalix.qsapp.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.raltalix.qsapp.R;
import com.raltalix.qsapp.model.friendcircle.FcInfo;
import com.raltalix.qsapp.player.ListPlayerManager;

import java.util.ArrayList;
import java.util.List;

public class FcSendHeaderView extends RelativeLayout {
    /**
     * One manager is passed to every holder the adapter creates, so all the rows share it.
     */
    private ListPlayerManager mPlayerManager = new ListPlayerManager();
    @BindView(R.id.rl_lsit)
    RecyclerView mRlLsit;
    private FcSendHeaderAdapter mAdapter;
    /**
     * The view owns this list and clears and refills it in place, so the adapter keeps the same
     * reference throughout.
     */
    private List<FcInfo> list = new ArrayList<FcInfo>();
    private LinearLayoutManager mLayoutManager;

    public FcSendHeaderView(Context context) {
        super(context);
        onInitView();
    }

    public FcSendHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        onInitView();

    }

    public FcSendHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        onInitView();

    }

    /**
     * Passing parent with false gives the view layout params from the parent without attaching it;
     * the caller adds it. The cast needs the root of item_send_header to be an FcSendHeaderView.
     */
    public static FcSendHeaderView newInstance(ViewGroup parent) {
        Context context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        return (FcSendHeaderView) inflater.inflate(R.layout.item_send_header, parent, false);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // mRlLsit stays null until this binding runs.
        ButterKnife.bind(this);
    }

    /**
     * Each constructor calls this before inflation has finished, so it only creates the adapter
     * and touches no views.
     */
    public void onInitView() {
        mAdapter = new FcSendHeaderAdapter();
    }

    /**
     * A null argument keeps the current items. Each call still builds a new vertical
     * LinearLayoutManager and attaches the adapter again.
     */
    public void updateListView(List<FcInfo> fcInfoList) {
        if (fcInfoList != null) {
            list.clear();
            list.addAll(0, fcInfoList);
        }
        mLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        mRlLsit.setLayoutManager(mLayoutManager);
        mRlLsit.setAdapter(mAdapter);
        mAdapter.setDatas(list);
    }

    class FcSendHeaderAdapter extends RecyclerView.Adapter {
        private List mDatas;

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return newViewHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // The cast holds because newViewHolder is the only place holders are made, and it
            // always returns a FcListViewHolderV3.
            bindViewHolder((FcListViewHolderV3) holder, position);
        }

        public void setDatas(List mDatas) {
            this.mDatas = mDatas;
        }

        public FcListViewHolderV3 newViewHolder(ViewGroup parent, int viewType) {
            final View root = LayoutInflater.from(getContext()).inflate(R.layout.item_fc_list_v4, parent, false);
            FcListViewHolderV3 holder = new FcListViewHolderV3(root, mPlayerManager);

            return holder;
        }

        public void bindViewHolder(FcListViewHolderV3 viewHolder, int position) {
            viewHolder.onBindData((FcInfo) mDatas.get(position), position);
        }

        @Override
        public int getItemCount() {
            // Reports zero items until setDatas has been called.
            return mDatas == null ? 0 : mDatas.size();
        }
    }

    /**
     * Going back one step with i-- makes the loop check the element that shifted into the removed
     * slot. For example, with [A, B, C] where A and B match: A is removed at 0, i goes back to 0,
     * and B is removed next.
     */
    public void sendSucess(FcInfo fcInfo) {
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).videokey == fcInfo.videokey) {
                list.remove(i--);
                mAdapter.notifyDataSetChanged();
            }

        }
    }
}
