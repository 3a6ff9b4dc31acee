/*
 * Renders the praise messages that FcHistoryMsgFrag supplies in mMsgList, and overrides its hooks
 * only to draw them. onInflated sets up a vertical list with PraiseAdapter and starts the first
 * fetchData. refreshData and notifyDataSetChanged post their work to the UI thread, so they can be
 * called from any thread.
 */
package com.raltalix.qsapp.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.raltalix.qsapp.BaseAdapter2;
import com.raltalix.qsapp.HuLuApplication;
import com.raltalix.qsapp.R;
import com.raltalix.qsapp.chat.ui.adapter.UIMessage;
import com.raltalix.qsapp.features.ucenter.UserCenterActivity;
import com.raltalix.qsapp.utils.ImageLoader;
import com.raltalix.qsapp.utils.TimeUtils;
import com.sankuai.xm.proto.im.custom.PIMCustomPOrCfcircle;

/**
 * The praises received on friend-circle videos, newest first, with an empty hint in place of the
 * list when there are none.
 */
public class FCPraiseFrag extends FcHistoryMsgFrag {

    @BindView(R.id.interactionRecyclerView)
    RecyclerView mRecyclerView;
    @BindView(R.id.ll_empty_hint)
    LinearLayout llEmptyHint;

    /**
     * Created in onInflated; notifyDataSetChanged relies on it already existing.
     */
    private PraiseAdapter mAdapter;

    public static FCPraiseFrag newInstance(Bundle args) {
        FCPraiseFrag frag = new FCPraiseFrag();
        frag.setArguments(args);
        return frag;
    }

    @Override
    public String getPage() {
        return null;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.frag_fc_praise;
    }

    @Override
    protected void onInflated(View contentView, Bundle savedInstanceState) {
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mAdapter = new PraiseAdapter();
        mRecyclerView.setAdapter(mAdapter);
        fetchData(false, 20);
    }

    /**
     * Left empty, as are onStartLoading and onMoreFetched, so no loading or load-more state is
     * drawn here.
     */
    @Override
    protected void onPrepareLoading() {
    }

    @Override
    protected void onStartLoading() {
    }

    @Override
    protected void refreshData() {
        HuLuApplication.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The posted work can run after the bound views are gone; a null list view means
                // there is nothing to draw.
                if (mRecyclerView == null) {
                    return;
                }
                // A null or empty list shows the hint and hides the list as INVISIBLE, so the list
                // keeps its size. In that case the adapter keeps whatever data it last had.
                boolean empty = mMsgList == null || mMsgList.isEmpty();
                llEmptyHint.setVisibility(empty ? View.VISIBLE : View.GONE);
                mRecyclerView.setVisibility(empty ? View.INVISIBLE : View.VISIBLE);
                if (!empty) {
                    mAdapter.setData(mMsgList);
                }
            }
        });
    }

    @Override
    protected void notifyDataSetChanged() {
        HuLuApplication.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    protected void onMoreFetched(boolean moreFetched) {
    }

    private class PraiseAdapter extends BaseAdapter2<PraiseHolder, UIMessage> {

        @Override
        public PraiseHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new PraiseHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_fc_praise_history, parent, false));
        }

        @Override
        public void onBindViewHolder(PraiseHolder holder, int position) {
            UIMessage message = getData(position);
            // Rows whose body is not a PIMCustomPOrCfcircle get no binding at all.
            if (!(message.body instanceof PIMCustomPOrCfcircle)) {
                return;
            }
            final PIMCustomPOrCfcircle praise = (PIMCustomPOrCfcircle) message.body;
            ImageLoader.loadAvatar(FCPraiseFrag.this, praise.headurl, holder.avatar);
            // A new listener is made on each bind and captures this row's praise, so a recycled
            // holder opens the right user center.
            holder.avatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UserCenterActivity.jumpTo(v.getContext(), String.valueOf(praise.uid));
                }
            });
            ImageLoader.loadImage(FCPraiseFrag.this, praise.fcThumbUrl, holder.cover);
            // A null name shows as blank text.
            holder.name.setText(TextUtils.isEmpty(praise.username) ? "" : praise.username);
            // cts is subtracted from the current time in seconds: with now at 1,000,090 and cts at
            // 1,000,000, showTime receives 90.
            holder.time.setText(TimeUtils.showTime(System.currentTimeMillis() / 1000L - praise.cts));
            // The count never shows below 1: 0 or a negative value shows 1次, and 3 shows 3次.
            holder.praiseNum.setText(Math.max(1, praise.praiseCount) + "次");
        }
    }

    /**
     * Looks up the five row views once, when the row is inflated, so binding only sets their
     * content.
     */
    private static class PraiseHolder extends RecyclerView.ViewHolder {
        final ImageView avatar;
        final ImageView cover;
        final TextView name;
        final TextView praiseNum;
        final TextView time;

        PraiseHolder(View itemView) {
            super(itemView);
            avatar = (ImageView) itemView.findViewById(R.id.avatar_view);
            cover = (ImageView) itemView.findViewById(R.id.cover_view);
            name = (TextView) itemView.findViewById(R.id.name_view);
            praiseNum = (TextView) itemView.findViewById(R.id.tv_praise_num);
            time = (TextView) itemView.findViewById(R.id.time_view);
        }
    }
}
