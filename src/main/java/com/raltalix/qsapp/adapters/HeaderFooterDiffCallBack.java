/*
 * Diff callback for BaseHeaderFooterAdapter that matches rows by equals and reports every match as
 * changed, so each matched row is rebound.
 */
package com.raltalix.qsapp.adapters;

import com.raltalix.qsapp.utils.L;

class HeaderFooterDiffCallBack extends CommonRcvAdapter.DiffCallBack {

    final BaseHeaderFooterAdapter outer;

    HeaderFooterDiffCallBack(BaseHeaderFooterAdapter outer) {
        // The qualified super call ties this subclass of the inner class to the adapter instance.
        outer.super();
        this.outer = outer;
    }

    @Override
    public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
        boolean result = false;
        try {
            result = ((BaseHeaderFooterAdapter.IData) mOldDatas.get(oldItemPosition))
                    .equals(((BaseHeaderFooterAdapter.IData) mNewDatas.get(newItemPosition)));
        } catch (Exception e) {
            // Any exception, such as an out-of-range index or a failed cast, makes the pair count
            // as different.
            L.i(e.toString());
        }

        return result;
    }

    @Override
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        return false;
    }
}
