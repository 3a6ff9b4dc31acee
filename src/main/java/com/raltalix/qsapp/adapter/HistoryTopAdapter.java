/*
 * Feeds a RecyclerView with UserList entries, one history row each. A row takes one of two modes
 * chosen by isPayMatch: paid rows show chili and tomato counts with cuke, peach and stamp buttons,
 * and other rows show a praise count with praise and stamp buttons. Reaction taps change the
 * UserList object in place, update the row at once, then pass the entry to the optional listener.
 * Delete and report taps only go to the listener. Because the entry itself is changed, a later
 * rebind shows the new counts and keeps the buttons locked.
 */
package com.raltalix.qsapp.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.raltalix.qsapp.BaseAdapter2;
import com.raltalix.qsapp.R;
import com.raltalix.qsapp.model.random.UserList;
import com.raltalix.qsapp.utils.ImageLoader;

public class HistoryTopAdapter extends BaseAdapter2<HistoryTopAdapter.TopHolder, UserList> {

    /**
     * Holders use this context to load avatars; the inflater is built from it once.
     */
    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * May stay null; every tap checks it first, so rows still update locally without a listener.
     */
    private OnItemClickListener listener;

    public OnItemClickListener getListener() {
        return listener;
    }

    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public HistoryTopAdapter(Context context) {
        this.mContext = context;
        this.mInflater = LayoutInflater.from(mContext);
    }

