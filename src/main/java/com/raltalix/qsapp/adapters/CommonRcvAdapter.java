/*
 * Base RecyclerView adapter that keeps rows in mDatas and leaves inflating and binding to an
 * ItemView supplied by the subclass. A row's view type comes from its item's class simple name, so
 * items of one class share a type. onDataUpdate either replaces the list and redraws everything
 * or, when a DiffCallBack is set and rows exist, diffs the old and new lists off the UI thread and
 * applies the result later. mPending tracks that waiting list, so single-item edits and newer
 * updates stay consistent with it. A span lookup set by a subclass is installed on a grid layout
 * manager when the adapter is attached.
 */
package com.raltalix.qsapp.adapters;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.v7.util.DiffUtil;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.raltalix.qsapp.LibApp;
import com.raltalix.qsapp.adapters.utils.AdapterItemUtil;

import java.util.ArrayList;
import java.util.List;

public abstract class CommonRcvAdapter<T> extends RecyclerView.Adapter<CommonRcvAdapter<T>.ItemHolder> {
    private DiffCallBack mDiffUtil;
    // The list a diff running on a pool thread is to land, or null while none is pending.
    private List<T> mPending;
    /**
     * Rows the adapter currently reports; it is changed in place and never reassigned.
     */
    protected List<T> mDatas = new ArrayList<>();
    /**
     * Only the most recently created holder.
     */
    protected ItemHolder mHolder;
    protected GridLayoutManager.SpanSizeLookup mSpanSizeCallback = null;
    protected GridLayoutManager mGridLayoutManager = null;

    @Override
    public int getItemViewType(int position) {
        // getItem must be non-null for every position, since the type name is read from its class.
        return AdapterItemUtil.getIntType(getTypeName(getItem(position)));
    }

    private String getTypeName(T data) {
        return data.getClass().getSimpleName();
    }

