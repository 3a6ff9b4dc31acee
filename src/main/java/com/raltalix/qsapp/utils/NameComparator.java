package com.raltalix.qsapp.utils;

import java.util.Comparator;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Orders items by the pinyin of their names, A to Z, with names not starting with a letter last.
 */
public class NameComparator<T> implements Comparator<T> {

    /** The name an item is sorted by. */
    public interface NameCompartorCall<T> {
        String getName(T t);
    }

    private final NameCompartorCall<T> mCall;
    private final Map<String, String> mPinyinCache = new HashMap<>();

    public NameComparator(NameCompartorCall<T> call) {
        mCall = call;
    }

    /** The upper-case pinyin of the item's name. */
    public String getPinyin(T t) {
        String name = mCall.getName(t);
        if (name == null) {
            name = "";
        }
        String pinyin = mPinyinCache.get(name);
        if (pinyin == null) {
            pinyin = Pinyin4j.getStringPinYin(name).toUpperCase(Locale.CHINA);
            mPinyinCache.put(name, pinyin);
        }
        return pinyin;
    }

    /** "A" to "Z", or "#" for a name not starting with a letter. */
    public String getIndexLetter(T t) {
        String pinyin = getPinyin(t);
        return StringUtils.isPinyin(pinyin) ? pinyin.substring(0, 1) : "#";
    }

    @Override
    public int compare(T o1, T o2) {
        boolean letter1 = !"#".equals(getIndexLetter(o1));
        boolean letter2 = !"#".equals(getIndexLetter(o2));
        if (letter1 != letter2) {
            return letter1 ? -1 : 1;
        }
        return getPinyin(o1).compareTo(getPinyin(o2));
    }

    /** Drops the cached pinyin. */
    public void relase() {
        mPinyinCache.clear();
    }
}
