package com.raltalix.qsapp.adapter.helper;

/**
 * What an adapter does when SimpleItemTouchHelperCallback reports a drag or swipe.
 */
public interface ItemTouchHelperAdapter {
    boolean onItemMove(int fromPosition, int toPosition);

    /**
     * The row showing the picture at picPath was swiped away.
     */
    void onItemDismiss(String picPath);

    void onSelectedChanged();
}