    @Override
    public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // getItemView runs once per created holder, so a subclass that returns a new object each
        // time gives each holder its own views.
        mHolder = new ItemHolder(parent.getContext(), parent, getItemView(viewType), viewType);
        return mHolder;
    }

    @Override
    public void onBindViewHolder(ItemHolder holder, int position) {
        // The view is bound with getItem's value, which a subclass may override to unwrap the
        // stored row.
        holder.getItemView().onBindViewHolder(getItem(position), position, getItemViewType(position));
    }

    protected T getItem(int position) {
        // Out-of-range positions give null instead of throwing.
        return (position < 0 || position >= mDatas.size()) ? null : mDatas.get(position);
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    /**
     * diff callback
     */
    public abstract class DiffCallBack extends DiffUtil.Callback {

        protected List<T> mOldDatas;
        protected List<T> mNewDatas;

        /**
         * Called under the callback's lock before each diff, since one callback object serves
         * every diff.
         */
        void setLists(List<T> oldDatas, List<T> newDatas) {
            mOldDatas = oldDatas;
            mNewDatas = newDatas;
        }

        @Override
        public int getOldListSize() {
            return mOldDatas == null ? 0 : mOldDatas.size();
        }

        @Override
        public int getNewListSize() {
            return mNewDatas == null ? 0 : mNewDatas.size();
        }
    }

    protected void setDiffUtil(DiffCallBack diffUtil) {
        mDiffUtil = diffUtil;
    }


    public class ItemHolder extends RecyclerView.ViewHolder {
        private ItemView<T> mItem;

        ItemHolder(Context context, ViewGroup parent, ItemView<T> item, int viewType) {
            // Inflated without attaching to the parent, as RecyclerView adds the view itself;
            // initViews runs once per holder, before any bind.
            super(LayoutInflater.from(context).inflate(item.getLayoutResId(viewType), parent, false));
            mItem = item;
            mItem.initViews(itemView, viewType);
        }

        ItemView<T> getItemView() {
            return mItem;
        }
    }

    /**
     * An equal element is removed and the data is appended, so it moves to the end. The whole
     * list is redrawn, as the rows between its old and new index shift.
     */
    public void onDataItemUpdate(T data) {
        if (mPending != null) {
            mPending.remove(data);
            mPending.add(data);
        }
        if (mDatas.isEmpty()) {
            mDatas.add(data);
        } else {
            mDatas.remove(data);
            mDatas.add(data);
        }
        notifyDataSetChanged();
    }

    /**
     * Only the first equal element is removed, and absent data is ignored; the index is taken
     * before removal, so the posted notifyItemRemoved names the row that went.
     */
    public void onDateItemDel(T data) {
        if (mPending != null) mPending.remove(data);
        if (!mDatas.isEmpty()) {
            if (mDatas.contains(data)) {
                final int index = mDatas.indexOf(data);
                mDatas.remove(index);
                LibApp.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        notifyItemRemoved(index);
                    }
                });
            }
        }
    }

    public void onDataUpdate(final List<T> newDatas) {
        onDataUpdate(newDatas, false);
    }

    @SuppressWarnings("WeakerAccess")
    protected void onDataUpdate(final List<T> newDatas, boolean isFlush) {
        // Full replacement covers a forced flush, an empty current list such as the first load,
        // and a missing diff callback; the list changes at once and the redraw is posted.
        if (isFlush || mDatas.size() == 0 || mDiffUtil == null) {
            // Cancels any waiting diff, whose result is then thrown away when it arrives.
            mPending = null;
            mDatas.clear();
            mDatas.addAll(newDatas);
            LibApp.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    notifyDataSetChanged();
                }
            });
        } else {
            // The diff runs on a pool thread over copies taken here, one diff at a time on the
            // shared callback. The adapter keeps reporting the old list until the result lands;
            // a later update drops it, and an item added or removed meanwhile (also applied to
            // mPending) makes it a full refresh.
            final List<T> oldDatas = new ArrayList<>(mDatas);
            final List<T> diffDatas = new ArrayList<>(newDatas);
            // Kept apart from diffDatas, so item edits made while waiting show up when the two are
            // compared.
            final List<T> pending = mPending = new ArrayList<>(newDatas);
            LibApp.poolExecute(new Runnable() {
                @Override
                public void run() {
                    final DiffUtil.DiffResult result;
                    synchronized (mDiffUtil) {
                        mDiffUtil.setLists(oldDatas, diffDatas);
                        // true asks DiffUtil to detect moved items too.
                        result = DiffUtil.calculateDiff(mDiffUtil, true);
                    }
                    LibApp.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // A newer update or a flush has replaced mPending, so this result is
                            // stale and dropped.
                            if (pending != mPending) return;
                            mPending = null;
                            // The diff holds only if neither list changed meanwhile; otherwise
                            // everything is redrawn, and the rows switch to the waiting list in
                            // this same UI-thread task.
                            if (mDatas.equals(oldDatas) && pending.equals(diffDatas)) result.dispatchUpdatesTo(CommonRcvAdapter.this);
                            else notifyDataSetChanged();
                            mDatas.clear();
                            mDatas.addAll(pending);
                        }
                    });
                }
            });
        }
    }

    @NonNull
    protected abstract ItemView<T> getItemView(int viewType);

    public interface ItemView<T> {
        @LayoutRes
        int getLayoutResId(int viewType);

        void initViews(View itemView, int viewType);

        void onBindViewHolder(T data, int position, int viewType);
    }

    /**
     * 设置grid布局头或尾span大小监听
     */
    protected void setSpanSizeCallback(GridLayoutManager.SpanSizeLookup spanSizeCallback) {
        mSpanSizeCallback = spanSizeCallback;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        // The layout manager must be set on the RecyclerView before the adapter is attached for
        // the lookup to be installed.
        if (mSpanSizeCallback != null && manager instanceof GridLayoutManager) {
            mGridLayoutManager = (GridLayoutManager) manager;
            GridLayoutManager.SpanSizeLookup lookup = mGridLayoutManager.getSpanSizeLookup();
            // A custom lookup already set on the manager is kept; only the default one is
            // replaced.
            if (lookup instanceof GridLayoutManager.DefaultSpanSizeLookup) {
                mGridLayoutManager.setSpanSizeLookup(mSpanSizeCallback);
            }
        }
    }
}
