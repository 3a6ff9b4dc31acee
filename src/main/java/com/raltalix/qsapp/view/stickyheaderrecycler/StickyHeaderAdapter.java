/*
 * Lets a RecyclerView helper check header positions, obtain a header view that can reuse
 * convertView, and read the total item count.
 */
package com.raltalix.qsapp.view.stickyheaderrecycler;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public interface StickyHeaderAdapter<VH extends RecyclerView.ViewHolder> {

    boolean headerPositionValid(int position);

    View getHeaderView(RecyclerView parent, int  position, View convertView);

    int getAllItemCount();
}
