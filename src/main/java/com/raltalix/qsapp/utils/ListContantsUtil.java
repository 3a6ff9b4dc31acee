package com.raltalix.qsapp.utils;

import com.raltalix.qsapp.model.friends.Friend;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The letter index of the sorted friend list on the add-group-member screen: the section letters
 * in order, where each section starts, and each letter's first position.
 */
public class ListContantsUtil {
    /** The section letters in list order ("A" to "Z", "#" for other names). */
    public static final List<String> AbcList2 = new ArrayList<>();
    /** The first position of each section, in the order of AbcList2. */
    public static final List<Integer> indexPositionList2 = new ArrayList<>();
    /** Letter to first position, for jumping from the side bar. */
    public static final HashMap<String, Integer> indexPositionMap = new HashMap<>();
    /** Letter to first position, for the side bar's own highlighting. */
    public static final HashMap<String, Integer> indexPositionMap2 = new HashMap<>();

    /**
     * Rebuilds the index from the sorted list; pinyinMap gives a shown name's pinyin (worked out
     * when it is missing).
     */
    public static void putNameIndexToMap2(List<Friend> friends, Map<String, String> pinyinMap) {
        AbcList2.clear();
        indexPositionList2.clear();
        indexPositionMap.clear();
        indexPositionMap2.clear();
        String last = null;
        for (int i = 0; i < friends.size(); i++) {
            String name = friends.get(i).getShowname();
            String pinyin = pinyinMap.get(name);
            if (pinyin == null) {
                pinyin = SortListUtil2.pinyinOf(name);
            }
            String letter = StringUtils.isPinyin(pinyin) ? pinyin.substring(0, 1) : "#";
            if (!letter.equals(last)) {
                last = letter;
                AbcList2.add(letter);
                indexPositionList2.add(i);
                if (!indexPositionMap.containsKey(letter)) {
                    indexPositionMap.put(letter, i);
                    indexPositionMap2.put(letter, i);
                }
            }
        }
    }
}
