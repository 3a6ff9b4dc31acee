/*
 * Frames the caller's list with an optional header row and footer row of the bean IHeader and
 * IFooter types on each onDataUpdate. No diff callback is set here, so unless a subclass sets one,
 * the base adapter replaces the whole list and redraws it. The header and footer span the full
 * width on a grid, and setting either takes effect only on the next onDataUpdate.
 */
package com.raltalix.qsapp.adapters;

import android.support.v7.widget.GridLayoutManager;

import com.raltalix.qsapp.adapters.bean.IFooter;
import com.raltalix.qsapp.adapters.bean.IHeader;
import com.raltalix.qsapp.adapters.bean.IItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 带头尾的列表adapter
 *
 */

public abstract class BaseHeaderFooterAdapter2<T extends IItem> extends CommonRcvAdapter<T> {
    protected List<T> mContents = new ArrayList<>();
    private IHeader mHeader = null;
    private IFooter mFooter = null;

    public BaseHeaderFooterAdapter2() {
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
        // Copied, so the caller's list is left unchanged; the header and footer are then stripped
        // out and put back at the ends.
        mContents.clear();
        mContents.addAll(newDatas);
        setHeadFoot();
        super.onDataUpdate(mContents);
    }

    @SuppressWarnings("unchecked")
    protected void filterHeadFoot(List<T> contents) {
        if (!contents.isEmpty()) {
            for (int i = 0; i < contents.size(); i++) {
                // Stepping i back after a removal re-checks the slot the next item moved into, so
                // a header and footer that sit next to each other are both removed.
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
                // With both set, an empty list becomes [H, F] and [a] becomes [H, a, F].
                mContents.add((T) mFooter);
            } else if (!(mContents.get(mContents.size() - 1) instanceof IFooter)) {
                mContents.add(mContents.size(), (T) mFooter);
            }
        }
    }

}
