package com.raltalix.qsapp.adapters.bean;

/**
 * The header row of a BaseHeaderFooterAdapter2 list.
 */
public interface IHeader extends IItem {
}
