package com.raltalix.qsapp.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * A row of the friend-circle list that holds no post, bound only with its position.
 */
public class FcLocationViewHolder extends RecyclerView.ViewHolder {

    private int mPosition;

    public FcLocationViewHolder(View itemView) {
        super(itemView);
    }

    public void onBindData(int position) {
        this.mPosition = position;
    }
}
