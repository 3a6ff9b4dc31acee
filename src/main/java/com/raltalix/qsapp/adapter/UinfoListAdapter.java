/*
 * Wraps FlexibleAdapter without adding behaviour; the two constructors pass the item list, and
 * optionally a listeners object, straight to the superclass.
 */
package com.raltalix.qsapp.adapter;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import eu.davidea.flexibleadapter.FlexibleAdapter;

import java.util.List;

public class UinfoListAdapter<UinfoItem> extends FlexibleAdapter {
    public UinfoListAdapter(@NonNull List items) {
        super(items);
    }

    public UinfoListAdapter(@NonNull List items, @Nullable Object listeners) {
        super(items, listeners);
    }
}
