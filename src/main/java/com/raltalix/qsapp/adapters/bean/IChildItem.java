package com.raltalix.qsapp.adapters.bean;

/**
 * The data of a child row of a BaseExpandAdapter.
 */
public interface IChildItem extends IItem {
}
