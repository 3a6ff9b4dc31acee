package com.raltalix.qsapp.adapters.callback;

import android.view.View;

import com.raltalix.qsapp.adapters.bean.IItem;

/**
 * Click on a row of a BaseExpandAdapter.
 */
public interface OnItemClickListener {
    void itemClicked(int position, View view, IItem data);
}
