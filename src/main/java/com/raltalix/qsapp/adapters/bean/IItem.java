package com.raltalix.qsapp.adapters.bean;

/**
 * A row of a list adapter.
 */
public interface IItem {
}
