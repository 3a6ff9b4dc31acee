/*
 * Builds a search string for a nickname: the original text, then its full pinyin without tones,
 * then its short pinyin, each followed by a space. getPinyinContent gets both forms from
 * toPinyinArray, which returns null if the library throws. In that case, and for a null or empty
 * nickname, the result is null.
 */
package com.sankuai.xm.protobase.utils;

import android.text.TextUtils;

import com.github.stuxuhai.jpinyin.PinyinFormat;
import com.github.stuxuhai.jpinyin.PinyinHelper;
import com.sankuai.xm.protobase.ProtoLog;

public class PinyinUtils {

    public static String getPinyinContent(String nick) {
        String result = null;
        if (!TextUtils.isEmpty(nick)) {
            String[] pinyinArray = toPinyinArray(nick);
            if (pinyinArray != null) {
                // The result has the form "nick full short " with a trailing space.
                StringBuffer sb = new StringBuffer(nick);
                sb.append(" ");
                for (String item : pinyinArray) {
                    sb.append(item).append(" ");
                }
                result = sb.toString();
            }
        }
        return result;
    }

    private static final String[] toPinyinArray(String hanziString) {
        String[] result = null;
        try {
            String pinyin1 = PinyinHelper.convertToPinyinString(hanziString, "", PinyinFormat.WITHOUT_TONE);
            String pinyin2 = PinyinHelper.getShortPinyin(hanziString);
            result = new String[]{pinyin1.toString(), pinyin2.toString()};
        } catch (Exception e) {
            ProtoLog.error("PinyinUtils.hanzi2Pinyin, e=" + e.getMessage());
        }
        return result;
    }
}
