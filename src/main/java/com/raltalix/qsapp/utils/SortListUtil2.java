package com.raltalix.qsapp.utils;

import com.raltalix.qsapp.model.friends.Friend;

import java.util.Comparator;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Orders friends by the pinyin of their shown names. The pinyin it works out is kept in a shared
 * map (shown name to upper-case pinyin) for building the letter index afterwards.
 */
public class SortListUtil2 implements Comparator<Friend> {
    private static final Map<String, String> sPinyinMap = new HashMap<>();

    public static Map<String, String> getPinyinMap() {
        return sPinyinMap;
    }

    static String pinyinOf(String name) {
        if (name == null) {
            name = "";
        }
        String pinyin = sPinyinMap.get(name);
        if (pinyin == null) {
            pinyin = Pinyin4j.getStringPinYin(name).toUpperCase(Locale.CHINA);
            sPinyinMap.put(name, pinyin);
        }
        return pinyin;
    }

    @Override
    public int compare(Friend f1, Friend f2) {
        return pinyinOf(f1.getShowname()).compareTo(pinyinOf(f2.getShowname()));
    }
}
