/*
 * Keeps an ordered list of info rows, which are plain text lines and reward packets, and shows
 * them in a RecyclerView laid out vertically. The constructor wires up the adapter at once.
 * update, addData and clearDatas only change the in-memory list, and nothing reaches the screen
 * until updateUI hands that list to the adapter. Each of these methods returns the helper so calls
 * can chain, e.g. clearDatas().addData(list).updateUI(). Rows pick their layout by data class, and
 * reward rows compare their uid with the signed-in account.
 */
package com.raltalix.qsapp.helper;

import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.raltalix.qsapp.R;
import com.raltalix.qsapp.account.Account;
import com.raltalix.qsapp.adapters.CommonRcvAdapter;
import com.raltalix.qsapp.adapters.utils.AdapterItemUtil;

import java.util.ArrayList;
import java.util.List;

public class VideoInfoHelper {

    /**
     * The adapter is given this list on each updateUI call, and its order is the display order.
     */
    private List<IInfo> mInfos = new ArrayList<>();

    private CommonRcvAdapter<IInfo> mAdapter;

    private RecyclerView mRecyclerView;

    public VideoInfoHelper(RecyclerView view) {
        mRecyclerView = view;
        initRecycler();
    }

    private void initRecycler() {
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mRecyclerView.getContext()));
        // Each row gets a fresh InfoItemView, so the views it caches belong to that row alone.
        mAdapter = new CommonRcvAdapter<IInfo>() {
            @NonNull
            @Override
            protected ItemView<IInfo> getItemView(int viewType) {
                return new InfoItemView();
            }
        };
        mRecyclerView.setAdapter(mAdapter);
    }


    /**
     * Removes the first equal entry, if any, then appends, so an existing row moves to the end
     * instead of doubling: with [A, B], update(A) gives [B, A], and update(C) gives [B, A, C].
     */
    public VideoInfoHelper update(IInfo info) {
        mInfos.remove(info);
        mInfos.add(info);
        return this;
    }


    /**
     * Appends without checking for equal entries, so unlike update this can add duplicates.
     */
    public VideoInfoHelper addData(List<IInfo> info) {
        mInfos.addAll(info);
        return this;
    }


    public VideoInfoHelper clearDatas() {
        mInfos.clear();
        return this;
    }

    /**
     * Call this after any list change, or the RecyclerView keeps showing the old rows.
     */
    public VideoInfoHelper updateUI() {

        mAdapter.onDataUpdate(mInfos);
        return this;
    }

    /**
     * 文本信息
     */
    public static class TextInfo implements IInfo {
        public String context;// 文本内容

        public TextInfo(String con) {
            context = con;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            TextInfo textInfo = (TextInfo) o;

            // Two text rows with the same content, or both with null content, count as one row for
            // update.
            return context != null ? context.equals(textInfo.context) : textInfo.context == null;

        }

        @Override
        public int hashCode() {
            return context != null ? context.hashCode() : 0;
        }
    }


    public static class RedInfo implements IInfo {
        public final String uuid; // 红包编号
        public long uid; // 用户id
        public int reward; // 红包金额

        public RedInfo(String rid, long uid, int price) {
            uuid = rid;
            this.uid = uid;
            reward = price;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            RedInfo redInfo = (RedInfo) o;

            // Equality uses reward, uid and uuid, so update treats only the same packet as one row.
            return reward == redInfo.reward && uid == redInfo.uid
                    && (uuid != null ? uuid.equals(redInfo.uuid) : redInfo.uuid == null);

        }

        /**
         * Equal packets share reward and uid, so they share this hash; uuid takes no part in it.
         */
        @Override
        public int hashCode() {
            int result = (reward ^ (reward >>> 32));
            result = 31 * result + (int) (uid ^ (uid >>> 32));
            return result;
        }
    }

    public interface IInfo {

    }

    /**
     * initViews fills only the fields for its own view type, so bindInfo uses mTv for a text row
     * and mRedTv and mTvIfCoin for a reward row.
     */
    private class InfoItemView implements CommonRcvAdapter.ItemView {

        private TextView mTv;

        private TextView mTvIfCoin;// 爱币金额

        private TextView mRedTv;// 领取提示

        private final int TYPE_TEXT = AdapterItemUtil.getIntType(TextInfo.class);
        private final int TYPE_RED = AdapterItemUtil.getIntType(RedInfo.class);


        @Override
        public void onBindViewHolder(Object data, int position, int itemCount) {
            bindInfo(((IInfo) data), position, itemCount);
        }

        @Override
        public int getLayoutResId(int viewType) {
            // Any view type other than the reward one falls back to the text layout.
            if (viewType == TYPE_RED) {
                return R.layout.item_video_info_red;
            }
            return R.layout.item_video_info_text;
        }

        @Override
        public void initViews(View root, int viewType) {

            if (viewType == TYPE_RED) {
                mTvIfCoin = (TextView) root.findViewById(R.id.item_video_info_red_iv);
                mRedTv = (TextView) root.findViewById(R.id.item_video_info_red_tv);
            } else {
                // In the text layout the root view itself is the TextView.
                mTv = (TextView) root;
            }
        }

        public void bindInfo(IInfo info, int position, int count) {

            if (info instanceof TextInfo) {
                TextInfo text = (TextInfo) info;
                mTv.setText(text.context);

            } else if (info instanceof RedInfo) {

                RedInfo item = (RedInfo) info;
                // The prompt text depends on whether the packet's uid matches the signed-in
                // account's uid.
                if (Account.getUid() == item.uid) {  // 如果是自己的
                    mRedTv.setText(R.string.text_video_info_red_1);
                } else {
                    mRedTv.setText(R.string.text_video_info_red_2);
                }

                // Shows the amount with a plus sign, e.g. a reward of 50 displays as +50.
                mTvIfCoin.setText("+" + item.reward);
            }
        }
    }

}
