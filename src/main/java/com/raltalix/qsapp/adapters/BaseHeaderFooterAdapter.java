/*
 * Adds an optional header row before the caller's list and an optional footer row after it,
 * rebuilding both ends on each onDataUpdate before the base adapter diffs the result.
 * HeaderFooterDiffCallBack matches rows by equals, and on a grid the header and footer span the
 * full width. Setting a header or footer has no effect until the next onDataUpdate.
 */
package com.raltalix.qsapp.adapters;

import android.support.v7.widget.GridLayoutManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 带头尾的列表adapter
 *
 */

public abstract class BaseHeaderFooterAdapter<T extends BaseHeaderFooterAdapter.IData> extends CommonRcvAdapter<T> {
    /**
     * Working list handed to the base adapter: the caller's items framed by the current header and
     * footer.
     */
    protected List<T> mContents = new ArrayList<>();
    private IHeader mHeader = null;
    private IFooter mFooter = null;

    public BaseHeaderFooterAdapter() {
        setDiffUtil(new HeaderFooterDiffCallBack(this));

        setSpanSizeCallback(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                T item = getItem(position);
                return item instanceof IHeader || item instanceof IFooter ?
                        (mGridLayoutManager == null ? 1 : mGridLayoutManager.getSpanCount()) :
                        1;
            }
        });
    }

    public void addHeader(IHeader header) {
        mHeader = header;
    }

    public void addFooter(IFooter footer) {
        mFooter = footer;
    }


    @Override
    public void onDataUpdate(List<T> newDatas) {
        // Copies the caller's list, so later changes to it don't reach the rows; header or footer
        // items already in it are stripped and added back once.
        mContents.clear();
        mContents.addAll(newDatas);
        setHeadFoot();
        super.onDataUpdate(mContents);
    }

    @SuppressWarnings("unchecked")
    protected void filterHeadFoot(List<T> contents) {
        if (!contents.isEmpty()) {
            // remove(Object) drops the first equal element, and i-- re-checks the slot the next
            // item shifted into, so [H, a, b, F] becomes [a, b].
            for (int i = 0; i < contents.size(); i++) {
                T data = contents.get(i);
                if (data instanceof IHeader || data instanceof IFooter) {
                    contents.remove(data);
                    i--;
                }
            }
        }
    }

    @SuppressWarnings("unchecked")
    protected void setHeadFoot() {
        filterHeadFoot(mContents);

        if (mHeader != null) {
            if (mContents.isEmpty()) {
                mContents.add((T) mHeader);
            } else if (!(mContents.get(0) instanceof IHeader)) {
                mContents.add(0, (T) mHeader);
            }
        }

        if (mFooter != null) {
            if (mContents.isEmpty()) {
                mContents.add((T) mFooter);
            } else if (!(mContents.get(mContents.size() - 1) instanceof IFooter)) {
                // With both set, [a, b] becomes [H, a, b, F]; an empty list gets the header first
                // and then the footer, giving [H, F].
                mContents.add(mContents.size(), (T) mFooter);
            }
        }
    }

    public interface IData {
        int getViewType();

        boolean equalsContents(IData other);
    }

    public interface IHeader {
    }

    public interface IFooter {
    }

}
