/*
 * Shows a paged list of praise messages in a RecyclerView, and shows hint views instead when the
 * list is empty. On inflation it builds the list and requests the first page through fetchData,
 * inherited from FcHistoryMsgFrag. This class supplies the refreshData, notifyDataSetChanged and
 * onMoreFetched hooks that update the views. The row adapter is wrapped in a header adapter that
 * carries a footer view: tapping the footer removes it and requests the next page, and
 * onMoreFetched decides whether it returns. Each row draws one PIMCustomPOrCfcircle message: an
 * avatar that opens the user page, a cover, the name, the relative time and the praise count.
 */
package com.raltalix.qsapp.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.raltalix.qsapp.BaseAdapter2;
import com.raltalix.qsapp.HuLuApplication;
import com.raltalix.qsapp.R;
import com.raltalix.qsapp.adapter.HeaderRecyclerViewAdapter;
import com.raltalix.qsapp.chat.ui.adapter.UIMessage;
import com.raltalix.qsapp.features.ucenter.UserCenterActivity;
import com.raltalix.qsapp.utils.ImageLoader;
import com.raltalix.qsapp.utils.L;
import com.raltalix.qsapp.utils.TimeUtils;
import com.raltalix.qsapp.view.FooterView;
import com.sankuai.xm.proto.im.custom.PIMCustomPOrCfcircle;

public class FCPraiseFrag2 extends FcHistoryMsgFrag {
    @BindView(R.id.interactionRecyclerView)
    protected RecyclerView mRecyclerView;
    @BindView(R.id.iv_nodata_hint)
    View ivHint;
    @BindView(R.id.tv_no_msg_hint)
    View tvHint;
    private LinearLayoutManager mLayoutManager;
    private HeaderRecyclerViewAdapter mHeaderAdapter;
    private PraiseAdapter mAdapter;
    private FooterView footerLoadingView;

    public static FCPraiseFrag2 newInstance(@NonNull Bundle args) {
        FCPraiseFrag2 frag = new FCPraiseFrag2();
        frag.setArguments(args);
        return frag;
    }

    @Override
    public String getPage() {
        return null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = super.onCreateView(inflater, container, savedInstanceState);
        return contentView;
    }

    @Override
    protected void onInflated(View contentView, Bundle savedInstanceState) {
        L.i(TAG, "onInflated:");
        initRecyclerView();
        // Requested only after initRecyclerView, so the hooks find the adapters and views already
        // set.
        fetchData(false, 0);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.frag_fc_history_praise;
    }

    @Override
    protected void onPrepareLoading() {

    }

    @Override
    protected void onStartLoading() {

    }

    @Override
    protected void notifyDataSetChanged() {
        // Posted through the RecyclerView, so the adapter notification runs on the UI thread,
        // queued behind the setData post from refreshData.
        mRecyclerView.post(new Runnable() {
            @Override
            public void run() {
                mAdapter.notifyDataSetChanged();
            }
        });
    }

    private void initRecyclerView() {
        mLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mAdapter = new PraiseAdapter();
        mHeaderAdapter = new HeaderRecyclerViewAdapter(mAdapter);
        // The RecyclerView shows the header adapter, so footer changes go through mHeaderAdapter
        // while row data goes to mAdapter.
        mRecyclerView.setAdapter(mHeaderAdapter);
        footerLoadingView = FooterView.newInstance(mRecyclerView);
        footerLoadingView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                L.i(TAG, "onClick:v=" + v.getId());
                // The footer is removed before the fetch so it cannot be tapped again during the
                // request; onMoreFetched may put it back.
                mHeaderAdapter.removeFooter(footerLoadingView);
                fetchMore(false);
            }
        });
        mHeaderAdapter.addFooter(footerLoadingView);
    }

    @Override
    protected void refreshData() {
        // The empty check runs on the calling thread; every view change is handed to the UI
        // thread.
        if (mMsgList.isEmpty()) {
            HuLuApplication.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // INVISIBLE keeps the list's layout space while the hints show.
                    mRecyclerView.setVisibility(View.INVISIBLE);
                    tvHint.setVisibility(View.VISIBLE);
                    ivHint.setVisibility(View.VISIBLE);
                }
            });
        } else {
            mRecyclerView.post(new Runnable() {
                @Override
                public void run() {
                    mAdapter.setData(mMsgList);
                }
            });
            HuLuApplication.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    tvHint.setVisibility(View.INVISIBLE);
                    ivHint.setVisibility(View.INVISIBLE);
                    mRecyclerView.setVisibility(View.VISIBLE);
                }
            });
        }
    }

    @Override
    protected void onMoreFetched(boolean getMore) {
        // A fetched page puts the footer back for the next one; an empty page leaves it out.
        if (getMore) mHeaderAdapter.addFooter(footerLoadingView);
    }

    /**
     * BaseAdapter2 holds the items through setData and getData; this subclass only inflates and
     * binds rows.
     */
    class PraiseAdapter extends BaseAdapter2 {
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            PraiseViewHolder h = (PraiseViewHolder) holder;
            bindViewHolder(h, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return inflateViewHolder(parent, viewType);
        }

        public PraiseViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(getContext()).inflate(R.layout.item_fc_praise_history, parent, false);
            return new PraiseViewHolder(view);
        }

        public void bindViewHolder(PraiseViewHolder holder, int position) {
            // The cast requires every item in the list handed to setData to be a UIMessage.
            holder.bindData((UIMessage) getData(position));
        }
    }

    class PraiseViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.avatar_view)
        protected ImageView avatar;
        @BindView(R.id.cover_view)
        protected ImageView ivCover;
        @BindView(R.id.name_view)
        protected TextView tvName;
        @BindView(R.id.tv_praise_num)
        protected TextView tvPraiseNum;
        @BindView(R.id.time_view)
        protected TextView tvTime;


        public PraiseViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        public void bindData(UIMessage message) {
            // Only bodies of this type are drawn; for any other body the row's views are left as
            // they are.
            if (message.body instanceof PIMCustomPOrCfcircle) {
                final PIMCustomPOrCfcircle praise = (PIMCustomPOrCfcircle) message.body;
                ImageLoader.loadAvatar(FCPraiseFrag2.this, praise.headurl, avatar);
                // The listener is set again on each bind so a recycled row opens the current
                // item's user.
                avatar.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        UserCenterActivity.jumpTo(v.getContext(), String.valueOf(praise.uid));
                    }
                });
                ImageLoader.loadImage(FCPraiseFrag2.this, praise.fcThumbUrl, ivCover);
                // An empty username clears the previous text of a recycled row.
                if(!TextUtils.isEmpty(praise.username))
                tvName.setText(praise.username);
                else
                tvName.setText("");
                // cts is taken as seconds, like the current time divided by 1000; a cts 100
                // seconds before now passes 100 to showTime.
                String timeText = TimeUtils.showTime(System.currentTimeMillis() / 1000L - praise.cts);
                tvTime.setText(timeText);
                // The long count is narrowed to int and then raised to at least 1, so 0 or a
                // negative count shows as "1次".
                int praiseNum = (int) praise.praiseCount;
                praiseNum = praiseNum < 1 ? 1 : praiseNum;
                tvPraiseNum.setText(praiseNum + "次");

            }
        }
    }

}
