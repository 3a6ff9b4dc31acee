package com.raltalix.qsapp.utils;

import java.util.Locale;

/**
 * City names for the stickers: in capital pinyin, without the 市/区/县 ending ("北京市" gives
 * "BEIJING").
 */
public class CityUtils {

    public static String convertCity(String city) {
        if (city == null) {
            return "";
        }
        String name = city.trim();
        if (name.length() > 2 && (name.endsWith("市") || name.endsWith("区") || name.endsWith("县"))) {
            name = name.substring(0, name.length() - 1);
        }
        return Pinyin4j.getStringPinYin(name).toUpperCase(Locale.US);
    }
}
