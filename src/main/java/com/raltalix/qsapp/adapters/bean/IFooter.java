package com.raltalix.qsapp.adapters.bean;

/**
 * The footer row of a BaseHeaderFooterAdapter2 list.
 */
public interface IFooter extends IItem {
}
