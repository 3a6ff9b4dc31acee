/*
 * Holds the list of Data items that a RecyclerView adapter subclass renders. Its setters replace
 * the list or insert into it, and each change refreshes the whole view. The item count and ids
 * treat a null list as empty.
 */
package com.raltalix.qsapp;

import android.support.v7.widget.RecyclerView;

import com.raltalix.qsapp.model.Data;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView 的基本配置
 */
public abstract class BaseAdapter<V extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<V> {
    protected List<Data> dataList;

    /**
     * 设置data 数据
     */
    public void setData(List<Data> otherDataList) {
        // Keeps the caller's list reference, so later appendData calls add into that same list.
        dataList = otherDataList;
        notifyDataSetChanged();
    }

    /**
     * data数据从尾部添加
     */
    public void appendData(List<Data> otherDataList) {
        if (dataList == null) {
            dataList = new ArrayList<>();
        }
        // A null otherDataList is not guarded and goes straight to addAll.
        dataList.addAll(otherDataList);
        notifyDataSetChanged();
    }

    /**
     * data数据从指定index开始添加
     */
    public void appendData(int index, List<Data> otherDataList) {
        if (dataList == null) {
            dataList = new ArrayList<>();
        }
        dataList.addAll(index, otherDataList);
        notifyDataSetChanged();
    }

    /**
     * 获取指定position的data
     */
    public Data getData(int position) {
        // No bounds or null check: the position must be valid for a non-null list.
        return dataList.get(position);
    }

    /**
     * 获取data列表
     */
    public List<Data> getDataList() {
        return dataList;
    }

    /**
     * 获取data列表大小
     */
    @Override
    public int getItemCount() {
        return dataList == null ? 0 : dataList.size();
    }

    /**
     * 获取指定data的id
     */
    @Override
    public long getItemId(int position) {
        // Uses the position as the id, so an id follows the slot rather than the item.
        return dataList == null ? 0 : position;
    }
}
