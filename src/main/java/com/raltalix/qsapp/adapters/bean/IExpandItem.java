package com.raltalix.qsapp.adapters.bean;

/**
 * The data of a parent row of a BaseExpandAdapter.
 */
public interface IExpandItem extends IItem {
}
