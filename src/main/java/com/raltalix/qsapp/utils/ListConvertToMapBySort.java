package com.raltalix.qsapp.utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Groups items under the index letter of their names ("A" to "Z", then "#"), each group sorted
 * by pinyin, for an indexed list.
 */
public class ListConvertToMapBySort<T> {
    private final NameComparator<T> mComparator;

    public ListConvertToMapBySort(NameComparator.NameCompartorCall<T> call) {
        mComparator = new NameComparator<>(call);
    }

    /** The groups in index order; null for a null list. */
    public Map<String, List<T>> conver(List<T> list) {
        if (list == null) {
            return null;
        }
        List<T> sorted = new ArrayList<>(list);
        Collections.sort(sorted, mComparator);
        Map<String, List<T>> map = new LinkedHashMap<>();
        for (T t : sorted) {
            String letter = mComparator.getIndexLetter(t);
            List<T> group = map.get(letter);
            if (group == null) {
                group = new ArrayList<>();
                map.put(letter, group);
            }
            group.add(t);
        }
        mComparator.relase();
        return map;
    }
}
