/*
 * Base RecyclerView adapter that keeps its rows in one list of T. Subclasses bind rows and read
 * them through getData, and each setter redraws the whole list after a change.
 */
package com.raltalix.qsapp;

import android.support.v7.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView 的基本配置，数据类型由子类指定
 */
public abstract class BaseAdapter2<V extends RecyclerView.ViewHolder, T> extends RecyclerView.Adapter<V> {
    protected List<T> dataList;

    /**
     * 设置data 数据
     */
    public void setData(List<T> otherDataList) {
        // The caller's own list is kept, not copied, so later edits to that list show up on the
        // next notify.
        dataList = otherDataList;
        notifyDataSetChanged();
    }

    /**
     * data数据从尾部添加
     */
    public void appendData(List<T> otherDataList) {
        // When there is no list yet, a fresh ArrayList is started, so appendData works before any
        // setData.
        if (dataList == null) {
            dataList = new ArrayList<>();
        }
        dataList.addAll(otherDataList);
        notifyDataSetChanged();
    }

    /**
     * 获取指定position的data
     */
    public void refreshData() {
        notifyDataSetChanged();
    }

    public T getData(int position) {
        return dataList.get(position);
    }

    /**
     * 获取data列表
     */
    public List<T> getDataList() {
        return dataList;
    }

    @Override
    public int getItemCount() {
        // No list counts as zero rows.
        return dataList == null ? 0 : dataList.size();
    }
}