    @Override
    public TopHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself; the parent is still
        // passed so the row gets matching layout params.
        return new TopHolder(mInflater.inflate(R.layout.item_history_top, parent, false));
    }

    @Override
    public void onBindViewHolder(TopHolder holder, int position) {
        holder.bindView(getData(position), position);
    }

    /**
     * Only delete and report receive a position. The four reaction callbacks get the entry after
     * its count and flag are already raised.
     */
    public interface OnItemClickListener {
        void onDelClick(int position, UserList userList);

        void onReportClick(int position, UserList userList);

        void onPraise(UserList userList);

        void onStamp(UserList userList);

        void onCuke(UserList userList);

        void onPeach(UserList userList);
    }

    public class TopHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        @BindView(R.id.iv_avatar)
        ImageView mIvAvatar;
        @BindView(R.id.iv_bottom)
        ImageView mIvBottom;
        @BindView(R.id.iv_top)
        ImageView mIvTop;
        @BindView(R.id.iv_delete)
        ImageView mIvDelete;
        @BindView(R.id.iv_report)
        ImageView mIvReport;
        @BindView(R.id.tv_name)
        TextView mTvName;
        @BindView(R.id.tv_time)
        TextView mTvTime;
        @BindView(R.id.iv_small_praise)
        ImageView mIvSmallPraise;
        @BindView(R.id.praise_num)
        TextView mPraiseNum;
        @BindView(R.id.rl_praise)
        LinearLayout mRlPraise;
        @BindView(R.id.iv_small_cuke)
        ImageView mIvSmallCuke;
        @BindView(R.id.tv_cuke_num)
        TextView mTvCukeNum;
        @BindView(R.id.iv_samll_peach)
        ImageView mIvSamllPeach;
        @BindView(R.id.tv_peach_num)
        TextView mTvPeachNum;
        @BindView(R.id.rl_img)
        RelativeLayout mRlImg;
        @BindView(R.id.iv_praise)
        ImageView mIvPraise;
        @BindView(R.id.iv_stamp)
        ImageView mIvStamp;
        @BindView(R.id.iv_cuke)
        ImageView mIvCuke;
        @BindView(R.id.iv_peach)
        ImageView mIvPeach;
        @BindView(R.id.ll_ispay)
        View llIsPay;
        /**
         * Set on every bind and read by onClick, so a reused holder reports the item and position
         * it was last bound to.
         */
        private int mPosition;
        private UserList mData;

        /**
         * Mirrors of the entry's int flags, where any non-zero value counts as true. Each mode
         * updates only its own flags, so the others may keep values from an earlier item.
         */
        public boolean isSupport = false;
        public boolean isChili = false;
        public boolean isTomato = false;
        public boolean isUnsupport = false;

        public TopHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        public void bindView(UserList data, int position) {
            this.mData = data;
            this.mPosition = position;
            // headurl must not be null. With a url, both overlays are hidden and the thumbnail
            // loads; with an empty string, mIvTop is shown instead. mIvBottom ends invisible
            // either way.
            if (!data.headurl.isEmpty()) {
                mIvTop.setVisibility(View.INVISIBLE);
                mIvBottom.setVisibility(View.INVISIBLE);
                ImageLoader.loadthumb(mContext, data.headurl, mIvAvatar);
            } else {
                mIvTop.setVisibility(View.VISIBLE);
                mIvBottom.setVisibility(View.INVISIBLE);
            }
            mTvName.setText(data.fname);
            // Only isPayMatch equal to 1 selects the paid layout; any other value uses the praise
            // layout.
            if (data.isPayMatch == 1) {
                llIsPay.setVisibility(View.VISIBLE);
                mRlPraise.setVisibility(View.GONE);
                mIvPraise.setVisibility(View.GONE);
                mIvCuke.setVisibility(View.VISIBLE);
                mIvPeach.setVisibility(View.VISIBLE);
                mTvCukeNum.setText(String.valueOf(data.chiliCount));
                mTvPeachNum.setText(String.valueOf(data.tomatoCount));

                if (data.isUnsupport == 0) {
                    isUnsupport = false;
                } else {
                    isUnsupport = true;
                }

                if (data.isChili == 0) {
                    isChili = false;
                } else {
                    isChili = true;
                }

                if (data.isTomato == 0) {
                    isTomato = false;
                } else {
                    isTomato = true;
                }

                // A paid row allows one reaction: once unsupport, chili or tomato is 1, cuke,
                // peach and stamp all lock. The else branch re-enables them because a recycled
                // holder may still be locked from a previous item.
                if (data.isUnsupport == 1 || data.isChili == 1 || data.isTomato == 1 ) {
                    disableActions();
                } else {
                    mIvCuke.setEnabled(true);
                    mIvPeach.setEnabled(true);
                    mIvStamp.setEnabled(true);
                }

                mIvStamp.setSelected(isUnsupport);
                mIvCuke.setSelected(isChili);
                mIvPeach.setSelected(isTomato);

            } else {
                llIsPay.setVisibility(View.GONE);
                mRlPraise.setVisibility(View.VISIBLE);
                mIvPraise.setVisibility(View.VISIBLE);
                mIvCuke.setVisibility(View.GONE);
                mIvPeach.setVisibility(View.GONE);
                mPraiseNum.setText(String.valueOf(data.supportCount));
                if (data.isSupport == 0) {
                    isSupport = false;
                } else {
                    isSupport = true;
                }
                if (data.isUnsupport == 0) {
                    isUnsupport = false;
                } else {
                    isUnsupport = true;
                }
                // Praise and stamp exclude each other. For example, isSupport 1 with isUnsupport 0
                // leaves praise selected and both buttons disabled.
                if (data.isSupport == 1 || data.isUnsupport == 1) {
                    mIvPraise.setEnabled(false);
                    mIvStamp.setEnabled(false);
                } else {
                    mIvPraise.setEnabled(true);
                    mIvStamp.setEnabled(true);
                }
                mIvPraise.setSelected(isSupport);
                mIvStamp.setSelected(isUnsupport);
            }
        }

        /**
         * One handler serves all six buttons, and the switch picks the branch by view id.
         */
        @OnClick({R.id.iv_delete, R.id.iv_report, R.id.iv_praise, R.id.iv_stamp, R.id.iv_cuke, R.id.iv_peach})
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.iv_delete:
                    if (listener != null) {
                        listener.onDelClick(mPosition, mData);
                    }
                    break;
                case R.id.iv_report:
                    if (listener != null) {
                        listener.onReportClick(mPosition, mData);
                    }
                    break;
                case R.id.iv_praise:
                    // Stamp is locked first so no opposing reaction can follow. The count then
                    // rises in the entry and on screen, e.g. supportCount 4 shows 5, and praise
                    // locks only after the listener returns.
                    mIvStamp.setEnabled(false);
                    mData.supportCount += 1;
                    mData.isSupport = 1;
                    mIvPraise.setSelected(true);
                    mPraiseNum.setText(String.valueOf(mData.supportCount));
                    if (listener != null) {
                        listener.onPraise(mData);
                    }
                    mIvPraise.setEnabled(false);
                    break;
                case R.id.iv_stamp:
                    // Stamp locks praise and, through disableActions, the paid buttons too.
                    // unsupportCount rises only in the entry, since no view in the row shows it.
                    mIvPraise.setEnabled(false);
                    disableActions();
                    mData.unsupportCount += 1;
                    mData.isUnsupport = 1;
                    mIvStamp.setSelected(true);
                    if (listener != null) {
                        listener.onStamp(mData);
                    }
                    break;
                case R.id.iv_cuke:
                    // Buttons lock first, then the entry changes: chiliCount 2 becomes 3 and
                    // isChili becomes 1, which a later bind reads to keep the row locked.
                    disableActions();
                    mData.chiliCount += 1;
                    mData.isChili = 1;
                    mIvCuke.setSelected(true);
                    mTvCukeNum.setText(String.valueOf(mData.chiliCount));
                    if (listener != null) {
                        listener.onCuke(mData);
                    }
                    break;
                case R.id.iv_peach:
                    disableActions();
                    mData.tomatoCount += 1;
                    mData.isTomato = 1;
                    mIvPeach.setSelected(true);
                    mTvPeachNum.setText(String.valueOf(mData.tomatoCount));
                    if (listener != null) {
                        listener.onPeach(mData);
                    }
                    break;
            }
        }

        /**
         * Locks the three paid-mode buttons but leaves praise as it is, so the stamp branch locks
         * praise itself.
         */
        private void disableActions() {
            mIvCuke.setEnabled(false);
            mIvPeach.setEnabled(false);
            mIvStamp.setEnabled(false);
        }
    }
}
